/*
 * Turns a bitmap into bytes for share thumbnails. It tries a lossless PNG first and falls back to
 * lower-quality JPEG when that exceeds the limit.
 */
package com.x5.widget.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ShareUtil {

    public static byte[] getByteArray(Bitmap bitmap,
                                      int maxSizeBytes) {
        // A null or recycled bitmap cannot be encoded, so the method returns null.
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream byteArrayOutputStream =
                    new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG,
                    100,
                    byteArrayOutputStream);

            // Re-encode as JPEG with falling quality until the data fits or quality reaches 10
            int quality = 100;
            // JPEG qualities tried are 100, 90, and so on down to 20. For example, an oversized
            // PNG is re-encoded at 100, then 90, until one fits. If even quality 20 is over the
            // limit, that last encoding is returned anyway.
            while (byteArrayOutputStream.toByteArray().length > maxSizeBytes
                    && quality != 10) {
                byteArrayOutputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG,
                        quality,
                        byteArrayOutputStream);
                quality = quality - 10;
            }
            return byteArrayOutputStream.toByteArray();
        }
        return null;
    }

}
