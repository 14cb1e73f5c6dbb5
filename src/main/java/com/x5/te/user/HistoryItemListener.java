/*
 * Reacts to history list events. A tap opens the edit in the media editor for preview. A change in
 * whether the list is empty toggles the clear button and the empty message.
 */
package com.x5.te.user;

import android.os.Bundle;
import android.view.View;

import com.x5.te.R;
import com.x5.te.base.database.EditHistory;
import com.x5.te.user.adapter.HistoryAdapterListener;

class HistoryItemListener implements HistoryAdapterListener {

    final HistoryActivity activity;

    HistoryItemListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(EditHistory edit) {
        Bundle params = new Bundle();
        params.putString("action", "Preview_Video");
        params.putString("MEDIA_Path", edit.filePath);
        // Navigation is by route name, with the action and the record's file path passed as
        // extras.
        activity.navigate("MediaEditor", params);
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        if (isEmpty) {
            // INVISIBLE hides the clear button but keeps its space in the layout.
            activity.findViewById(R.id.tv_history_clear).setVisibility(View.INVISIBLE);
            activity.loadingView.showInfo(R.string.history_empty);
        } else {
            activity.findViewById(R.id.tv_history_clear).setVisibility(View.VISIBLE);
            activity.loadingView.hide();
        }
    }

}
