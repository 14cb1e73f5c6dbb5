/*
 * Shows edit history entries in a RecyclerView, each row with a thumbnail of the entry's file, a
 * title picked from its edit type code, its size in megabytes and its edit time. The adapter keeps
 * its own list. addItems, removeItem and clear change that list and then call onItemsChanged,
 * which redraws every row and tells the listener whether the list is now empty. Each bound row
 * forwards taps through HistoryItemClickListener to the same listener.
 */
package com.x5.te.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansosdk.compat.CommonFileUtil;
import com.x5.library.cache.meteor.ThumbnailLoader;
import com.x5.te.R;
import com.x5.te.base.database.EditHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends RecyclerView.Adapter {

  /**
   * Rows are read from this list by position, so each change here goes through onItemsChanged to
   * keep the view in step.
   */
  private final List<EditHistory> items = new ArrayList<>();
  /**
   * Package-visible so HistoryItemClickListener can read it at tap time; it may be null, and each
   * use checks for that.
   */
  HistoryAdapterListener listener;
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever creates ActionViewHolder.
    bindActionViewHolder((ActionViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createActionViewHolder(parent, viewType);
  }

  public void addItems(List<EditHistory> items) {
    // A null or empty list adds nothing but still notifies, so the listener learns the current
    // empty state.
    if (items != null && !items.isEmpty()) {
      this.items.addAll(items);
    }
    onItemsChanged();
  }

  public EditHistory removeItem(int position) {
    EditHistory result = null;
    // Out-of-range positions, such as -1 for a row no longer in the adapter, return null and
    // notify no one.
    if (position >= 0 && position < items.size()) {
      result = items.remove(position);
      onItemsChanged();
    }
    return result;
  }

  public List<EditHistory> getItems() {
    // Returns a copy, so callers can change the result without changing what is shown.
    List<EditHistory> result = new ArrayList<>();
    result.addAll(this.items);
    return result;
  }

  public void clear() {
    items.clear();
    onItemsChanged();
  }

  private void onItemsChanged() {
    notifyDataSetChanged();
    if (listener != null) {
      // For example, clear or removing the last item reports true here.
      listener.onEmptyChanged(items.isEmpty());
    }
  }

  public ActionViewHolder createActionViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // Inflating with no parent drops the layout params written in the XML root, so the layout
    // manager supplies default ones.
    View itemView = inflater.inflate(R.layout.item_history, null);
    return new ActionViewHolder(itemView);
  }

  public void bindActionViewHolder(ActionViewHolder holder, int position) {
    Context context = holder.itemView.getContext();
    EditHistory item = items.get(position);
    ThumbnailLoader.with(context).load(item.filePath, holder.cover);
    holder.action.setText(getActionTitleRes(item));
    float size = CommonFileUtil.sizeMB(item.fileSize);
    holder.fileSize.setText(context.getString(R.string.app_size_suffix_mb, String.valueOf(size)));
    holder.date.setText(dateFormat.format(new Date(item.editTime)));
    // A new listener is set on every bind, so a recycled row forwards the item now at its
    // position.
    holder.itemView.setOnClickListener(new HistoryItemClickListener(this, item));
  }

  // Maps the stored edit type code to its title string.
  private int getActionTitleRes(EditHistory item) {
    int actionTitle;
    switch (item.editType) {
      case 257:
        actionTitle = R.string.te_video_compress;
        break;

      case 258:
        actionTitle = R.string.te_video_area_cut;
        break;

      case 259:
        actionTitle = R.string.te_video_time_cut;
        break;

      case 260:
        actionTitle = R.string.te_video_to_gif;
        break;

      case 261:
        actionTitle = R.string.te_video_rotate;
        break;

      case 262:
        actionTitle = R.string.te_video_merge;
        break;

      case 263:
        actionTitle = R.string.te_video_mark;
        break;

      case 264:
        actionTitle = R.string.te_video_bgm;
        break;

      // Any code other than 257 to 264 falls back to the app name string.
      default:
        actionTitle = R.string.app_name;
        break;

    }
    return actionTitle;
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public static class ActionViewHolder extends RecyclerView.ViewHolder {

    ImageView cover;
    TextView action;
    TextView fileSize;
    TextView date;

    public ActionViewHolder(View itemView) {
      super(itemView);
      this.cover = (ImageView) itemView.findViewById(R.id.iv_history_cover);
      this.action = (TextView) itemView.findViewById(R.id.tv_history_action);
      this.fileSize = (TextView) itemView.findViewById(R.id.tv_history_file_size);
      this.date = (TextView) itemView.findViewById(R.id.tv_history_date);
    }
  }

  /**
   * The listener hears only the empty-state changes made after it is set, but it receives taps on
   * any row.
   */
  public void setListener(HistoryAdapterListener listener) {
    this.listener = listener;
  }
}
