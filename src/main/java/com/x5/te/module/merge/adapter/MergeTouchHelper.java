/*
 * Turns gestures on the clip list into list edits. A long-press drag sideways swaps clips and a
 * vertical swipe removes one, both reported through MergeTouchListener. A drag gives a short
 * vibration as it starts. A swiped item fades with distance and is set back to full opacity once
 * it is removed.
 */
package com.x5.te.module.merge.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public class MergeTouchHelper extends ItemTouchHelper.Callback {
    private MergeTouchListener listener;
    /**
     * Null when the system offers no vibrator service; a drag then starts without vibration.
     */
    private Vibrator vibrator;

    public MergeTouchHelper(Context context, MergeTouchListener listener) {
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag sideways to reorder, swipe vertically to remove
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
    }

    /**
     * A long press starts a drag; nothing else does.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Vibrates for 70 ms only when a drag begins, not on a swipe or a release.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && vibrator != null) {
            vibrator.vibrate(70);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Positions are read from the adapter at each step, so after earlier swaps they follow the
        // current order.
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        listener.onItemMoved(from, to);
        // Returning true tells ItemTouchHelper that the move took place, so the drag goes on onto
        // further targets.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Opacity is reset before removal because the view holder may be reused for another clip,
        // which would otherwise show up faded.
        viewHolder.itemView.setAlpha(1.0f);
        int position = viewHolder.getAdapterPosition();
        listener.onItemRemoved(position);

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // fade out while swiping
            View itemView = viewHolder.itemView;
            // Fully transparent at half the item's height: with a height of 200, a dY of 50 gives
            // 0.5, a dY of 100 gives 0, and anything beyond is clamped to 0.
            float alpha = 1.0f - Math.abs(dY * 2) / itemView.getHeight();
            itemView.setAlpha(alpha < 0.f ? 0f : alpha);
        }
    }
}
