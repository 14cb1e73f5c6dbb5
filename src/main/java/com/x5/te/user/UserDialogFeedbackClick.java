/*
 * Click helper that forwards a tap on the feedback item to UserDialog.openFeedback.
 */
package com.x5.te.user;

import android.view.View;

class UserDialogFeedbackClick implements View.OnClickListener {

    final UserDialog dialog;

    UserDialogFeedbackClick(UserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.openFeedback();
    }

}
