/*
 * Forwards the player's rendering-start and buffering-start info events to the activity hooks and
 * ignores other codes. Returning false reports the event as not handled.
 */
package com.x5.te.base.media;

import android.media.MediaPlayer;

class PlayerInfoListener implements MediaPlayer.OnInfoListener {

    final MediaPlayActivity activity;

    PlayerInfoListener(MediaPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            activity.onRenderingStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) { // 缓冲开始
            activity.onBufferingStart();
        }
        return false;
    }
}
