/*
 * After the video player finishes a seek, this lines up the music with the video. The video is
 * paused and the music jumps to startTime, converted from seconds to milliseconds (12.5 becomes
 * 12500), and PlayerSeekCompleteListener then restarts both.
 */
package com.x5.te.module.bgm;

import android.media.MediaPlayer;

class MediaSeekListener implements MediaPlayer.OnSeekCompleteListener {

    final VideoBGMActivity activity;

    MediaSeekListener(VideoBGMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // If music is chosen but its player was released in onStop, neither branch runs.
        if (activity.audioPlayer != null && activity.bgmAudio != null) {
            activity.pausePlayback();
            activity.audioPlayer.seekTo((int) (activity.startTime * 1000));
        } else if (activity.bgmAudio == null) {
            // Without music the video just plays on from 0.
            activity.startPlayback();
            activity.enableSeekBars();
        }
    }
}
