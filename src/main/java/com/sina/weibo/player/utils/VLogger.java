package com.sina.weibo.player.utils;

import android.util.Log;

import com.sina.weibo.player.WBPlayerSDK;

/**
 * The player's log: the tag is a string or the simple class name of the object that logs, the
 * messages are joined with " | ". Verbose and debug lines go out only when the SDK's debug mode is on.
 */
public class VLogger {
    private static final String PREFIX = "WBPlayer-";

    public static boolean debug() {
        return WBPlayerSDK.globalConfig().isDebugEnable();
    }

    private static String tag(Object tag) {
        if (tag == null) return PREFIX;
        return PREFIX + (tag instanceof String ? (String) tag : tag.getClass().getSimpleName());
    }

    private static String join(String... messages) {
        if (messages == null) return "";
        return String.join(" | ", messages);
    }

    public static void v(Object tag, String... messages) {
        if (debug()) Log.v(tag(tag), join(messages));
    }

    public static void d(Object tag, String... messages) {
        if (debug()) Log.d(tag(tag), join(messages));
    }

    public static void i(Object tag, String... messages) {
        Log.i(tag(tag), join(messages));
    }

    public static void w(Object tag, String... messages) {
        Log.w(tag(tag), join(messages));
    }

    public static void e(Object tag, String... messages) {
        Log.e(tag(tag), join(messages));
    }

    public static void e(Object tag, Throwable e, String... messages) {
        Log.e(tag(tag), join(messages), e);
    }
}
