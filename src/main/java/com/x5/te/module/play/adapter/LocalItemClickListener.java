/*
 * Forwards a tap on a whole local audio row to the adapter's callback with that row's media, and
 * does nothing while no callback is set.
 */
package com.x5.te.module.play.adapter;

import android.view.View;

import com.x5.widget.media.model.LocalMedia;

class LocalItemClickListener implements View.OnClickListener {

    final LocalAudioAdapter adapter;
    final LocalMedia media;

    LocalItemClickListener(LocalAudioAdapter adapter, LocalMedia media) {
        this.adapter = adapter;
        this.media = media;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(media);
        }
    }
}
