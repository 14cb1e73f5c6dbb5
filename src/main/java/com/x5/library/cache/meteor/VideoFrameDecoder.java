package com.x5.library.cache.meteor;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.util.concurrent.Callable;

/**
 * Takes a frame of a video file as a thumbnail (at most 512 px on its longer side).
 */
class VideoFrameDecoder implements Callable<Bitmap> {

    private final String path;

    VideoFrameDecoder(String path) {
        this.path = path;
    }

    @Override
    public Bitmap call() {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
