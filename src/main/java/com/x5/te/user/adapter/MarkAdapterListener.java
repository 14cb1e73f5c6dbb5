/*
 * Receives MarkAdapter's list after each change, plus taps on a mark or on its delete button.
 */
package com.x5.te.user.adapter;

import com.x5.te.base.database.Mark;

import java.util.List;

public interface MarkAdapterListener {
  void onMarksChanged(List<Mark> marks);
  void onMarkClick(Mark mark);
  void onMarkDelete(Mark mark);
}
