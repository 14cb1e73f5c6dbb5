package com.x5.widget.media.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds LocalImage from the ContentValues that it wrote to a parcel.
 */
final class LocalImageCreator implements Parcelable.Creator<LocalImage> {

    @Override
    public LocalImage createFromParcel(Parcel source) {
        return new LocalImage(ContentValues.CREATOR.createFromParcel(source));
    }

    @Override
    public LocalImage[] newArray(int size) {
        return new LocalImage[size];
    }
}
