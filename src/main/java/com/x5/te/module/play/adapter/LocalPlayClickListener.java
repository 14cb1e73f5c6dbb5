/*
 * Handles a tap on a local row's play button by asking the adapter's callback to toggle playback
 * of the media's file path.
 */
package com.x5.te.module.play.adapter;

import android.view.View;

import com.x5.widget.media.model.LocalMedia;

class LocalPlayClickListener implements View.OnClickListener {

    final LocalAudioAdapter adapter;
    final LocalMedia media;
    final int position;

    LocalPlayClickListener(LocalAudioAdapter adapter, LocalMedia media, int position) {
        this.adapter = adapter;
        this.media = media;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            int state = adapter.listener.togglePlay(media.filePath);
            // State 1 marks this row as playing and state 2 clears the marker; any other result
            // leaves it unchanged. The full refresh also redraws the row that was playing before,
            // so one row at most shows the pause icon.
            if (state == 1) {
                adapter.playingPosition = position;
                adapter.notifyDataSetChanged();
            } else if (state == 2) {
                adapter.playingPosition = -1;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
