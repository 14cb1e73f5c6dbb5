/*
 * Holds one marked image: its path, thumbnail path and display size. It is stored in the mark
 * table and passed between components as a Parcelable. Marks count as equal when their file paths
 * match, and getDisplayPath prefers the thumbnail while it still exists on disk.
 */
package com.x5.te.base.database;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.x5.widget.media.model.LocalImage;

import java.io.File;

public class Mark implements Parcelable {

    public final String filePath;
    public final String thumbnailPath;
    public final int width;
    public final int height;

    public Mark(LocalImage image) {
        this.filePath = image.filePath;
        this.thumbnailPath = image.getCoverPath();
        // Width and height are stored as displayed. With a 90° rotation, a 4000x3000 image is
        // saved as width 3000 and height 4000, while 0° or 180° keep the sizes unchanged.
        if (image.orientation % 180 == 0) {
            width = image.width;
            height = image.height;
        } else {
            width = image.height;
            height = image.width;
        }
    }

    public Mark(Cursor cursor) {
        filePath = cursor.getString(cursor.getColumnIndex("image_path"));
        thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail_path"));
        width = cursor.getInt(cursor.getColumnIndex("width"));
        height = cursor.getInt(cursor.getColumnIndex("height"));
    }

    /**
     * 缩略图存在时返回缩略图路径，否则返回原图路径。
     */
    public String getDisplayPath() {
        // thumbnailPath must be non-null here, since File rejects a null path.
        if (new File(thumbnailPath).exists()) {
            return thumbnailPath;
        }
        return filePath;
    }

    public boolean fileExists() {
        File file = new File(filePath);
        return file.exists();
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof Mark) {
            return this.filePath.equals(((Mark) o).filePath);
        }
        return super.equals(o);
    }

    protected Mark(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, so any change on one
        // side needs the same change on the other.
        filePath = in.readString();
        thumbnailPath = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(thumbnailPath);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<Mark> CREATOR = new MarkCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
