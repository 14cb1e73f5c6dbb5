/*
 * Rebuilds Mark objects from a Parcel through Mark's Parcel constructor and supplies typed arrays
 * during unparceling.
 */
package com.x5.te.base.database;

import android.os.Parcel;
import android.os.Parcelable;

final class MarkCreator implements Parcelable.Creator {

    @Override
    public Mark createFromParcel(Parcel in) {
        return new Mark(in);
    }

    @Override
    public Mark[] newArray(int size) {
        return new Mark[size];
    }
}
