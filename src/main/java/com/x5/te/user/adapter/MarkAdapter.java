/*
 * Shows marks as square thumbnails in a RecyclerView, each with a delete button, newest first.
 * addMarks, add and removeMark keep each mark at most once, using equals, and move a re-added mark
 * to the front. Every change calls onMarksChanged, which hands the list to the listener and then
 * redraws. Taps on a thumbnail or on its delete button reach the same listener through
 * MarkItemClickListener and MarkDeleteClickListener. Neither of them calls removeMark, so removing
 * a mark after a delete tap is left to the listener.
 */
package com.x5.te.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.x5.library.cache.meteor.ThumbnailLoader;
import com.x5.te.R;
import com.x5.te.base.database.Mark;

import java.util.ArrayList;
import java.util.List;

public class MarkAdapter extends RecyclerView.Adapter {

  private final List<Mark> marks = new ArrayList<>();
  /**
   * Package-visible for the click listeners; null is allowed and is checked before each call.
   */
  MarkAdapterListener listener;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindActionViewHolder((ActionViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createActionViewHolder(parent, viewType);
  }

  public void addMarks(List<Mark> marks) {
    if (marks != null && !marks.isEmpty()) {
      for (int i = marks.size() - 1; i >= 0; i--) {
        Mark mark = marks.get(i);
        // For example, shown [b, x] with batch [a, b] becomes [a, b, x], because b is taken out
        // and put back before a.
        int index = this.marks.indexOf(mark);
        if (index >= 0) {
          this.marks.remove(index);
        }
        // Each mark goes to index 0, last one first, so a batch keeps its order at the front:
        // [a, b, c] shows as a, b, c.
        this.marks.add(0, mark);
      }
    }
    // Empty input still notifies, so the listener can show that there are no marks.
    onMarksChanged();
  }

  public void add(Mark mark) {
    if (mark != null) {
      int index = this.marks.indexOf(mark);
      if (index >= 0) {
        this.marks.remove(index);
      }
      this.marks.add(0, mark);
      // Only a non-null mark causes a notification.
      onMarksChanged();
    }
  }

  public void removeMark(Mark mark) {
    if (mark != null) {
      int index = this.marks.indexOf(mark);
      if (index >= 0) {
        this.marks.remove(index);
        // A mark that is not in the list causes no notification.
        onMarksChanged();
      }
    }
  }

  private void onMarksChanged() {
    if (listener != null) {
      // The listener gets the adapter's own list, not a copy, so changing it changes what the next
      // redraw shows.
      listener.onMarksChanged(marks);
    }
    notifyDataSetChanged();
  }

  public ActionViewHolder createActionViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View itemView = inflater.inflate(R.layout.item_mark, null);
    // Each row is a square half the parent's width. For example, a width of 1080 pixels gives
    // 540x540, and a parent not yet laid out gives 0.
    int size = parent.getWidth() / 2;
    itemView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
    return new ActionViewHolder(itemView);
  }

  public void bindActionViewHolder(ActionViewHolder holder, int position) {
    Context context = holder.itemView.getContext();
    Mark item = marks.get(position);
    ThumbnailLoader.with(context).load(item.getDisplayPath(), holder.thumbnail);
    holder.itemView.setOnClickListener(new MarkItemClickListener(this, item));
    holder.deleteButton.setOnClickListener(new MarkDeleteClickListener(this, item));
  }

  @Override
  public int getItemCount() {
    return marks.size();
  }

  public static class ActionViewHolder extends RecyclerView.ViewHolder {

    ImageView thumbnail;
    View deleteButton;

    public ActionViewHolder(View itemView) {
      super(itemView);
      thumbnail = (ImageView) itemView.findViewById(R.id.iv_mark);
      deleteButton = itemView.findViewById(R.id.iv_mark_delete);
    }
  }

  public void setListener(MarkAdapterListener listener) {
    this.listener = listener;
  }
}
