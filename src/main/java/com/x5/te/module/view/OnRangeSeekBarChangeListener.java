/*
 * Callbacks XMultiSeekProgressBar sends for drag start and end, the Ranger under the finger, and
 * its full list after changes.
 */
package com.x5.te.module.view;

import java.util.List;

public interface OnRangeSeekBarChangeListener {
    void onDragStart();
    void onRangeTouched(Ranger touched);
    void onRangesChanged(XMultiSeekProgressBar seekBar, List<Ranger> rangeList);
    void onDragEnd();
}
