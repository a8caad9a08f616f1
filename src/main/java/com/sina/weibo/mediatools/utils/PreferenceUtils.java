/*
 * Static helpers that look up a private SharedPreferences file by name from the SDK's app context
 * on every call and read or write int and string values in it.
 */
package com.sina.weibo.mediatools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.SdkManager;

/**
 * Values kept in the app's SharedPreferences file of the given name.
 */
public class PreferenceUtils {

    private static SharedPreferences preferences(String name) {
        return SdkManager.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putInt(String name, String key, int value) {
        // apply updates memory at once, so a following getInt sees the value, and writes to disk
        // in the background.
        preferences(name).edit().putInt(key, value).apply();
    }

    /**
     * defValue comes back when the key is absent; SharedPreferences throws ClassCastException if
     * the key holds another type.
     */
    public static int getInt(String name, String key, int defValue) {
        return preferences(name).getInt(key, defValue);
    }

    public static void putString(String name, String key, String value) {
        preferences(name).edit().putString(key, value).apply();
    }

    public static String getString(String name, String key, String defValue) {
        return preferences(name).getString(key, defValue);
    }
}
