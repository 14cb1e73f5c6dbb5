package com.x5.library.cache.meteor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.Callable;

/**
 * Decodes an image file, scaled down by a power of two until neither side exceeds maxSide.
 * Gives null for a file that is not an image.
 */
class ImageDecoder implements Callable<Bitmap> {

    private final String path;
    private final int maxSide;

    ImageDecoder(String path, int maxSide) {
        this.path = path;
        this.maxSide = maxSide;
    }

    @Override
    public Bitmap call() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxSide || options.outHeight / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
