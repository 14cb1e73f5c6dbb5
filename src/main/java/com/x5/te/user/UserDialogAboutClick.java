/*
 * Click helper that forwards a tap on the about item to UserDialog.openAbout.
 */
package com.x5.te.user;

import android.view.View;

class UserDialogAboutClick implements View.OnClickListener {

    final UserDialog dialog;

    UserDialogAboutClick(UserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.openAbout();
    }

}
