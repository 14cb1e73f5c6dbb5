/*
 * Closes its TipDialog on click with dismissAllowingStateLoss, which works even after host state
 * is saved.
 */
package com.x5.te.base.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final TipDialog dialog;

    DismissClickListener(TipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
