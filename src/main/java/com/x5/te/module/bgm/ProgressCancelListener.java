/*
 * Cancelling the progress dialog cancels the running trim or mix on the shared video editor.
 */
package com.x5.te.module.bgm;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

    final VideoBGMActivity activity;

    ProgressCancelListener(VideoBGMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelEdit();
    }
}
