/*
 * Passes the prepared player to the activity's onPlayerPrepared hook, which decides whether
 * playback starts.
 */
package com.x5.te.base.media;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    final MediaPlayActivity activity;

    PlayerPreparedListener(MediaPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.onPlayerPrepared(mp);
    }
}
