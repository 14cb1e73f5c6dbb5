/*
 * Connects the progress dialog's cancel event to the compress screen, so cancelling the dialog
 * stops the running encode through cancelEdit.
 */
package com.x5.te.module.compress;

import android.content.DialogInterface;

class CompressCancelListener implements DialogInterface.OnCancelListener {

    final VideoCompressActivity activity;

    CompressCancelListener(VideoCompressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 进度框取消后，中断编辑任务
        activity.cancelEdit();
    }
}
