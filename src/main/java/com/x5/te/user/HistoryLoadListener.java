/*
 * Connects the history load task to HistoryActivity. It shows a loading animation when the task
 * starts, then hides it and passes the loaded records to the adapter.
 */
package com.x5.te.user;

import com.x5.te.R;
import com.x5.te.base.database.EditHistory;
import com.x5.te.user.cleanup.LoadHistoryListener;

import java.util.List;

class HistoryLoadListener implements LoadHistoryListener {

    final HistoryActivity activity;

    HistoryLoadListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.loadingView.showLoading(R.drawable.ic_anim_loading_action,
                R.string.history_loading);
    }

    @Override
    public void onResult(List<EditHistory> histories) {
        activity.loadingView.hide();
        // The empty message is not shown here; that is left to the adapter's listener.
        activity.adapter.addItems(histories);
    }

}
