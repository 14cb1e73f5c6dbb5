/*
 * Drives the player from the SurfaceView's surface lifecycle. Each surface creation builds a new
 * player bound to the holder, runs the creation hook and opens the media given at bind time.
 * Surface destruction stops playback.
 */
package com.x5.te.base.media;

import android.view.SurfaceHolder;

import com.lansosdk.videoeditor.MediaInfo;

class PlayerSurfaceCallback implements SurfaceHolder.Callback {

    /**
     * info may be null; the player is then created without opening any media.
     */
    final MediaPlayActivity activity; final MediaInfo info;

    PlayerSurfaceCallback(MediaPlayActivity activity, MediaInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.player = activity.createPlayerForHolder(holder);
        activity.onPlayerCreated(activity.player);
        if (info != null) {
            activity.openMedia(info);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 无论SurfaceView怎么变化， 内容大小永远由运作影片大小决定
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface消失前停止播放
        if (activity.player != null) {
            activity.player.stop();
        }
    }
}
