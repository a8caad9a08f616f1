/*
 * Holds one log entry as an insertion-ordered map of named values under a type and an immediately
 * flag. Callers fill it with put or putAll, read it back typed or as text, and turn it into JSON
 * for writing. Null keys and null values are dropped on entry, so every stored value is non-null.
 */
package com.sina.weibo.player.logger2.upload;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log entry of a type ("video", "actionlog", a live type, ...): named values, and whether it
 * should go out at once.
 */
public class LogRecord {
    public final String type;
    public boolean immediately;
    /**
     * Keeps values in the order first put, which getAll, toJson and toString reproduce; putting an
     * existing key replaces the value but keeps its place.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public LogRecord(String type) {
        this(type, false);
    }

    public LogRecord(String type, boolean immediately) {
        this.type = type;
        this.immediately = immediately;
    }

    /**
     * Copies the type, the flag and the map entries; the value objects themselves are shared with
     * the other record.
     */
    public LogRecord(LogRecord other) {
        this(other.type, other.immediately);
        values.putAll(other.values);
    }

    public LogRecord put(String key, Object value) {
        if (key != null && value != null) values.put(key, value);
        return this;
    }

    public void putAll(Map<String, ?> map) {
        if (map == null) return;
        for (Map.Entry<String, ?> entry : map.entrySet()) put(entry.getKey(), entry.getValue());
    }

    public Object get(String key) {
        return values.get(key);
    }

    public <T> T get(String key, Class<T> type) {
        Object value = values.get(key);
        // Returns null both for a missing key and for a value of another type, e.g. a stored
        // Integer asked for as String.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value != null ? value.toString() : null;
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    public Map<String, Object> getAll() {
        return new LinkedHashMap<>(values);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            try {
                Object value = entry.getValue();
                // Numbers, booleans and JSON objects or arrays keep their JSON type, and anything
                // else goes in as its toString text. A put that throws, such as one for a NaN
                // double, skips only that key.
                json.put(entry.getKey(), value instanceof Number || value instanceof Boolean
                        || value instanceof JSONObject || value instanceof org.json.JSONArray ? value : value.toString());
            } catch (JSONException ignored) {
            }
        }
        return json;
    }

    @Override
    public String toString() {
        return type + toJson();
    }
}
