/*
 * Click helper that forwards a tap on the check-update row to UserDialog.checkUpdate.
 */
package com.x5.te.user;

import android.view.View;

class UserDialogUpdateClick implements View.OnClickListener {

    final UserDialog dialog;

    UserDialogUpdateClick(UserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.checkUpdate();
    }

}
