package com.x5.widget.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.x5.widget.media.model.LocalImage;
import com.x5.widget.media.model.LocalVideo;

import java.io.File;

/**
 * Converts between media files and the Uris that other apps can read.
 */
public class CompatUri {

    /**
     * The file behind a file:// Uri or a media store row; null when it is not known.
     */
    public static File getUriFile(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return new File(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Adds the video to the media store and returns its content Uri.
     */
    public static Uri insertVideoContent(Context context, LocalVideo video) {
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.values);
    }

    /**
     * Adds the image to the media store and returns its content Uri.
     */
    public static Uri insertImageContent(Context context, LocalImage image) {
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.values);
    }
}
