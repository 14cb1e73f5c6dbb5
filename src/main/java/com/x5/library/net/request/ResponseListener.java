package com.x5.library.net.request;

import com.x5.library.net.model.Response2;

/**
 * Receives a request's result on the main thread, once per start, also after a cancel.
 */
public interface ResponseListener {

    <T> void onResponse(Request2<T> request, Response2 response);
}
