/*
 * Handles the two buttons of the update dialog for one UpdateInfo. Cancel does nothing, while
 * update shows a background-download toast and starts the download through the activity's update
 * connection, with ApkDownloadListener receiving the result.
 */
package com.x5.te.base;

import com.x5.library.util.ToastUtil;
import com.x5.te.R;
import com.x5.te.base.update.UpdateInfo;
import com.x5.widget.dialog.CustomDialog;

class UpdateDialogListener implements CustomDialog.OnSelectedListener {

    final MainActivity activity;
    final UpdateInfo updateInfo;

    UpdateDialogListener(MainActivity activity, UpdateInfo info) {
        this.activity = activity;
        this.updateInfo = info;
    }

    @Override
    public void onSelectLeft() {
    }

    @Override
    public void onSelectRight() {
        ToastUtil.show(activity.getBaseContext(), R.string.app_update_background);
        activity.updateManager.download(updateInfo, activity.downloadListener);
    }
}
