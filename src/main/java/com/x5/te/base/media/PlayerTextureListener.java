/*
 * Does for a TextureView what the surface callback does for a SurfaceView. An available
 * SurfaceTexture gets a new player and the media bound with the view, and destruction stops
 * playback.
 */
package com.x5.te.base.media;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.lansosdk.videoeditor.MediaInfo;

class PlayerTextureListener implements TextureView.SurfaceTextureListener {

    final MediaPlayActivity activity; final MediaInfo info;

    PlayerTextureListener(MediaPlayActivity activity, MediaInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        activity.player = activity.createPlayerForTexture(surface);
        activity.onPlayerCreated(activity.player);
        if (info != null) {
            activity.openMedia(info);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // 无论SurfaceTexture怎么变化， 内容大小永远由运作影片大小决定
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (activity.player != null) {
            // Only stops playback; the player is released in the activity's onStop.
            activity.player.stop();
        }
        // Returning false leaves releasing the SurfaceTexture to the app rather than to the
        // TextureView.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
