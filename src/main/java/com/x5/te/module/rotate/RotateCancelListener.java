/*
 * Forwards cancellation of the rotate progress dialog to VideoRotateActivity.cancelEdit;
 * startRotate attaches it when the dialog is first created.
 */
package com.x5.te.module.rotate;

import android.content.DialogInterface;

class RotateCancelListener implements DialogInterface.OnCancelListener {

    final VideoRotateActivity activity;

    RotateCancelListener(VideoRotateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelEdit();
    }
}
