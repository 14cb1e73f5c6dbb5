/*
 * Base activity that plays one looping video into a SurfaceView or TextureView and scales that
 * view to the video's aspect ratio. A subclass binds one view. Its surface callback builds a
 * player, stores it in the shared player field and opens the bound media. The player's listeners
 * send prepared, info and size events back to hooks here. While no player exists, the playback
 * controls do nothing. The player follows the activity lifecycle: it is paused in onPause,
 * released and cleared in onStop, and rebuilt only when the view's surface is created again.
 */
package com.x5.te.base.media;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.lansosdk.videoeditor.MediaInfo;
import com.x5.library.util.Logger;
import com.x5.service.media.RecoverableMediaPlayer;

import java.io.IOException;

public abstract class MediaPlayActivity extends MediaSelectActivity {

    /**
     * Package-private so the surface callbacks can assign it. It is null until a surface exists,
     * and null again after onStop.
     */
    MediaPlayer player;
    /**
     * Set only once setDataSource and prepareAsync return normally. startPlayback and
     * pausePlayback check it before acting.
     */
    private MediaInfo mediaInfo;

    private View videoView;

    /**
     * Only one view may be bound per activity. The FrameLayout parent is required because
     * adjustVideoSize casts the view's layout params to FrameLayout.LayoutParams.
     */
    protected void bindSurfaceView(SurfaceView surfaceView, MediaInfo mediaInfo) {
        if (videoView != null) {
            throw new IllegalStateException("SurfaceView has init.");
        }
        ViewParent parent = surfaceView.getParent();
        if (parent == null || !(parent instanceof FrameLayout)) {
            throw new IllegalStateException("SurfaceView's parent must be FrameLayout.");
        }
        videoView = surfaceView;
        // 影片将出现在这个表面上
        SurfaceHolder holder = surfaceView.getHolder();
        // No player exists yet; the callback creates one when the surface is created.
        holder.addCallback(new PlayerSurfaceCallback(this, mediaInfo));
    }

    MediaPlayer createPlayerForHolder(SurfaceHolder holder) {
        MediaPlayer player = new RecoverableMediaPlayer();
        player.setDisplay(holder);
        setupListeners(player);
        return player;
    }

    protected void bindTextureView(TextureView textureView, MediaInfo mediaInfo) {
        if (videoView != null) {
            throw new IllegalStateException("SurfaceView has init.");
        }
        ViewParent parent = textureView.getParent();
        if (parent == null || !(parent instanceof FrameLayout)) {
            throw new IllegalStateException("TextureView's parent must be FrameLayout.");
        }
        videoView = textureView;
        textureView.setSurfaceTextureListener(new PlayerTextureListener(this, mediaInfo));
    }

    MediaPlayer createPlayerForTexture(SurfaceTexture surfaceTexture) {
        MediaPlayer player = new RecoverableMediaPlayer();
        player.setSurface(new Surface(surfaceTexture));
        setupListeners(player);
        return player;
    }

    private void setupListeners(MediaPlayer mediaPlayer) {
        // 循环播放影片
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnInfoListener(new PlayerInfoListener(this));
        mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
        mediaPlayer.setOnVideoSizeChangedListener(new PlayerVideoSizeListener(this));
    }

    protected void onPlayerCreated(MediaPlayer player) {
    }

    /**
     * The default only re-applies looping and does not start playback. Playback begins through
     * startPlayback, onResume or an override of this method.
     */
    protected void onPlayerPrepared(MediaPlayer player) {
        player.setLooping(true);
    }

    /**
     * Does nothing before a surface has produced a player, or when media is null. A playing player
     * is stopped before the new source is set. On IOException the error is logged and the previous
     * mediaInfo is kept.
     */
    public void openMedia(MediaInfo media) {
        if (player == null || media == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.stop();
            }
            player.setDataSource(media.filePath);
            player.prepareAsync();
            mediaInfo = media;
        } catch (IOException e) {
            Logger.debug("MediaPlayActivity", e);
        }
    }

    public void startPlayback() {
        if (player != null && mediaInfo != null) {
            player.start();
        }
    }

    public void pausePlayback() {
        if (player != null && mediaInfo != null) {
            player.pause();
        }
    }

    protected void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    public void setVolume(float volume) {
        setVolumeChannels(volume, volume);
    }

    protected void setVolumeChannels(float left, float right) {
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    protected boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    protected int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requires mediaInfo, so a player with no source opened is not started. After onStop the
        // player is null, so nothing resumes until a surface callback builds a new one.
        if (player != null && mediaInfo != null) {
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            // Releasing frees the native player. Clearing the field turns every control method
            // into a no-op.
            player.release();
            player = null;
        }
    }

    /**
     * Fits the video inside the parent's current size at the video's aspect ratio. It first
     * matches the parent's width, then matches its height if the result is too tall. Example:
     * parent 1080x1920 and video 1920x1080 give 1080x607. Parent 1080x600 and video 1080x1920
     * first give height 1920, which is capped to 600, so the width becomes 337.
     */
    void adjustVideoSize(int videoWidth, int videoHeight) {
        // 获取视频View父元件的大小
        View parent = (View) videoView.getParent();
        int viewWidth = parent.getWidth();
        int viewHeight = parent.getHeight();
        // 处理宽度至与父元件宽度相同
        int newWidth = viewWidth;
        // Computed in float and truncated when cast to int.
        int newHeight = (int) ((float) newWidth / (float) videoWidth * (float) videoHeight);
        if (newHeight > viewHeight) { // 如果高比父元件高
            newHeight = viewHeight;
            newWidth = (int) ((float) newHeight / (float) videoHeight * (float) videoWidth);
        }
        // 重设定视频View的大小保持影片比例
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        lp.width = newWidth;
        lp.height = newHeight;
        videoView.requestLayout();
        // Subclasses receive the final view size after the layout request.
        onVideoSizeChanged(videoView, newWidth, newHeight);
    }

    protected void onVideoSizeChanged(View videoView, int realWidth, int realHeight) {
    }

    /**
     * 当MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START触发时回调，画面开始渲染
     */
    protected void onRenderingStart() {
    }

    /**
     * 当MediaPlayer.MEDIA_INFO_BUFFERING_START触发时回调，开始缓冲
     */
    protected void onBufferingStart() {
    }

}
