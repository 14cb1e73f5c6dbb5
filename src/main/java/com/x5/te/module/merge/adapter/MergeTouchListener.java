/*
 * Receives swipe removals and drag moves of clips, by adapter position.
 */
package com.x5.te.module.merge.adapter;

public interface MergeTouchListener {
    void onItemRemoved(int position);

    void onItemMoved(int from, int to);
}
