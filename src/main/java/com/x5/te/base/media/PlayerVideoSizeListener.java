/*
 * Resizes the bound video view each time the player reports new video dimensions, by passing them
 * to adjustVideoSize.
 */
package com.x5.te.base.media;

import android.media.MediaPlayer;

class PlayerVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final MediaPlayActivity activity;

    PlayerVideoSizeListener(MediaPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // 调整视频View的大小
        activity.adjustVideoSize(width, height);
    }
}
