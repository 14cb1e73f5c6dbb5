/*
 * Passes one row's mark to the adapter's listener when its delete button is tapped, if a listener
 * is set; it removes nothing itself.
 */
package com.x5.te.user.adapter;

import android.view.View;

import com.x5.te.base.database.Mark;

class MarkDeleteClickListener implements View.OnClickListener {

    final MarkAdapter adapter;
    final Mark mark;

    MarkDeleteClickListener(MarkAdapter adapter, Mark item) {
      this.adapter = adapter;
      this.mark = item;
    }

    @Override public void onClick(View v) {
      if (adapter.listener != null) {
        adapter.listener.onMarkDelete(mark);
      }
    }
  }
