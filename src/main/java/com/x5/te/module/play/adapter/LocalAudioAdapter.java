/*
 * Shows local audio files as a paged RecyclerView list, with a play or pause button on each row.
 * appendItems adds a page and decides whether more may follow. The bind step wires each row to a
 * LocalPlayClickListener and a LocalItemClickListener. Those listeners forward taps to the
 * LocalAudioCallback and move playingPosition, which the bind step reads to choose each row's
 * icon.
 */
package com.x5.te.module.play.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.x5.te.R;
import com.x5.widget.load.LoadAdapter;
import com.x5.widget.media.model.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class LocalAudioAdapter extends LoadAdapter {

    /**
     * Holds only entries whose isValid() was true, in the order they arrived; row positions index
     * straight into this list.
     */
    private final List<LocalMedia> items = new ArrayList<>();

    /**
     * 当前播放的元素的位置
     */
    int playingPosition = -1;

    /**
     * The click listeners in this package read this field directly; while it is null, taps on rows
     * do nothing.
     */
    protected LocalAudioCallback listener;

    private int pageSize;
    private int loadedCount;
    private boolean hasMore;
    private LayoutInflater inflater;

    public LocalAudioAdapter(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * hasMore becomes true only when a full page arrives. With pageSize 20, a list of 20 adds 20
     * to loadedCount and sets hasMore, while a list of 15 leaves loadedCount unchanged and ends
     * paging. loadedCount counts page slots, so dropped invalid items still count. A null or empty
     * list skips the refresh, but finishLoad runs in every case.
     */
    public final void appendItems(List<LocalMedia> newItems) {
        hasMore = false;
        if (newItems != null && !newItems.isEmpty()) {
            if (pageSize > 0 && newItems.size() >= pageSize) {
                this.loadedCount += pageSize;
                hasMore = true;
            }
            for (LocalMedia item : newItems) {
                if (item.isValid()) {
                    this.items.add(item);
                }
            }
            notifyDataSetChanged();
        }
        finishLoad();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup viewGroup) {
        return createViewHolder(viewGroup);
    }

    public LocalAudioAdapter.AudioViewHolder createViewHolder(ViewGroup viewGroup) {
        // The inflater is taken from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied.
        View view = inflater.inflate(R.layout.item_online_audio, null);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((AudioViewHolder) viewHolder, position);
    }

    public void bindViewHolder(AudioViewHolder viewHolder, final int position) {
        final LocalMedia media = items.get(position);
        viewHolder.titleView.setText(media.name);
        viewHolder.statusView.setImageResource(position == playingPosition ? R.drawable.btn_pause : R.drawable.btn_play);
        // New listeners are made on each bind, so the captured position matches the row being
        // shown.
        viewHolder.statusView.setOnClickListener(new LocalPlayClickListener(this, media, position));
        viewHolder.itemView.setOnClickListener(new LocalItemClickListener(this, media));
    }

    @Override
    public int getDataItemCount() {
        return items.size();
    }

    @Override
    public boolean hasMoreData() {
        return hasMore;
    }

    public final int getLoadedCount() {
        return loadedCount;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView statusView;

        public AudioViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_info);
            statusView = (ImageView) itemView.findViewById(R.id.iv_item_status);
        }
    }

    /**
     * Empties the list only: playingPosition, hasMore and loadedCount keep their values, and no
     * change is notified here.
     */
    @Override
    public void clear() {
        items.clear();
    }

    /**
     * Resets the playing marker without a refresh, so icons change only on the next bind.
     */
    public void clearPlaying() {
        playingPosition = -1;
    }

    public void setListener(LocalAudioCallback listener) {
        this.listener = listener;
    }
}
