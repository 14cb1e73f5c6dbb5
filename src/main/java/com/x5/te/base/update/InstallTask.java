/*
 * Posted to the main looper after a downloaded package passes validation, delivering that file to
 * the registered download listeners, which are then cleared.
 */
package com.x5.te.base.update;

import java.io.File;

class InstallTask implements Runnable {

    final UpdateService service;
    final UpdateInfo info;
    final File file;

    InstallTask(UpdateService service, UpdateInfo info, File file) {
        this.service = service;
        this.info = info;
        this.file = file;
    }

    @Override
    public void run() {
        service.notifyDownloadListeners(info, file);
    }
}
