/*
 * In-memory media store for tests: rows go into one list per table Uri, and each row gets a
 * per-table _ID counting up from 1. The add helpers build a row with the path, display name and
 * MIME type, add the columns for that media type, and insert it on that type's external content
 * Uri. query answers either a whole table or a single row whose Uri is the table Uri plus its _ID.
 * Selection and sort order are ignored, and delete and update change nothing.
 */
package com.x5.widget.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The host's media store for tests (register it with Robolectric.setupContentProvider(..., "media")):
 * answers queries on the video, image and audio tables with the rows added or inserted, in that
 * order, and a query on a row's content Uri with that row.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Keyed by the exact Uri passed to insert; each list keeps its rows in insertion order.
     */
    private final Map<Uri, List<ContentValues>> tables = new HashMap<>();

    public Uri addVideo(String path) {
        ContentValues values = row(path, "video/mp4");
        // Every video row gets 1000 ms, which the picker tests read back.
        values.put(MediaStore.Video.Media.DURATION, 1000);
        return insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public Uri addImage(String path, int width, int height) {
        ContentValues values = row(path, "image/png");
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public Uri addAudio(String path) {
        return insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row(path, "audio/mpeg"));
    }

    private static ContentValues row(String path, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        return values;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = new ArrayList<>();
        List<ContentValues> table = tables.get(uri);
        if (table != null) {
            rows.addAll(table);
        } else {
            table = tables.get(uri.buildUpon().path(uri.getPath().substring(0, uri.getPath().lastIndexOf('/'))).build());
            if (table != null) {
                for (ContentValues values : table) {
                    if (values.getAsLong(MediaStore.MediaColumns._ID) == ContentUris.parseId(uri)) {
                        rows.add(values);
                    }
                }
            }
        }
        // Without a projection, the columns are the union of all rows' keys, sorted by the TreeSet
        // so their order is fixed; a projected column that a row lacks reads as null.
        TreeSet<String> columns = new TreeSet<>();
        for (ContentValues values : rows) {
            columns.addAll(values.keySet());
        }
        String[] names = projection != null ? projection : columns.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(names);
        for (ContentValues values : rows) {
            Object[] row = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                row[i] = values.get(names[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = tables.get(uri);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(uri, table);
        }
        // Copies the caller's values so that the _ID put next does not appear in the caller's
        // object.
        ContentValues row = new ContentValues(values);
        // Ids run 1, 2, 3 within each table, so the id in the returned Uri, table.size(), equals
        // this row's _ID.
        row.put(MediaStore.MediaColumns._ID, table.size() + 1);
        table.add(row);
        return ContentUris.withAppendedId(uri, table.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
