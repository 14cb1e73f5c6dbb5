/*
 * Runs a media store query off the main thread and turns one window of its rows into model
 * objects. The listener hears of the start on the main thread, the rows are copied into
 * ContentValues in the background, and the list goes back to the listener on the main thread.
 * Every run queries the whole table with no projection, selection or sort order, then skips to the
 * offset by cursor position.
 */
package com.x5.widget.media.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.x5.widget.media.model.LocalAudio;
import com.x5.widget.media.model.LocalImage;
import com.x5.widget.media.model.LocalMedia;
import com.x5.widget.media.model.LocalVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one page of the media store table of the given model class (LocalVideo, LocalImage, or
 * LocalAudio): the rows [offset, offset + pageSize) as they are, valid or not. No cursor gives an
 * empty list.
 */
public class LocalMediaFetcher extends AsyncTask<Class<? extends LocalMedia>, Void, List<LocalMedia>> {

    private final ContentResolver resolver;
    private final OnFetchedListener<LocalMedia> listener;
    private final int pageSize;
    private final int offset;

    public LocalMediaFetcher(ContentResolver resolver, OnFetchedListener<LocalMedia> listener, int pageSize, int offset) {
        this.resolver = resolver;
        this.listener = listener;
        this.pageSize = pageSize;
        this.offset = offset;
    }

    @Override
    protected void onPreExecute() {
        listener.onFetchStart();
    }

    @Override
    protected List<LocalMedia> doInBackground(Class<? extends LocalMedia>... types) {
        // Only the first class passed to execute is used.
        Class<? extends LocalMedia> type = types[0];
        List<LocalMedia> list = new ArrayList<>();
        // Every column is requested, so each model keeps the full row for parcelling and for
        // inserting again.
        Cursor cursor = resolver.query(contentUriOf(type), null, null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            // An offset at or past the row count gives an empty list; with 45 rows, offset 40
            // gives 5 items and offset 60 gives none.
            if (cursor.moveToPosition(offset)) {
                // The body runs before the size check, so a pageSize of 0 still yields one row.
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    list.add(create(type, values));
                } while (list.size() < pageSize && cursor.moveToNext());
            }
        } finally {
            // Closed even when building a model throws.
            cursor.close();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<LocalMedia> list) {
        listener.onFetchFinish(list);
    }

    /**
     * Any class other than LocalVideo or LocalImage reads audio; create below must map classes the
     * same way so the table and the model agree.
     */
    private static Uri contentUriOf(Class<?> type) {
        if (type == LocalVideo.class) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (type == LocalImage.class) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    private static LocalMedia create(Class<?> type, ContentValues values) {
        if (type == LocalVideo.class) {
            return new LocalVideo(values);
        } else if (type == LocalImage.class) {
            return new LocalImage(values);
        }
        return new LocalAudio(values);
    }

    /**
     * Both calls come on the main thread: before the query and with its rows.
     */
    public interface OnFetchedListener<T> {
        void onFetchStart();

        void onFetchFinish(List<T> list);
    }
}
