// Stand-in for the LanSo video editing SDK (com.lansosdk), which no registry serves:
// its player, here a plain android.media.MediaPlayer.
package com.lansosdk.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one file through a MediaPlayer; the listeners are called on the creating thread's looper.
 */
public class VPlayer implements VideoPlayer {

    private final MediaPlayer player = new MediaPlayer();

    public VPlayer(Context context) {
    }

    public void setOnPreparedListener(final OnPlayerPreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(VPlayer.this);
            }
        });
    }

    public void setOnSeekCompleteListener(final OnPlayerSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(VPlayer.this);
            }
        });
    }

    /**
     * Sets the file to play next; it may follow stop(). prepareAsync() loads it.
     */
    public void setVideoPath(String path) {
        player.reset();
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            throw new IllegalArgumentException(path, e);
        }
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void seekTo(int ms) {
        player.seekTo(ms);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void release() {
        player.release();
    }
}
