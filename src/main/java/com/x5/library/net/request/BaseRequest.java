package com.x5.library.net.request;

import com.x5.library.net.NetworkManager;
import com.x5.library.net.message.NameValuePair;
import com.x5.library.net.model.Response2;
import com.x5.library.net.model.XNetError;

import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * A request sent through NetworkManager's client. Method 0 sends a GET with the params in the
 * query string, 1 a POST with the params form-encoded. A reply with a 2xx status and a JSON object
 * body goes to parseResponse (on an OkHttp thread); anything else goes to parseError. The result
 * reaches the listener on the main thread. A finished request can be started again.
 */
public abstract class BaseRequest implements Request2<Response2> {

    private ResponseListener listener;
    private Call call;
    private volatile boolean running;
    private volatile boolean canceled;

    public abstract String getUrl();

    public abstract List<NameValuePair> getParams();

    public abstract int getMethod();

    public abstract Response2 parseResponse(JSONObject data);

    public abstract Response2 parseError(XNetError error);

    public void setResponseListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void start() {
        canceled = false;
        running = true;
        call = NetworkManager.getInstance().getClient().newCall(buildRequest());
        call.enqueue(new RequestCallback(this));
    }

    /**
     * True from start until the result has been handed to the listener.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Stops the call. The listener still gets the (failed) result and sees isCanceled.
     */
    public void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Called from an OkHttp thread; hands the result to the listener on the main thread.
     */
    void deliver(Response2 response) {
        NetworkManager.getInstance().getMainHandler().post(new DeliverTask(this, response));
    }

    /**
     * Runs on the main thread.
     */
    void notifyListener(Response2 response) {
        running = false;
        listener.onResponse(this, response);
    }

    private Request buildRequest() {
        List<NameValuePair> params = getParams();
        if (getMethod() == 1) {
            FormBody.Builder form = new FormBody.Builder();
            for (NameValuePair param : params) {
                form.add(param.getName(), param.getValue());
            }
            return new Request.Builder().url(getUrl()).post(form.build()).build();
        }
        HttpUrl.Builder url = HttpUrl.get(getUrl()).newBuilder();
        for (NameValuePair param : params) {
            url.addQueryParameter(param.getName(), param.getValue());
        }
        return new Request.Builder().url(url.build()).build();
    }
}
