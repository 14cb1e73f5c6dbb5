/*
 * Lets RecyclerView rows be swiped toward the start edge, with dragging and moving turned off.
 * Each row fades as it slides, and a finished swipe hands the row's adapter position to a
 * SwipeListener.
 */
package com.x5.te.user.adapter;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public class HistoryTouchHelper extends ItemTouchHelper.Callback {

  private SwipeListener listener;

  public HistoryTouchHelper(SwipeListener listener) {
    super();
    this.listener = listener;
  }

  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // No drag directions and only START, which is the left edge in left-to-right layouts and the
    // right edge in right-to-left ones.
    return makeMovementFlags(0, ItemTouchHelper.START);
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    return super.isItemViewSwipeEnabled();
  }

  @Override
  public boolean isLongPressDragEnabled() {
    return false;
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
      RecyclerView.ViewHolder target) {
    return false;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    // Opacity is reset first because the faded view may be recycled for another row.
    viewHolder.itemView.setAlpha(1.0f);
    // This can be -1 when the row has already left the adapter, and the listener receives that
    // value unchanged.
    int position = viewHolder.getAdapterPosition();
    listener.onItemSwiped(position);
  }

  @Override
  public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
      float dX, float dY, int actionState, boolean isCurrentlyActive) {
    super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
      View viewItem = viewHolder.itemView;
      // The row fades twice as fast as it slides. For example, with width 400 and dX -100, alpha
      // is 1 - 200/400 = 0.5, and from half the width onward it is clamped to 0.
      float alpha = 1 - Math.abs((dX * 2) / viewItem.getWidth());
      viewItem.setAlpha(alpha < 0 ? 0 : alpha);
    }
  }
}
