/*
 * Converts strings and loosely typed map values into numbers, returning the caller's default
 * instead of throwing. The parse helpers fall back on null, empty or malformed text. The map
 * getters fall back when the key is absent or the stored object is not exactly the requested boxed
 * type.
 */
package com.sina.weibo.player.utils;

import android.text.TextUtils;

import java.util.Map;

public class NumberUtils {

    public static float safeParseFloat(String floatValue, float defaultValue) {
        if (!TextUtils.isEmpty(floatValue)) {
            try {
                return Float.parseFloat(floatValue);
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    public static double safeParseDouble(String doubleValue, float defaultValue) {
        if (!TextUtils.isEmpty(doubleValue)) {
            try {
                return Double.parseDouble(doubleValue);
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    /**
     * Example: "42" gives 42, while "12a" or " 5" make parseInt throw NumberFormatException and
     * yield defaultValue.
     */
    public static int safeParseInt(String intValue, int defaultValue) {
        if (!TextUtils.isEmpty(intValue)) {
            try {
                return Integer.parseInt(intValue);
            } catch (NumberFormatException e) {
            }
        }

        return defaultValue;
    }

    public static float safeGetFloat(Map<String, Object> map, String key, float defaultValue) {
        Object valueObj = map.get(key);
        if (valueObj instanceof Float)
            return (Float) valueObj;
        else
            return defaultValue;
    }

    /**
     * There is no widening: an Integer stored under key yields defaultValue here, not its value.
     * The map itself must be non-null, since map.get is called on it directly.
     */
    public static long safeGetLong(Map<String, Object> map, String key, long defaultValue) {
        Object valueObj = map.get(key);
        if (valueObj instanceof Long)
            return (Long) valueObj;
        else
            return defaultValue;
    }

    public static int safeGetInt(Map<String, Object> map, String key, int defaultValue) {
        Object valueObj = map.get(key);
        if (valueObj instanceof Integer)
            return (Integer) valueObj;
        else
            return defaultValue;
    }
}
