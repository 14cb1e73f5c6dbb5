/*
 * Handles the confirmation dialog for deleting one mark. The right button removes the mark from
 * the database and then from the adapter, and the left button does nothing.
 */
package com.x5.te.user;

import com.x5.te.base.database.Mark;
import com.x5.widget.dialog.CustomDialog;

class MarkDeleteDialogListener implements CustomDialog.OnSelectedListener {

    final MarkManagerActivity activity;
    /**
     * The mark chosen when the dialog was built. It stays fixed for the life of this listener.
     */
    private final Mark mark;

    MarkDeleteDialogListener(MarkManagerActivity activity, Mark mark) {
        this.activity = activity;
        this.mark = mark;
    }

    @Override
    public void onSelectLeft() {
        // do nothing.
    }

    @Override
    public void onSelectRight() {
        activity.database.remove(mark);
        activity.adapter.removeMark(mark);
    }

}
