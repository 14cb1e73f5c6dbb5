/*
 * Connects the area crop progress dialog's cancel event to cancelEdit, so cancelling the dialog
 * stops the running crop job.
 */
package com.x5.te.module.cut;

import android.content.DialogInterface;

class AreaCancelListener implements DialogInterface.OnCancelListener {

    final VideoAreaCutActivity activity;

    AreaCancelListener(VideoAreaCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 进度框取消后，中断编辑任务
        activity.cancelEdit();
    }
}
