/*
 * Creates the app's two tables, edit_history and mark, and handles upgrades by running the same
 * creation again. The column names here must match the ones read and written by EditHistory,
 * EditHistoryDao, Mark and MarkDao.
 */
package com.x5.te.base.database;

import android.database.sqlite.SQLiteDatabase;

import com.x5.service.database.DatabaseCallback;

public class DatabaseSchema implements DatabaseCallback {

    @Override
    public void onDatabaseCreate(SQLiteDatabase database) {
        // 编辑记录
        String sql = new StringBuilder(128).append("create table if not exists ")
                .append("edit_history").append("(")
                .append("_id").append(" integer primary key autoincrement,")
                .append("name").append(" text,")
                .append("cover_path").append(" text,")
                .append("file_path").append(" text,")
                .append("width").append(" integer,")
                .append("height").append(" integer,")
                .append("duration").append(" integer,")
                .append("file_size").append(" integer,")
                .append("edit_time").append(" integer,")
                .append("edit_type").append(" integer)").toString();

        // Because of if not exists, running this against a database that already has the table
        // changes nothing.
        database.execSQL(sql);
        // 收藏记录
        sql = new StringBuilder(128).append("create table if not exists ")
                .append("mark").append("(")
                .append("_id").append(" integer primary key autoincrement,")
                .append("image_path").append(" text,")
                .append("thumbnail_path").append(" text,")
                .append("width").append(" integer,")
                .append("height").append(" integer)").toString();
        database.execSQL(sql);

    }

    /**
     * The old and new version numbers are ignored. Tables that already exist keep their current
     * columns, and only missing tables get created.
     */
    @Override
    public void onDatabaseUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // 兼容升级
        onDatabaseCreate(database);
    }
}
