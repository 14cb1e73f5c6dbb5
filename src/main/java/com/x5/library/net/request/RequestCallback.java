/*
 * Runs on OkHttp threads. It turns every outcome of a call into exactly one result, through
 * parseResponse or parseError, and passes that result to deliver, which posts it to the main
 * thread.
 */
package com.x5.library.net.request;

import com.x5.library.net.model.Response2;
import com.x5.library.net.model.XNetError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a BaseRequest's OkHttp reply into its parsed result.
 */
class RequestCallback implements Callback {

    private final BaseRequest request;

    RequestCallback(BaseRequest request) {
        this.request = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Covers network errors and calls stopped by cancel; the exception becomes the error's
        // cause.
        request.deliver(request.parseError(new XNetError(e.getMessage(), e)));
    }

    @Override
    public void onResponse(Call call, Response response) {
        Response2 result;
        ResponseBody body = response.body();
        try {
            if (response.isSuccessful()) {
                // body.string() reads the whole body; a body that is not a JSON object throws
                // JSONException and goes to parseError.
                result = request.parseResponse(new JSONObject(body.string()));
            } else {
                // Status outside 2xx, e.g. "HTTP 404", has no cause and its body is not read.
                result = request.parseError(new XNetError("HTTP " + response.code(), null));
            }
        } catch (IOException | JSONException e) {
            result = request.parseError(new XNetError(e.getMessage(), e));
        } finally {
            // Closes the body on every branch, also after an exception.
            body.close();
        }
        request.deliver(result);
    }
}
