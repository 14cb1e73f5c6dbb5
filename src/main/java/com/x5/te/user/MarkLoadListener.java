/*
 * Connects the mark load task to MarkManagerActivity. It shows a loading animation when the task
 * starts, then hides it and adds the loaded marks to the adapter.
 */
package com.x5.te.user;

import com.x5.te.R;
import com.x5.te.base.database.Mark;
import com.x5.te.user.cleanup.LoadMarkListener;

import java.util.List;

class MarkLoadListener implements LoadMarkListener {

    final MarkManagerActivity activity;

    MarkLoadListener(MarkManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // The loading text reuses the history screen's string.
        activity.loadingView.showLoading(R.drawable.ic_anim_loading_action,
                R.string.history_loading);
    }

    @Override
    public void onResult(List<Mark> marks) {
        activity.loadingView.hide();
        activity.adapter.addMarks(marks);
    }

}
