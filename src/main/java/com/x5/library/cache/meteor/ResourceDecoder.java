/*
 * Decodes a bitmap resource at full size with no sample size, unlike ImageDecoder; ImageLoader
 * hands it to CacheManager, which runs it on a background thread.
 */
package com.x5.library.cache.meteor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.Callable;

/**
 * Decodes a bitmap resource.
 */
class ResourceDecoder implements Callable<Bitmap> {

    private final Resources resources;
    private final int resId;

    ResourceDecoder(Resources resources, int resId) {
        this.resources = resources;
        this.resId = resId;
    }

    @Override
    public Bitmap call() {
        // BitmapFactory gives null when the resource cannot be decoded, so CacheManager caches
        // nothing for that key.
        return BitmapFactory.decodeResource(resources, resId);
    }
}
