/*
 * Stores Mark records in the mark table, keyed by image_path, with save choosing between update
 * and insert after a lookup. Rows come back through Mark's Cursor constructor, newest insertion
 * first, from the database obtained from the shared DatabaseHelper.
 */
package com.x5.te.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.x5.service.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class MarkDao {

    private final String TABLE_NAME = "mark";
    private SQLiteDatabase database;

    public MarkDao(Context context) {
        this.database = DatabaseHelper.getInstance(context).getDatabase();
    }

    public void save(Mark mark) {
        Mark found = findByPath(mark.filePath);
        if (found != null) {
            // Updating keeps the row's _id, so a re-saved mark keeps its place in getAll instead
            // of moving to the front.
            update(mark);
        } else {
            ContentValues values = new ContentValues();
            values.put("image_path", mark.filePath);
            values.put("thumbnail_path", mark.thumbnailPath);
            values.put("width", mark.width);
            values.put("height", mark.height);
            database.insert(TABLE_NAME, null, values);
        }
    }

    public void remove(Mark mark) {
        removeByPath(mark.filePath);
    }

    public void removeByPath(String path) {

        String table = TABLE_NAME;
        String whereClause = "image_path=?";
        String[] args = {path};
        // The path is bound as a parameter; unknown paths delete nothing.
        database.delete(table, whereClause, args);
    }

    public void update(Mark mark) {

        ContentValues values = new ContentValues();
        values.put("image_path", mark.filePath);
        values.put("thumbnail_path", mark.thumbnailPath);
        values.put("width", mark.width);
        values.put("height", mark.height);

        String table = TABLE_NAME;
        // Matching uses the mark's own filePath, so the path never changes; only the thumbnail and
        // size are overwritten.
        String whereClause = "image_path=?";
        String[] args = {mark.filePath};
        database.update(table, values, whereClause, args);
    }

    public List<Mark> getAll() {

        String table = TABLE_NAME;
        String[] columns = {"image_path", "thumbnail_path", "width", "height"};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        // The autoincrement _id grows with each insert, so descending order lists the most
        // recently inserted mark first.
        String orderBy = "_id DESC";
        Cursor cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        List<Mark> marks = new ArrayList<>();
        while (cursor.moveToNext()) {
            Mark mark = new Mark(cursor);
            marks.add(mark);
        }
        // An empty table gives an empty list rather than null.
        cursor.close();
        return marks;
    }

    public Mark findByPath(String path) {

        String table = TABLE_NAME;
        String[] columns = {"image_path", "thumbnail_path", "width", "height"};
        String selection = "image_path=?";
        String[] selectionArgs = {path};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        Mark mark = null;
        // Null when no row has this path; if several rows match, only the first is read.
        if (cursor.moveToFirst()) {
            mark = new Mark(cursor);
        }
        cursor.close();
        return mark;
    }
}
