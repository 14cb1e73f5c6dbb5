package com.x5.library.net.request;

import com.x5.library.net.model.Response2;

/**
 * Posted to the main thread to hand a request's result to its listener.
 */
class DeliverTask implements Runnable {

    private final BaseRequest request;
    private final Response2 response;

    DeliverTask(BaseRequest request, Response2 response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        request.notifyListener(response);
    }
}
