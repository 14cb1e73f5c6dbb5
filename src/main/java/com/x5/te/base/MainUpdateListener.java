/*
 * Relays update-check events to MainActivity: the user dialog is told about them only while it is
 * shown, and every check result also goes to showUpdateDialog, which itself ignores null or
 * non-upgradable results.
 */
package com.x5.te.base;

import com.x5.te.base.update.UpdateInfo;
import com.x5.te.base.update.UpdateListener;

class MainUpdateListener implements UpdateListener {

    final MainActivity activity;

    MainUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckStart() {
        if (activity.userDialog != null && activity.userDialog.isShown()) {
            activity.userDialog.showUpdateChecking();
        }
    }

    @Override
    public void onCheckResult(UpdateInfo info) {
        if (activity.userDialog != null && activity.userDialog.isShown()) {
            activity.userDialog.handleUpdateResult(info);
        }
        activity.showUpdateDialog(info);
    }
}
