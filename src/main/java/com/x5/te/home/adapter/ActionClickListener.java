/*
 * Per-item click handler that passes its HomeAction to the adapter's listener. The listener is
 * read at click time, so one set later still applies, and a null listener ignores clicks.
 */
package com.x5.te.home.adapter;

import android.view.View;

import com.x5.te.home.model.HomeAction;

class ActionClickListener implements View.OnClickListener {

    final HomeActionAdapter adapter;
    final HomeAction action;

    ActionClickListener(HomeActionAdapter adapter, HomeAction action) {
        this.adapter = adapter;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onActionClick(action);
        }
    }
}
