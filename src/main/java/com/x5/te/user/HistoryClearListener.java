/*
 * Reports a history clear back to HistoryActivity. On start it shows the progress dialog. When the
 * task ends it dismisses the dialog, empties the adapter and shows a toast.
 */
package com.x5.te.user;

import com.x5.library.util.ToastUtil;
import com.x5.te.R;
import com.x5.te.user.cleanup.DeleteFilesListener;

class HistoryClearListener implements DeleteFilesListener {

    final HistoryActivity activity;

    HistoryClearListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // clear() sets progressDialog before it starts the task, so the field is non-null here.
        activity.progressDialog.show(activity.getFragmentManager());
    }

    @Override
    public void onFinish(boolean success) {
        // Dismissing with state loss allowed avoids an exception if the activity has already saved
        // its state when the task ends.
        activity.progressDialog.dismissAllowingStateLoss();
        // The list is emptied and the toast is shown whatever the success flag says.
        activity.adapter.clear();
        ToastUtil.show(activity.getBaseContext(), R.string.history_clear_finish);
    }

}
