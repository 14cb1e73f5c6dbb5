package com.x5.widget.media.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds LocalAudio from the ContentValues that it wrote to a parcel.
 */
final class LocalAudioCreator implements Parcelable.Creator<LocalAudio> {

    @Override
    public LocalAudio createFromParcel(Parcel source) {
        return new LocalAudio(ContentValues.CREATOR.createFromParcel(source));
    }

    @Override
    public LocalAudio[] newArray(int size) {
        return new LocalAudio[size];
    }
}
