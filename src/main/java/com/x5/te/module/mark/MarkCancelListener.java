/*
 * Forwards cancellation of the watermarking progress dialog to the activity's cancelEdit method.
 */
package com.x5.te.module.mark;

import android.content.DialogInterface;

class MarkCancelListener implements DialogInterface.OnCancelListener {

    final VideoMarkActivity activity;

    MarkCancelListener(VideoMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelEdit();
    }
}
