/*
 * Shows online audio entries as a paged RecyclerView list, with a play or pause button on each
 * row. The caller passes each page together with its own hasMore flag. The bind step wires each
 * row to an OnlinePlayClickListener and an OnlineItemClickListener, which forward taps to the
 * OnlineAudioItemCallback and move playingPosition, the value that picks each row's icon on the
 * next bind.
 */
package com.x5.te.module.play.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.x5.te.R;
import com.x5.te.base.database.OnlineAudioInfo;
import com.x5.widget.load.LoadAdapter;

import java.util.ArrayList;
import java.util.List;

public class OnlineAudioAdapter extends LoadAdapter {

    private final List<OnlineAudioInfo> items = new ArrayList<>();

    /**
     * 当前播放的元素的位置
     */
    int playingPosition = -1;

    protected OnlineAudioItemCallback listener;

    private LayoutInflater inflater;

    private boolean hasMore;

    /**
     * Unlike the local list, every entry is kept without filtering. The refresh runs even for a
     * null or empty page, and no finishLoad call is made here.
     */
    public void appendItems(List<OnlineAudioInfo> newItems, boolean hasMore) {
        this.hasMore = hasMore;
        if (newItems != null && !newItems.isEmpty()) {
            this.items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup viewGroup) {
        return createViewHolder(viewGroup);
    }

    public OnlineAudioAdapter.AudioViewHolder createViewHolder(ViewGroup viewGroup) {
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        // Uses the same row layout as the local list; with a null parent, the root's layout_
        // attributes are not applied.
        View view = inflater.inflate(R.layout.item_online_audio, null);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((AudioViewHolder) viewHolder, position);
    }

    public void bindViewHolder(AudioViewHolder viewHolder, final int position) {
        final OnlineAudioInfo audio = items.get(position);
        viewHolder.titleView.setText(audio.fileName);
        // The marker is compared by position, so after a clear or an append it stays on the slot
        // rather than on the entry.
        viewHolder.statusView.setImageResource(position == playingPosition ? R.drawable.btn_pause : R.drawable.btn_play);
        viewHolder.statusView.setOnClickListener(new OnlinePlayClickListener(this, audio, position));
        viewHolder.itemView.setOnClickListener(new OnlineItemClickListener(this, audio));
    }

    @Override
    public int getDataItemCount() {
        return items.size();
    }

    @Override
    public boolean hasMoreData() {
        return hasMore;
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
     * Empties the list only: playingPosition and hasMore keep their values, and nothing is
     * notified here.
     */
    @Override
    public void clear() {
        items.clear();
    }

    /**
     * Resets the marker without a refresh, so icons change only on the next bind.
     */
    public void clearPlaying() {
        playingPosition = -1;
    }

    public void setListener(OnlineAudioItemCallback listener) {
        this.listener = listener;
    }
}
