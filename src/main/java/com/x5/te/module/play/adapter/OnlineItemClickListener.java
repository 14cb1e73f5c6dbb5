/*
 * Forwards a tap on a whole online audio row to the adapter's callback with that row's entry, and
 * does nothing while no callback is set.
 */
package com.x5.te.module.play.adapter;

import android.view.View;

import com.x5.te.base.database.OnlineAudioInfo;

class OnlineItemClickListener implements View.OnClickListener {

    final OnlineAudioAdapter adapter;
    final OnlineAudioInfo info;

    OnlineItemClickListener(OnlineAudioAdapter adapter, OnlineAudioInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(info);
        }
    }
}
