/*
 * Links the clear-history confirmation dialog to HistoryActivity. The right button starts
 * clearing, and the left button does nothing.
 */
package com.x5.te.user;

import com.x5.widget.dialog.CustomDialog;

class HistoryClearDialogListener implements CustomDialog.OnSelectedListener {

    final HistoryActivity activity;

    HistoryClearDialogListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectLeft() {
        // do nothing.
    }

    @Override
    public void onSelectRight() {
        activity.clear();
    }

}
