/*
 * Once the music player is prepared, this starts the video and the music together and re-enables
 * the seek bars that preparePlayer disabled.
 */
package com.x5.te.module.bgm;

import com.lansosdk.videoplayer.VideoPlayer;

class PlayerPreparedListener implements VideoPlayer.OnPlayerPreparedListener {

    final VideoBGMActivity activity;

    PlayerPreparedListener(VideoBGMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(VideoPlayer videoPlayer) {
        activity.startPlayback();
        activity.audioPlayer.start();
        activity.enableSeekBars();
    }
}
