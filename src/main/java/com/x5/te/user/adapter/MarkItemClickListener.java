/*
 * Passes one thumbnail's mark to the adapter's listener on tap, when a listener is set at that
 * moment.
 */
package com.x5.te.user.adapter;

import android.view.View;

import com.x5.te.base.database.Mark;

class MarkItemClickListener implements View.OnClickListener {

    final MarkAdapter adapter;
    final Mark mark;

    MarkItemClickListener(MarkAdapter adapter, Mark item) {
      this.adapter = adapter;
      this.mark = item;
    }

    @Override public void onClick(View v) {
      if (adapter.listener != null) {
        adapter.listener.onMarkClick(mark);
      }
    }
  }
