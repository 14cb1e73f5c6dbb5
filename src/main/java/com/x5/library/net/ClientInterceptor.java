/*
 * Rewrites each outgoing request before OkHttp sends it: sets the user agent, optionally moves it
 * to another server, and logs the request and its status when debug is on.
 */
package com.x5.library.net;

import com.x5.library.util.Logger;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the user agent, sends the request to the server named by NetworkManager.SERVER_PROPERTY
 * when that property is set, and logs when the manager is in debug mode.
 */
class ClientInterceptor implements Interceptor {

    private static final String TAG = "NetworkManager";

    private final NetworkManager manager;
    private final String userAgent;

    ClientInterceptor(NetworkManager manager, String userAgent) {
        this.manager = manager;
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder().header("User-Agent", userAgent);
        // The property is read on every request, so setting or clearing it applies from the next
        // request on.
        String server = System.getProperty(NetworkManager.SERVER_PROPERTY);
        if (server != null) {
            // HttpUrl.get throws IllegalArgumentException when the property is not a parseable
            // http or https address.
            HttpUrl base = HttpUrl.get(server);
            // Only scheme, host and port change; path and query stay. base.port() gives the
            // scheme's default when the address names none, e.g. 80 for http.
            builder.url(chain.request().url().newBuilder()
                    .scheme(base.scheme())
                    .host(base.host())
                    .port(base.port())
                    .build());
        }
        Request request = builder.build();
        // debug is volatile and read per request, so setDebug takes effect on OkHttp threads.
        if (manager.debug) {
            Logger.debug(TAG, request.method() + " " + request.url());
        }
        Response response = chain.proceed(request);
        if (manager.debug) {
            Logger.debug(TAG, response.code() + " " + request.url());
        }
        return response;
    }
}
