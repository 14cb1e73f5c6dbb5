package com.x5.library.util;

import android.util.Log;

/**
 * Static logger whose tag is an object: a String is used as it is, any other object gives its
 * class's simple name.
 */
public class LogUtil {

    public static void v(Object tag, String msg) {
        Log.v(tagOf(tag), msg);
    }

    public static void d(Object tag, String msg) {
        Log.d(tagOf(tag), msg);
    }

    public static void d(Object tag, Throwable tr) {
        Log.d(tagOf(tag), "", tr);
    }

    public static void i(Object tag, String msg) {
        Log.i(tagOf(tag), msg);
    }

    public static void w(Object tag, String msg) {
        Log.w(tagOf(tag), msg);
    }

    public static void w(Object tag, Throwable tr) {
        Log.w(tagOf(tag), tr);
    }

    public static void e(Object tag, String msg) {
        Log.e(tagOf(tag), msg);
    }

    public static void e(Object tag, Throwable tr) {
        Log.e(tagOf(tag), "", tr);
    }

    private static String tagOf(Object tag) {
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }
}
