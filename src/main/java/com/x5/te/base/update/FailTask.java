/*
 * Posted to the main looper to report a failed download to the registered listeners with a null
 * file.
 */
package com.x5.te.base.update;

class FailTask implements Runnable {

    final UpdateService service;
    final UpdateInfo info;

    FailTask(UpdateService service, UpdateInfo info) {
        this.service = service;
        this.info = info;
    }

    @Override
    public void run() {
        service.notifyDownloadListeners(info, null);
    }
}
