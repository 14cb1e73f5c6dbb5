/*
 * Delivers messages to the owning XActivity through a weak reference, so queued messages don't
 * keep a destroyed activity in memory; once it has been collected, messages are dropped.
 */
package com.x5.te;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler for activity.
 */
class ActivityHandler extends Handler {


    WeakReference<XActivity> activityRef = null;

    ActivityHandler(XActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        final XActivity activity = activityRef.get();
        if (activity != null) {
            activity.onHandleMessage(msg);
        }
    }
}
