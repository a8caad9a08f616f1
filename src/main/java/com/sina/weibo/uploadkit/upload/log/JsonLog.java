/*
 * Wraps a JSONObject so callers can add values without handling JSONException. Each put catches
 * the exception, prints its stack trace and leaves the object without that key.
 */
package com.sina.weibo.uploadkit.upload.log;

import org.json.JSONException;
import org.json.JSONObject;

class JsonLog {

    private final JSONObject json;

    JsonLog() {
        json = new JSONObject();
    }

    /**
     * JSONObject.get throws when the key is missing, so the catch path yields false; a present key
     * returns true whatever its value.
     */
    boolean hasKey(String key) {
        try {
            //noinspection unused
            Object value = json.get(key);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void put(String key, long value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void put(String key, boolean value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject rejects NaN and infinite doubles with JSONException, so such values are not
     * stored.
     */
    void put(String key, double value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void put(String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the wrapped object itself, so later puts also show up in a result returned earlier.
     */
    JSONObject toJson() {
        return json;
    }
}
