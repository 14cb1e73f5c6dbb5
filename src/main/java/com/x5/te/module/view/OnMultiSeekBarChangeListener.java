/*
 * Callbacks a multi-range seek bar sends for drag start and end, a touched Range, and range list
 * changes.
 */
package com.x5.te.module.view;

import java.util.List;

public interface OnMultiSeekBarChangeListener {
    void onDragStart();
    void onRangeTouched(Range touched);
    void onRangesChanged(XMultiSeekBar seekBar, List<Range> rangeList);
    void onDragEnd();
}
