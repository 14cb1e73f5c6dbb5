/*
 * Receives LoadHistoryTask's start and then the entries whose files still exist.
 */
package com.x5.te.user.cleanup;

import com.x5.te.base.database.EditHistory;

import java.util.List;

public interface LoadHistoryListener {
  void onStart();

  void onResult(List<EditHistory> histories);
}
