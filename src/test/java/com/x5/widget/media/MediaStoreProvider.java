package com.x5.widget.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's media store for tests (register it with Robolectric.setupContentProvider(..., "media")):
 * answers queries on the video table with the rows added, in the order added.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String[] COLUMNS = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION};

    private final List<Object[]> videos = new ArrayList<>();

    /**
     * A one-second 320x240 mp4 made with ffmpeg.
     */
    public static File makeVideo(File dir, String name) throws Exception {
        File file = new File(dir, name);
        Process process = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=25:duration=1", file.getPath())
                .redirectErrorStream(true).start();
        if (process.waitFor() != 0 || !file.exists()) {
            throw new IllegalStateException("ffmpeg failed for " + file);
        }
        return file;
    }

    public void addVideo(String path) {
        videos.add(new Object[]{videos.size() + 1, path, new File(path).getName(), "video/mp4", 1000});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            for (Object[] row : videos) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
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
