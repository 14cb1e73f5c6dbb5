/*
 * Click listener for the confirm button that passes each click to FeedbackDialog.submitFeedback.
 */
package com.x5.te.setting;

import android.view.View;

class SubmitClickListener implements View.OnClickListener{
    final FeedbackDialog dialog;

    SubmitClickListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.submitFeedback();
    }
}
