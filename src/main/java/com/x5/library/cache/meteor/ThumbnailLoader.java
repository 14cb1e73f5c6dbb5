package com.x5.library.cache.meteor;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads thumbnails of media files (images or videos) into views.
 */
public class ThumbnailLoader {

    private ThumbnailLoader() {
    }

    public static ThumbnailLoader with(Context context) {
        return new ThumbnailLoader();
    }

    public void load(String path, ImageView view) {
        CacheManager.getInstance().display("thumbnail:" + path, view, new ThumbnailDecoder(path));
    }
}
