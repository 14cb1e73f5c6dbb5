/*
 * Reads and writes edit_history rows, treating file_path as the key for each record. save looks
 * the path up first and then either updates the existing row or inserts a new one, so repeated
 * saves for the same file add no rows. Queries map rows back through EditHistory's Cursor
 * constructor. Every method works on the database obtained once from the shared DatabaseHelper
 * instance.
 */
package com.x5.te.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.x5.service.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class EditHistoryDao {

    private final String tableName = "edit_history";
    private SQLiteDatabase database;

    public EditHistoryDao(Context context) {
        this.database = DatabaseHelper.getInstance(context).getDatabase();
    }

    public void save(EditHistory editHistory) {
        // The lookup and the insert are separate statements. The schema does not declare file_path
        // unique, so the path acts as a key only through this check.
        EditHistory history = findByPath(editHistory.filePath);
        if (history != null) {
            // The whole record is overwritten, edit_time included, so a re-edited file moves to
            // the top of getAll.
            update(editHistory);
        } else {
            ContentValues values = new ContentValues();
            values.put("name", editHistory.name);
            values.put("cover_path", editHistory.coverPath);
            values.put("file_path", editHistory.filePath);
            values.put("width", editHistory.width);
            values.put("height", editHistory.height);
            values.put("duration", editHistory.duration);
            values.put("file_size", editHistory.fileSize);
            values.put("edit_time", editHistory.editTime);
            values.put("edit_type", editHistory.editType);
            database.insert(tableName, null, values);
        }
    }

    public void remove(EditHistory editHistory) {
        removeByPath(editHistory.filePath);
    }

    public void removeByPath(String path) {

        String table = tableName;
        String whereClause = "file_path=?";
        String[] args = {path};
        // The path is bound as a parameter; when no row matches, nothing is removed.
        database.delete(table, whereClause, args);
    }

    public void clear() {
        // A null where-clause deletes every row in the table.
        database.delete(tableName, null, null);
    }

    public void update(EditHistory editHistory) {
        ContentValues values = new ContentValues();
        values.put("name", editHistory.name);
        values.put("cover_path", editHistory.coverPath);
        values.put("file_path", editHistory.filePath);
        values.put("width", editHistory.width);
        values.put("height", editHistory.height);
        values.put("duration", editHistory.duration);
        values.put("file_size", editHistory.fileSize);
        values.put("edit_time", editHistory.editTime);
        values.put("edit_type", editHistory.editType);

        String table = tableName;
        // Rows are matched by the object's own filePath, so update cannot change a record's path;
        // every column of each matching row is rewritten.
        String whereClause = "file_path=?";
        String[] args = {editHistory.filePath};
        database.update(table, values, whereClause, args);
    }

    public List<EditHistory> getAll() {

        String table = tableName;
        String[] columns = {"name", "cover_path", "file_path", "width", "height",
                "duration", "file_size", "edit_time", "edit_type"};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        // Newest edit first, ordered by edit_time in milliseconds.
        String orderBy = "edit_time DESC";
        Cursor cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        List<EditHistory> editHistories = new ArrayList<>();
        while (cursor.moveToNext()) {
            EditHistory history = new EditHistory(cursor);
            editHistories.add(history);
        }
        // The cursor is closed after the loop; an empty table returns an empty list rather than
        // null.
        cursor.close();
        return editHistories;
    }

    public EditHistory findByPath(String path) {

        String table = tableName;
        String[] columns = {"name", "cover_path", "file_path", "width", "height",
                "duration", "file_size", "edit_time", "edit_type"};
        String selection = "file_path=?";
        String[] selectionArgs = {path};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        EditHistory history = null;
        // Only the first matching row is read; null means there is no record for this path.
        if (cursor.moveToFirst()) {
            history = new EditHistory(cursor);
        }
        cursor.close();
        return history;
    }
}
