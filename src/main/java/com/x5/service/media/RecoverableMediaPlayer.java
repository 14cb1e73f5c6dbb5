/*
 * Wraps MediaPlayer so that calls made in the wrong player state recover instead of throwing. Each
 * of start, pause, stop, isPlaying and prepareAsync catches IllegalStateException, resets the
 * player and reloads the path kept in dataSourcePath. Start and pause then prepare again
 * asynchronously and record the wanted action in pendingAction, which onPrepared replays before
 * passing the event on. The player installs itself as the platform's prepared and error listener,
 * while the overridden setters only store the caller's listeners, so a pending action always runs
 * before the caller hears of preparation. Only path-based sources are accepted, because recovery
 * needs a path to reload.
 */
package com.x5.service.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.x5.library.util.Logger;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

/**
 * Media Player that can recover from exception, wrapper of {@link MediaPlayer}.
 */

public class RecoverableMediaPlayer extends MediaPlayer
        implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {


    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;


    /**
     * Read in onPrepared; prepareAsync always sets 1, so every prepare started through it ends in
     * an automatic start.
     */
    private int pendingAction = -1; // 1: start, 2: pause

    private String dataSourcePath;


    public String getDataSourcePath() {
        return dataSourcePath;
    }


    public RecoverableMediaPlayer() {
        super();
        // Registers this object with the platform so onPrepared and onError here always receive
        // the events; the overridden setters below never reach super.
        super.setOnPreparedListener(this);
        super.setOnErrorListener(this);
    }


    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Example: start hits IllegalStateException, so it resets, reloads, sets 1 and prepares;
        // when preparation ends this call starts playback.
        if (pendingAction == 1) {
            super.start();
        } else if (pendingAction == 2) {
            super.pause();
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // With no caller listener it returns false, which MediaPlayer treats as unhandled and
        // follows with the completion callback.
        if (errorListener != null) {
            return errorListener.onError(mp, what, extra);
        }
        return false;
    }


    @Override
    public void setDataSource(String path) throws IOException {

        if (TextUtils.isEmpty(path)) {
            throw new IOException("path is empty.");
        }
        // If the player is not idle the first attempt throws; reset returns it to idle so the
        // retry can succeed. The path is stored only after a call succeeds, so a failed path never
        // replaces the one used for recovery.
        try {
            super.setDataSource(path);
            dataSourcePath = path;
        } catch (IllegalStateException ex) {
            Logger.warn("XMediaPlayer", ex);
            reset();
            super.setDataSource(path);
            dataSourcePath = path;
        }
    }

    @Override
    public void setDataSource(AssetFileDescriptor afd) {
        // Non-path sources are refused because recovery can only reload a stored path.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataSource(MediaDataSource dataSource) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers, List<HttpCookie> cookies) {
        throw new UnsupportedOperationException();
    }


    @Override
    public boolean isPlaying() {
        boolean result = false;
        // With no path loaded it reports false without touching the player.
        if (TextUtils.isEmpty(dataSourcePath)) {
            return result;
        }
        try {
            result = super.isPlaying();
        } catch (IllegalStateException ex) {
            Logger.warn("XMediaPlayer", ex);
            // After recovery the player is reloaded but not prepared, so the result stays false.
            reset();
            try {
                setDataSource(dataSourcePath);
            } catch (IOException e) {
                Logger.debug("XMediaPlayer", e);
            }
        }
        return result;
    }

    @Override
    public void start() {
        if (!isPlaying()) {
            try {
                super.start();
            } catch (IllegalStateException ex) {
                Logger.warn("XMediaPlayer", ex);
                reset();
                try {
                    setDataSource(dataSourcePath);
                } catch (IOException e) {
                    Logger.debug("XMediaPlayer", e);
                    // Without a loadable path there is nothing to prepare, so the request is
                    // dropped.
                    return;
                }
                pendingAction = 1;
                super.prepareAsync();
            }
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            try {
                super.pause();
            } catch (IllegalStateException ex) {
                Logger.warn("XMediaPlayer", ex);
                reset();
                try {
                    setDataSource(dataSourcePath);
                } catch (IOException e) {
                    Logger.debug("XMediaPlayer", e);
                    return;
                }
                // Recorded so onPrepared pauses rather than starts once preparation ends.
                pendingAction = 2;
                super.prepareAsync();
            }
        }
    }

    @Override
    public void stop() {
        try {
            super.stop();
        } catch (IllegalStateException ex) {
            Logger.warn("XMediaPlayer", ex);
            // Unlike start and pause, stop only reloads the path and does not prepare again.
            reset();
            try {
                setDataSource(dataSourcePath);
            } catch (IOException e) {
                Logger.debug("XMediaPlayer", e);
            }
        }
    }

    @Override
    public void prepareAsync() {
        try {
            // Set before the call so that a normal prepare also auto-starts when onPrepared fires.
            pendingAction = 1;
            super.prepareAsync();
        } catch (IllegalStateException ex) {
            Logger.warn("XMediaPlayer", ex);
            reset();
            try {
                setDataSource(dataSourcePath);
            } catch (IOException e) {
                Logger.debug("XMediaPlayer", e);
            }
            pendingAction = 1;
            // This retry is not wrapped, so an IllegalStateException here reaches the caller.
            super.prepareAsync();
        }
    }
}
