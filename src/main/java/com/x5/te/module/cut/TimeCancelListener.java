/*
 * Connects the time cut progress dialog's cancel event to cancelEdit, so cancelling the dialog
 * stops the running trim job.
 */
package com.x5.te.module.cut;

import android.content.DialogInterface;

class TimeCancelListener implements DialogInterface.OnCancelListener {

    final VideoTimeCutActivity activity;

    TimeCancelListener(VideoTimeCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 进度框取消后，中断编辑任务
        activity.cancelEdit();
    }
}
