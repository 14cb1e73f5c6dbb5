/*
 * Handed to clients on bind, so they can reach the running RecordService directly.
 */
package com.x5.te.module.record;

import android.os.Binder;

public class RecordBinder extends Binder {

    final RecordService service;

    public RecordBinder(RecordService service) {
        this.service = service;
    }

    public RecordService getService() {
        return service;
    }
}
