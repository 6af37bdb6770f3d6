package com.couchbase.lite.util;

/**
 * Stand-in for Couchbase Lite 1.x's logger (see com.couchbase.lite.Database): passes messages on
 * to android.util.Log.
 */
public class Log {

    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }
}
