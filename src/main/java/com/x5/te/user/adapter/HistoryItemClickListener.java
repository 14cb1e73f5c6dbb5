/*
 * Forwards a tap on one history row to the adapter's listener, which is read at tap time and
 * skipped when null.
 */
package com.x5.te.user.adapter;

import android.view.View;

import com.x5.te.base.database.EditHistory;

class HistoryItemClickListener implements View.OnClickListener {

    final HistoryAdapter adapter;
    final EditHistory item;

    HistoryItemClickListener(HistoryAdapter adapter, EditHistory item) {
      this.adapter = adapter;
      this.item = item;
    }

    @Override public void onClick(View v) {
      if (adapter.listener != null) {
        adapter.listener.onItemClick(item);
      }
    }
  }
