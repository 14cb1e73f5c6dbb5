/*
 * Holds the clips to merge and shows each one as a thumbnail with its duration and resolution.
 * Each change goes to the MergeSelectionListener as well as to the view, and taps on a clip reach
 * that same listener through ItemClickListener. The item size is worked out once from the list's
 * width and the screen's proportions.
 */
package com.x5.te.module.merge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansosdk.videoeditor.MediaInfo;
import com.x5.library.cache.meteor.VideoThumbnailLoader;
import com.x5.te.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of clips. Every change but a move goes through refresh, which notifies both the
 * view and the listener; a move reports just that move to the view, so a drag goes on.
 */
public class MergeAdapter extends RecyclerView.Adapter<MergeAdapter.ActionViewHolder> {
    /**
     * Kept in play order; getItems hands out this list itself, so callers see every later change.
     */
    private final List<MediaInfo> items = new ArrayList<>();

    /**
     * Number of thumbnails across the list's width; each item's width is the list width divided by
     * this.
     */
    private final int columns;

    // negative until the item size is computed on the first view holder
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Package-visible so ItemClickListener can read it; while it is null, changes and taps go
     * unreported.
     */
    MergeSelectionListener listener;

    public MergeAdapter(int columns) {
        this.columns = columns;
    }

    /**
     * A null item is not stored, but refresh still runs and reports the unchanged list.
     */
    public void add(MediaInfo item) {
        if (item != null) {
            items.add(item);
        }
        refresh();
    }

    /**
     * A null or empty list adds nothing yet still triggers refresh.
     */
    public void addItems(List<MediaInfo> infos) {
        if (infos != null && !infos.isEmpty()) {
            items.addAll(infos);
        }
        refresh();
    }

    /**
     * Linear scan comparing exact path strings; the activity uses it to skip videos that are
     * picked again.
     */
    public boolean containsPath(String path) {
        for (MediaInfo item : items) {
            if (item.filePath.equals(path)) {
                return true;
            }
        }
        return false;

    }

    // swaps the two entries
    public void moveItem(int from, int to) {
        // Holding the from slot at null for a moment lets three set calls swap the entries: with
        // A,B,C and a move from 0 to 2, the list becomes C,B,A.
        MediaInfo fromItem = items.set(from, null);
        MediaInfo toItem = items.set(to, fromItem);
        items.set(from, toItem);
        notifyItemMoved(from, to);
        if (listener != null) {
            listener.onItemsChanged(items);
        }
    }

    /**
     * position must be a valid index, or the list throws.
     */
    public void removeItem(int position) {
        items.remove(position);
        refresh();
    }

    public void clear() {
        items.clear();
        refresh();
    }

    private void refresh() {
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemsChanged(items);
        }
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Worked out once, on the first view holder, then cached. With a parent 1080 pixels wide,
        // 5 columns and a 1080x1920 screen, the item is 216 wide and 216*1920/1080 = 384 high.
        if (itemWidth < 0 || itemHeight < 0) {
            int parentWidth = measureWidth(parent);
            DisplayMetrics dm = parent.getResources().getDisplayMetrics();
            itemWidth = parentWidth / columns;
            itemHeight = itemWidth * dm.heightPixels / dm.widthPixels;
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merge, null);
        ActionViewHolder holder = new ActionViewHolder(itemView);
        View coverView = holder.itemView.findViewById(R.id.fl_merge_cover);
        coverView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        return holder;
    }

    // first positive width up the view tree, else the screen width
    private static int measureWidth(ViewGroup parent) {
        int width = parent.getWidth();
        if (width > 0) {
            return width;
        }
        // Before layout the width is still 0, so the search climbs through the parents.
        ViewParent grandParent = parent.getParent();
        if (grandParent != null && grandParent instanceof ViewGroup) {
            return measureWidth((ViewGroup) grandParent);
        }
        return parent.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // A new click listener on each bind captures this position's clip, so a recycled view
        // reports the clip it now shows.
        MediaInfo item = items.get(position);
        VideoThumbnailLoader.with(context).load(item.filePath, holder.cover);
        // The duration divided by 1000, with the remainder dropped, gives the whole seconds that
        // formatDuration expects.
        holder.durationView.setText(formatDuration(item.getDuration() / 1000));
        holder.resolutionView.setText(item.getResolution());
        holder.itemView.setOnClickListener(new ItemClickListener(this, item));
    }

    /**
     * For example, 125 gives "02:05". Minutes above 99 print more than two digits.
     */
    private String formatDuration(int duration) {
        int minutes = duration / 60;
        return String.format("%02d:%02d", minutes, duration - minutes * 60);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the cover, duration and resolution views once per holder, so binding only sets
     * their content.
     */
    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView durationView;
        TextView resolutionView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_merge_cover);
            durationView = (TextView) itemView.findViewById(R.id.tv_merge_duration);
            resolutionView = (TextView) itemView.findViewById(R.id.tv_merge_size);
        }
    }

    public MediaInfo getItem(int index) {
        return items.get(index);
    }

    /**
     * -1 when the clip is not in the list.
     */
    public int indexOf(MediaInfo item) {
        return items.indexOf(item);
    }

    public List<MediaInfo> getItems() {
        return items;
    }

    public void setListener(MergeSelectionListener listener) {
        this.listener = listener;
    }
}
