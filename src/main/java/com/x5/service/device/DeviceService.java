/*
 * Service registered under DeviceService by XApplication whose create, exit and state-change hooks
 * all do nothing.
 */
package com.x5.service.device;

import android.app.Application;

import com.x5.service.ServiceLifecycle;

/**
 * Device service.
 */

public class DeviceService implements ServiceLifecycle {


    @Override
    public void onCreate(Application application) {

    }

    @Override
    public void onExit(Application application) {

    }

    @Override
    public void onStateChanged(Application application, int level) {

    }
}
