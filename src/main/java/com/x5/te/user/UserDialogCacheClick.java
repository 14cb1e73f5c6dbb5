/*
 * Click helper that forwards a tap on the clear-cache row to UserDialog.clearCache.
 */
package com.x5.te.user;

import android.view.View;

class UserDialogCacheClick implements View.OnClickListener {

    final UserDialog dialog;

    UserDialogCacheClick(UserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.clearCache();
    }

}
