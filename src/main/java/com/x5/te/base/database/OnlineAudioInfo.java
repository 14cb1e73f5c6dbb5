/*
 * Parcelable value of three strings, so it can be passed between components; fields are written
 * and read back in one fixed order.
 */
package com.x5.te.base.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio of the online list, as the server describes it. The duration is kept as sent.
 */
public class OnlineAudioInfo implements Parcelable {

    public final String fileName;
    public final String url;
    public final String duration;

    public OnlineAudioInfo(String fileName, String url, String duration) {
        this.fileName = fileName;
        this.url = url;
        this.duration = duration;
    }

    /**
     * Must read fields in the order writeToParcel writes them.
     */
    OnlineAudioInfo(Parcel in) {
        fileName = in.readString();
        url = in.readString();
        duration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(url);
        dest.writeString(duration);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<OnlineAudioInfo> CREATOR = new OnlineAudioInfoCreator();

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }
}
