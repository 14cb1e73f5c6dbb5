/*
 * Receives the adapter position of a row swiped away in HistoryTouchHelper.
 */
package com.x5.te.user.adapter;

public interface SwipeListener {
  void onItemSwiped(int position);
}
