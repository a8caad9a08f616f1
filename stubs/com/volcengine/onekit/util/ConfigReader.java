// Stand-in for the Volcengine OneKit SDK's config reader (an outside SDK, not served): reads the keys of
// the app's onekit-config.json in the assets; a missing file or key gives null (false).
package com.volcengine.onekit.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class ConfigReader {
    private static JSONObject read(Context context) {
        try (InputStream in = context.getAssets().open("onekit-config.json"); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static Object getValue(Context context, String key) {
        return read(context).opt(key);
    }

    public static String getString(Context context, String key) {
        Object value = getValue(context, key);
        return value == null ? null : value.toString();
    }

    public static boolean getBoolean(Context context, String key) {
        return read(context).optBoolean(key, false);
    }

    /** The value as the file stores it (encoded); decoding it is the SDK's business. */
    public static String getEncodedValue(Context context, String key) {
        return getString(context, key);
    }
}
