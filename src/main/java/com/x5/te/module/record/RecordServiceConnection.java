/*
 * Receives the record service binding for ScreenRecordActivity. Once connected, it stores the
 * service on the activity, registers the activity's state listener and enables the record button.
 * It then syncs the button and the elapsed time with whatever state the service already holds.
 */
package com.x5.te.module.record;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class RecordServiceConnection implements ServiceConnection {

    final ScreenRecordActivity activity;

    RecordServiceConnection(ScreenRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        RecordBinder binder = (RecordBinder) service;
        activity.service = binder.getService();
        activity.service.setListener(activity.stateListener);
        activity.recordButton.setEnabled(true);
        activity.updateRecordButton(activity.service.isRecording());
        activity.updateElapsedTime(activity.service.getElapsedMillis());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
