/*
 * Stores each config as a string under its tag in one private SharedPreferences file. The file is
 * fetched again through the app context on every call.
 */
package com.sina.weibo.uploadkit.upload.configurator;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.uploadkit.Uploadkit;

/**
 * Saves configs in the app's SharedPreferences; a null tag saves and finds nothing.
 */
public class SimpleConfigSaver implements ConfigSaver {

    /**
     * Configs saved earlier are found only under this file name.
     */
    private static final String PREFERENCES = "wb_uploadkit_configs";

    private SharedPreferences preferences() {
        return Uploadkit.context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public void save(String tag, String config) {
        if (tag != null) {
            // commit writes synchronously, so the value is stored before save returns and the
            // calling thread waits for the write.
            preferences().edit().putString(tag, config).commit();
        }
    }

    @Override
    public String read(String tag) {
        // A null tag returns null without opening the preferences, and an unknown tag also gives
        // null.
        return tag == null ? null : preferences().getString(tag, null);
    }

    @Override
    public void delete(String tag) {
        if (tag != null) {
            preferences().edit().remove(tag).commit();
        }
    }

    public static class Factory implements ConfigSaver.Factory {

        @Override
        public ConfigSaver create() {
            return new SimpleConfigSaver();
        }
    }
}
