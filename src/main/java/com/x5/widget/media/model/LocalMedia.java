package com.x5.widget.media.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * A media file described by MediaStore column values; the values are kept as given, so they can
 * travel in a Parcel and be inserted into the media store again.
 */
public abstract class LocalMedia implements Parcelable {

    /**
     * The MediaStore columns this item was built from.
     */
    public final ContentValues values;
    /**
     * The media store table of this kind of media.
     */
    private final Uri contentUri;

    public final String name;
    public final String filePath;
    public final String mimeType;

    LocalMedia(ContentValues values, Uri contentUri) {
        this.values = values;
        this.contentUri = contentUri;
        name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        filePath = values.getAsString(MediaStore.MediaColumns.DATA);
        mimeType = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    /**
     * The media store row when the item came from one, otherwise the file.
     */
    public Uri getUri() {
        Long id = values.getAsLong(BaseColumns._ID);
        if (id != null) {
            return ContentUris.withAppendedId(contentUri, id);
        }
        return Uri.fromFile(new File(filePath));
    }

    /**
     * Whether the file is there to be used.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        values.writeToParcel(dest, flags);
    }
}
