/*
 * Parcelable creator for HomeAction: it rebuilds an item through HomeAction's Parcel constructor
 * and allocates typed arrays of the requested size.
 */
package com.x5.te.home.model;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeActionCreator implements Parcelable.Creator<HomeAction> {

    @Override
    public HomeAction createFromParcel(Parcel source) {
        return new HomeAction(source);
    }

    @Override
    public HomeAction[] newArray(int size) {
        return new HomeAction[size];
    }
}
