/*
 * When the source video ends, this disables the music seek bars and rewinds the video to the
 * start, where a seek-complete listener takes over.
 */
package com.x5.te.module.bgm;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

    private final VideoBGMActivity activity;

    MediaCompletionListener(VideoBGMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.disableSeekBars();
        activity.seekTo(0);
    }
}
