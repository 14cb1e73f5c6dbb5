/*
 * Click helper that forwards a tap on the protocol item to UserDialog.openProtocol.
 */
package com.x5.te.user;

import android.view.View;

class UserDialogProtocolClick implements View.OnClickListener {

    final UserDialog dialog;

    UserDialogProtocolClick(UserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.openProtocol();
    }

}
