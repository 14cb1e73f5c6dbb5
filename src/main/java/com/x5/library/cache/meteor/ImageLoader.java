package com.x5.library.cache.meteor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Loads pictures into views through CacheManager's shared memory cache.
 */
public class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * Shows an image file, scaled down to no more than the screen's longer side.
     */
    public void display(String path, ImageView view) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        CacheManager.getInstance().display("image:" + path, view, new ImageDecoder(path, maxSide));
    }

    /**
     * Shows a bitmap resource.
     */
    public void display(int resId, ImageView view) {
        CacheManager.getInstance().display("res:" + resId, view,
                new ResourceDecoder(context.getResources(), resId));
    }
}
