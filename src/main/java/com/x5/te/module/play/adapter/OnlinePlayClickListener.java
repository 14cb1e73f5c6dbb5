/*
 * Handles a tap on an online row's play button by asking the adapter's callback to toggle playback
 * of the entry's URL.
 */
package com.x5.te.module.play.adapter;

import android.view.View;

import com.x5.te.base.database.OnlineAudioInfo;

class OnlinePlayClickListener implements View.OnClickListener {

    final OnlineAudioAdapter adapter;
    final OnlineAudioInfo info;
    final int position;

    OnlinePlayClickListener(OnlineAudioAdapter adapter, OnlineAudioInfo info, int position) {
        this.adapter = adapter;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            int state = adapter.listener.togglePlay(info.url);
            // Result 1 makes this row the playing one and result 2 clears the marker; other values
            // change nothing. Refreshing every row also resets the icon of the row that played
            // before.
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
