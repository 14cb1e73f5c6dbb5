/*
 * Binder returned by UpdateService.onBind so same-process clients can call the service directly.
 */
package com.x5.te.base.update;

import android.os.Binder;

public class LocalBinder extends Binder {

    final UpdateService service;

    public LocalBinder(UpdateService service) {
        this.service = service;
    }

    public UpdateService getService() {
        return service;
    }
}
