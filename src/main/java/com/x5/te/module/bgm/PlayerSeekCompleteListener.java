/*
 * When the music has reached its start offset, this resumes the rewound video together with the
 * music and re-enables the seek bars.
 */
package com.x5.te.module.bgm;

import com.lansosdk.videoplayer.VideoPlayer;

class PlayerSeekCompleteListener implements VideoPlayer.OnPlayerSeekCompleteListener {

    final VideoBGMActivity activity;

    PlayerSeekCompleteListener(VideoBGMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekComplete(VideoPlayer videoPlayer) {
        activity.startPlayback();
        activity.audioPlayer.start();
        activity.enableSeekBars();
    }
}
