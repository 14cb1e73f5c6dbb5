/*
 * Holds one grid entry's data in final fields and carries it through a Parcel one field at a time.
 */
package com.x5.te.home.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the action grid: its title and icon, and the route, action and permissions it opens.
 */
public class HomeAction implements Parcelable {

    public final int titleRes;
    public final int iconRes;
    public final String module;
    public final String action;
    public final String[] permissions;

    public HomeAction(int titleRes, int iconRes, String module, String action, String[] permissions) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.module = module;
        this.action = action;
        this.permissions = permissions;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: two ints, two strings, then
     * the string array. Changing the order on one side only would shift every field after it.
     */
    HomeAction(Parcel in) {
        titleRes = in.readInt();
        iconRes = in.readInt();
        module = in.readString();
        action = in.readString();
        permissions = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(titleRes);
        dest.writeInt(iconRes);
        dest.writeString(module);
        dest.writeString(action);
        // A null array is written as such, and createStringArray reads it back as null.
        dest.writeStringArray(permissions);
    }

    public static final Creator<HomeAction> CREATOR = new HomeActionCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
