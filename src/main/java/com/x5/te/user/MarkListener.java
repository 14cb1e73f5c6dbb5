/*
 * Routes mark grid events to MarkManagerActivity. A tap returns the mark as the activity result,
 * and a delete request opens a confirmation. A change in the list switches between the empty
 * message and the grid.
 */
package com.x5.te.user;

import com.x5.te.R;
import com.x5.te.base.database.Mark;
import com.x5.te.user.adapter.MarkAdapterListener;

import java.util.List;

class MarkListener implements MarkAdapterListener {

    final MarkManagerActivity activity;

    MarkListener(MarkManagerActivity markManagerActivity) {
        this.activity = markManagerActivity;
    }

    @Override
    public void onMarkClick(Mark mark) {
        activity.finishWithResult(mark);
    }

    @Override
    public void onMarkDelete(Mark mark) {
        activity.confirmDelete(mark);
    }

    @Override
    public void onMarksChanged(List<Mark> marks) {
        // An empty list shows the empty-list message in the loading view, and a non-empty list
        // hides that view.
        if (marks.isEmpty()) {
            activity.loadingView.showInfo(R.string.mark_list_empty);
        } else {
            activity.loadingView.hide();
        }
    }

}
