/*
 * Sends all editor logging to android.util.Log under one tag. The enabled flag is static and
 * shared by every caller, so a single enableLog call turns verbose, debug and info output on or
 * off for the whole process.
 */
package com.sina.weibo.avkit.editor.utils.log;

import android.util.Log;

/**
 * The editor's log. A message with arguments is formatted with String.format. Warnings and errors
 * are always written; the other levels only once enableLog(true) was called.
 */
public class ELog {
    private static final String TAG = "VideoEdit";
    private static boolean enabled;

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    private static String format(String message, Object... args) {
        // Without arguments the message is used as it is, so a "%" in it is never parsed as a
        // format; a null message becomes "null".
        return args == null || args.length == 0 ? String.valueOf(message) : String.format(message, args);
    }

    public static void v(String message, Object... args) {
        if (enabled) {
            Log.v(TAG, format(message, args));
        }
    }

    public static void d(String message, Object... args) {
        if (enabled) {
            Log.d(TAG, format(message, args));
        }
    }

    public static void i(String message, Object... args) {
        if (enabled) {
            Log.i(TAG, format(message, args));
        }
    }

    public static void w(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    /**
     * The throwable goes to Log.e, so its stack trace is logged after the formatted message.
     */
    public static void e(Throwable throwable, String message, Object... args) {
        Log.e(TAG, format(message, args), throwable);
    }
}
