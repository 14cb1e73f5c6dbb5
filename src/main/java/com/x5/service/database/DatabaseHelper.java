/*
 * Opens the app's single SQLite database file, named te_database, and hands schema work to
 * registered DatabaseCallback objects. getInstance builds one shared helper, addCallback queues
 * schema owners, and getDatabase opens the writable database on its first call. That first open is
 * what makes SQLiteOpenHelper run onCreate or onUpgrade, so callbacks must be added before the
 * first getDatabase call or they miss creation.
 */
package com.x5.service.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.x5.library.util.Logger;

import java.util.ArrayList;

/**
 * SQLite Database Helper.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database with the
     * stored and new versions, for example 1 and 2.
     */
    private static final int VERSION = 1;
    private static DatabaseHelper instance;

    private SQLiteDatabase database = null;

    private ArrayList<DatabaseCallback> callbacks = new ArrayList<>();

    private DatabaseHelper(Context context) {

        super(context, "te_database", null, VERSION);
    }

    /**
     * Get singleton helper.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Get database instance.
     */
    public SQLiteDatabase getDatabase() {
        if (database == null) {
            // Opens through the shared instance; the result is cached so later calls skip the
            // open.
            database = instance.getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creation by all callbacks commits as one unit: if any callback throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every table made so
        // far.
        db.beginTransaction();
        try {
            Object[] list = snapshotCallbacks();
            if (list != null) {
                for (int i = 0; i < list.length; ++i) {
                    ((DatabaseCallback) list[i]).onDatabaseCreate(db);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Object[] list = snapshotCallbacks();
        if (list != null) {
            for (int i = 0; i < list.length; ++i) {
                ((DatabaseCallback) list[i]).onDatabaseUpgrade(db, oldVersion, newVersion);
            }
        }
    }

    @Override
    protected void finalize() {
        close();
        try {
            super.finalize();
        } catch (Throwable e) {
            Logger.warn(e.getMessage());
        }
    }

    /**
     * Register callback.
     */
    public void addCallback(DatabaseCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    /**
     * Copies the list under the lock so callbacks run without holding it; returns null rather than
     * an empty array when none are registered, which both callers check for.
     */
    private Object[] snapshotCallbacks() {
        Object[] list = null;
        synchronized (callbacks) {
            if (callbacks.size() > 0) {
                list = callbacks.toArray();
            }
        }
        return list;
    }
}
