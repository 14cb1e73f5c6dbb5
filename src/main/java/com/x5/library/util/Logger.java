/*
 * Thin static wrappers over android.util.Log, one per level. Each takes the caller's tag except
 * warn(String), which uses the fixed tag.
 */
package com.x5.library.util;

import android.util.Log;

/**
 * Static logger with String tags, writing through android.util.Log.
 */
public class Logger {

    /**
     * Tag used only by warn(String).
     */
    private static final String TAG = "X5";

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, Throwable tr) {
        // The empty message still lets Log print the throwable's stack trace.
        Log.d(tag, "", tr);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, Throwable tr) {
        Log.w(tag, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }

    /**
     * Writes the same as error(tag, msg).
     */
    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Writes the same as error(tag, tr).
     */
    public static void logException(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }
}
