/*
 * Lets schema owners create or migrate tables when DatabaseHelper creates or upgrades the
 * database.
 */
package com.x5.service.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Callback of database.
 */

public interface DatabaseCallback {

    void onDatabaseCreate(SQLiteDatabase db);

    void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
