/*
 * Collects key-value pairs in a JSONObject for the ext field of an action log, with chainable
 * puts. toString() renders the pairs as JSON text.
 */
package com.sina.weibo.player.logger2.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "ext" part of an action log: named values, written out as JSON text.
 */
public class ActionExtBuffer {
    private final JSONObject values = new JSONObject();

    public ActionExtBuffer put(String key, Object value) {
        // Null keys or values are skipped, and a put that JSON rejects is dropped, so a chain of
        // puts never throws.
        if (key == null || value == null) return this;
        try {
            values.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public ActionExtBuffer put(String key, int value) {
        return put(key, (Object) value);
    }

    public ActionExtBuffer put(String key, long value) {
        return put(key, (Object) value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
