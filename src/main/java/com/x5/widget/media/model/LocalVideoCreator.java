package com.x5.widget.media.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds LocalVideo from the ContentValues that it wrote to a parcel.
 */
final class LocalVideoCreator implements Parcelable.Creator<LocalVideo> {

    @Override
    public LocalVideo createFromParcel(Parcel source) {
        return new LocalVideo(ContentValues.CREATOR.createFromParcel(source));
    }

    @Override
    public LocalVideo[] newArray(int size) {
        return new LocalVideo[size];
    }
}
