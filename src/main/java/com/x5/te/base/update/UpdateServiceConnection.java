/*
 * Client-side handle that binds to UpdateService, starts a version check as soon as the connection
 * is made and forwards later check and download calls while bound. Each forwarding method does
 * nothing when the service is not connected.
 */
package com.x5.te.base.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class UpdateServiceConnection implements ServiceConnection {

    private UpdateListener listener;
    private UpdateService service;

    public UpdateServiceConnection(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (iBinder != null && iBinder instanceof LocalBinder) {
            service = ((LocalBinder) iBinder).getService();
            // The listener given to the constructor receives the result of this first check.
            service.checkUpdate(listener);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        service = null;
    }

    public void bind(Context context) {
        context.bindService(new Intent(context, UpdateService.class), this, Context.BIND_AUTO_CREATE);
    }

    public boolean isBusy() {
        if (service != null) {
            return service.isChecking() || service.isDownloading();
        }
        return false;
    }

    /**
     * Returns false when not yet connected, so the caller knows no check was started.
     */
    public boolean checkUpdate() {
        if (service != null) {
            service.checkUpdate(listener);
            return true;
        }
        return false;
    }

    public void unbind(Context context) {
        if (service != null) {
            // Only the check listener is removed here; download listeners must be removed through
            // removeDownloadListener before unbinding.
            service.removeCheckListener(listener);
        }
        context.unbindService(this);
        service = null;
    }

    public void download(UpdateInfo info, DownloadListener listener) {
        if (service != null) {
            service.downloadUpdate(info, listener);
        }
    }

    public void removeDownloadListener(DownloadListener listener) {
        if (service != null) {
            service.removeDownloadListener(listener);
        }
    }

}
