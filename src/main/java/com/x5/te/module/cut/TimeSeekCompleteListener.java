package com.x5.te.module.cut;

import android.media.MediaPlayer;

class TimeSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    final VideoTimeCutActivity activity;

    TimeSeekCompleteListener(VideoTimeCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        // Playback goes on from the position the player actually reached, which can be a keyframe
        // before cutStart; the kept range stays as chosen. Then the tick restarts.
        activity.playStart = player.getCurrentPosition();
        activity.showCutDuration(activity.cutStart, activity.cutEnd);
        activity.handler.sendEmptyMessageDelayed(1, activity.updateInterval);
    }
}
