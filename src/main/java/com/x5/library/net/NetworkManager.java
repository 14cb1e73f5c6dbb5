package com.x5.library.net;

import android.content.Context;
import android.os.Handler;

import okhttp3.OkHttpClient;

/**
 * Holds the app's one OkHttp client, which sends the user agent given to init. When the system
 * property {@value #SERVER_PROPERTY} holds a base address such as "http://localhost:8090", the
 * client sends every request to that scheme, host and port instead of its URL's own, keeping the
 * path and query.
 */
public class NetworkManager {

    public static final String SERVER_PROPERTY = "x5.server";

    private static final NetworkManager instance = new NetworkManager();

    private OkHttpClient client;
    private Handler mainHandler;
    volatile boolean debug;

    public static NetworkManager getInstance() {
        return instance;
    }

    public void init(Context context, String userAgent) {
        mainHandler = new Handler(context.getMainLooper());
        client = new OkHttpClient.Builder()
                .addInterceptor(new ClientInterceptor(this, userAgent))
                .build();
    }

    /**
     * When on, each request and its reply status are logged.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * The handler on which requests deliver their results.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }
}
