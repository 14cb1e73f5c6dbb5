/*
 * Passes drag and swipe gestures from MergeTouchHelper to the adapter: a drag swaps two clips, a
 * swipe removes one, and the adapter then reports the new list.
 */
package com.x5.te.module.merge;

import com.x5.te.module.merge.adapter.MergeTouchListener;

class MergeTouchBridge implements MergeTouchListener {
    final VideoMergeActivity activity;

    MergeTouchBridge(VideoMergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemMoved(int from, int to) {
        activity.adapter.moveItem(from, to);
    }

    @Override
    public void onItemRemoved(int position) {
        activity.adapter.removeItem(position);
    }
}
