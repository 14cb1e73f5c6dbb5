package com.x5.widget.media.model;

import android.content.ContentValues;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * An image from MediaStore.Images columns.
 */
public class LocalImage extends LocalMedia {

    /**
     * Size in pixels and rotation in degrees, 0 when unknown.
     */
    public final int width;
    public final int height;
    public final int orientation;

    public LocalImage(ContentValues values) {
        super(values, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        width = intOf(values, MediaStore.Images.ImageColumns.WIDTH);
        height = intOf(values, MediaStore.Images.ImageColumns.HEIGHT);
        orientation = intOf(values, MediaStore.Images.ImageColumns.ORIENTATION);
    }

    private static int intOf(ContentValues values, String key) {
        Integer value = values.getAsInteger(key);
        return value == null ? 0 : value;
    }

    /**
     * The picture to show for this image: the image file itself.
     */
    public String getCoverPath() {
        return filePath;
    }

    public static final Parcelable.Creator<LocalImage> CREATOR = new LocalImageCreator();
}
