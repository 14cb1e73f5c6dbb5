package com.x5.te.module.cut;

import android.media.MediaPlayer;

class TimeSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    final VideoTimeCutActivity activity;

    TimeSeekCompleteListener(VideoTimeCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        // Takes the position the player actually reached, which can differ from the requested
        // seek, then restarts the tick.
        activity.cutStart = player.getCurrentPosition();
        activity.adjustVideoSize(activity.cutStart, activity.cutEnd);
        activity.handler.sendEmptyMessageDelayed(1, activity.updateInterval);
    }
}
