package com.x5.service;

import android.app.Application;

/**
 * Lifecycle of an app service.
 */

public interface ServiceLifecycle {

    void onCreate(Application application);

    void onExit(Application application);

    /**
     * level 1 means foreground and 2 means background.
     */
    void onStateChanged(Application application, int level);
}
