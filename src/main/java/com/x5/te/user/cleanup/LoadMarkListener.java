/*
 * Receives LoadMarkTask's start and then the marks whose files still exist.
 */
package com.x5.te.user.cleanup;

import com.x5.te.base.database.Mark;

import java.util.List;

public interface LoadMarkListener {
  void onStart();
  void onResult(List<Mark> marks);
}
