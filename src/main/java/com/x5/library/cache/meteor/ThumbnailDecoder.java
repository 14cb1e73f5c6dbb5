package com.x5.library.cache.meteor;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

/**
 * A thumbnail of any media file: an image (a GIF gives its first frame) scaled down to at most
 * 512 px, otherwise a frame of the video.
 */
class ThumbnailDecoder implements Callable<Bitmap> {

    private static final int THUMBNAIL_SIZE = 512;

    private final String path;

    ThumbnailDecoder(String path) {
        this.path = path;
    }

    @Override
    public Bitmap call() {
        Bitmap bitmap = new ImageDecoder(path, THUMBNAIL_SIZE).call();
        if (bitmap == null) {
            bitmap = new VideoFrameDecoder(path).call();
        }
        return bitmap;
    }
}
