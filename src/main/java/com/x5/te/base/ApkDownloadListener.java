/*
 * Receives the result of an update download and either hands the downloaded APK to ApkInstaller
 * for installation or shows an update-failure toast when no usable file came back.
 */
package com.x5.te.base;

import com.x5.library.util.ToastUtil;
import com.x5.te.R;
import com.x5.te.base.update.DownloadListener;
import com.x5.te.base.update.UpdateInfo;
import com.x5.te.file.ApkInstaller;

import java.io.File;

class ApkDownloadListener implements DownloadListener {

    final MainActivity activity;

    ApkDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloadResult(UpdateInfo info, File downloaded) {
        // A null file, or one that no longer exists on disk, counts as a failed download.
        if (downloaded != null && downloaded.exists()) {
            ApkInstaller.installApk(activity.getBaseContext(), downloaded);
        } else {
            ToastUtil.show(activity.getBaseContext(), R.string.app_update_fail);
        }
    }
}
