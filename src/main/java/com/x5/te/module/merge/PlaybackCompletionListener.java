/*
 * Moves playback on when a clip finishes; onPlayerPrepared turns looping off so that completion is
 * reported and the clips play in turn.
 */
package com.x5.te.module.merge;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoMergeActivity activity;

    PlaybackCompletionListener(VideoMergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.playNext();
    }
}
