/*
 * Audio item built from a store row or a parcel; when the row has an _ID, its Uri points into the
 * external audio table.
 */
package com.x5.widget.media.model;

import android.content.ContentValues;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * An audio file from MediaStore.Audio columns.
 */
public class LocalAudio extends LocalMedia {

    public LocalAudio(ContentValues values) {
        super(values, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    public static final Parcelable.Creator<LocalAudio> CREATOR = new LocalAudioCreator();
}
