/*
 * Receives a tapped history entry and each change of HistoryAdapter's empty state.
 */
package com.x5.te.user.adapter;

import com.x5.te.base.database.EditHistory;

public interface HistoryAdapterListener {
  void onItemClick(EditHistory item);
  void onEmptyChanged(boolean isEmpty);
}
