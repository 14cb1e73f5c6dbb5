/*
 * Click listener for FeedbackDialog's close icon that closes the dialog it holds through
 * dismissAllowingStateLoss.
 */
package com.x5.te.setting;

import android.view.View;

class DismissClickListener implements View.OnClickListener{
    final FeedbackDialog dialog;

    DismissClickListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
