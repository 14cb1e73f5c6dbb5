/*
 * Video item that adds the duration column to the shared media fields and is rebuilt from
 * parcelled ContentValues by its creator.
 */
package com.x5.widget.media.model;

import android.content.ContentValues;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * A video from MediaStore.Video columns.
 */
public class LocalVideo extends LocalMedia {

    /**
     * Duration in milliseconds, 0 when unknown.
     */
    public final long duration;

    public LocalVideo(ContentValues values) {
        super(values, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // A missing or non-numeric duration column gives 0 rather than an error.
        Long duration = values.getAsLong(MediaStore.Video.VideoColumns.DURATION);
        this.duration = duration == null ? 0 : duration;
    }

    public static final Parcelable.Creator<LocalVideo> CREATOR = new LocalVideoCreator();
}
