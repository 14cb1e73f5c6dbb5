// Stand-in for the LanSo video editing SDK (com.lansosdk), which no registry serves:
// the player type whose listeners the app implements.
package com.lansosdk.videoplayer;

/**
 * A player, as its listeners see it.
 */
public interface VideoPlayer {

    interface OnPlayerPreparedListener {
        void onPrepared(VideoPlayer mp);
    }

    interface OnPlayerSeekCompleteListener {
        void onSeekComplete(VideoPlayer mp);
    }
}
