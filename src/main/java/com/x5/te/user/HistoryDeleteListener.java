/*
 * Handles a swipe on a history row. It removes the item from the adapter, then deletes the item's
 * database record and its file on disk.
 */
package com.x5.te.user;

import com.x5.library.util.ToastUtil;
import com.x5.te.R;
import com.x5.te.base.database.EditHistory;
import com.x5.te.user.adapter.SwipeListener;

import java.io.File;

class HistoryDeleteListener implements SwipeListener {

    final HistoryActivity activity;

    HistoryDeleteListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSwiped(int position) {
        EditHistory history = activity.adapter.removeItem(position);

        // A null from removeItem skips the database and file steps, but the toast below still
        // shows.
        if (history != null) {
            activity.database.remove(history);
            new File(history.filePath).delete();
        }
        ToastUtil.show(activity.getBaseContext(), R.string.history_delete_success);
    }

}
