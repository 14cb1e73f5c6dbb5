/*
 * Holds one edit-history record, built either from a freshly edited media file or from a row of
 * the edit_history table. fileExists lets callers check whether the recorded file is still on
 * disk.
 */
package com.x5.te.base.database;

import android.database.Cursor;

import com.lansosdk.videoeditor.MediaInfo;

import java.io.File;

public class EditHistory {

    public String name;
    public String coverPath;
    public String filePath;
    public int width;
    public int height;
    public long duration;
    public long fileSize;
    public long editTime;
    public int editType;

    public EditHistory(MediaInfo info, int editType) {

        this.name = info.fileName;
        // The cover path starts empty; nothing in this constructor derives one.
        this.coverPath = "";
        this.filePath = info.filePath;
        this.width = info.getWidth();
        this.height = info.getHeight();
        this.duration = info.getDuration();
        // File.length gives 0 when the file does not exist, so a missing file records a size of 0.
        this.fileSize = new File(this.filePath).length();
        this.editTime = System.currentTimeMillis();
        this.editType = editType;
    }

    public EditHistory(Cursor cursor) {
        // Columns are looked up by name, so the cursor must include all nine columns that
        // EditHistoryDao selects.
        name = cursor.getString(cursor.getColumnIndex("name"));
        coverPath = cursor.getString(cursor.getColumnIndex("cover_path"));
        filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        width = cursor.getInt(cursor.getColumnIndex("width"));
        height = cursor.getInt(cursor.getColumnIndex("height"));
        duration = cursor.getLong(cursor.getColumnIndex("duration"));
        fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        editTime = cursor.getLong(cursor.getColumnIndex("edit_time"));
        editType = cursor.getInt(cursor.getColumnIndex("edit_type"));
    }

    public boolean fileExists() {
        File file = new File(filePath);
        return file.exists();
    }
}
