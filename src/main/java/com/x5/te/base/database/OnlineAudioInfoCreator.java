/*
 * Rebuilds OnlineAudioInfo objects from a Parcel through their Parcel constructor and creates
 * arrays of the requested size during unparceling.
 */
package com.x5.te.base.database;

import android.os.Parcel;
import android.os.Parcelable;

final class OnlineAudioInfoCreator implements Parcelable.Creator {

    @Override
    public OnlineAudioInfo createFromParcel(Parcel in) {
        return new OnlineAudioInfo(in);
    }

    @Override
    public OnlineAudioInfo[] newArray(int size) {
        return new OnlineAudioInfo[size];
    }
}
