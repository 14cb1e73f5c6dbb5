/*
 * Turns a cancel of the merge progress dialog into a call to the activity's cancelEdit; startMerge
 * attaches it once, when it first creates the dialog.
 */
package com.x5.te.module.merge;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final VideoMergeActivity activity;

    DialogCancelListener(VideoMergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelEdit();
    }
}
