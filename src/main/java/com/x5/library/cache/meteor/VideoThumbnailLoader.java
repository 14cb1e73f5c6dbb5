package com.x5.library.cache.meteor;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a frame of a video file into a view.
 */
public class VideoThumbnailLoader {

    private VideoThumbnailLoader() {
    }

    public static VideoThumbnailLoader with(Context context) {
        return new VideoThumbnailLoader();
    }

    public void load(String videoPath, ImageView view) {
        CacheManager.getInstance().display("video:" + videoPath, view, new VideoFrameDecoder(videoPath));
    }
}
