// Stand-in for the Meishe effect SDK (com.meicam.effect.sdk; a native renderer, not served): an effect
// keeps the values set on it, so that they can be read back.
package com.meicam.effect.sdk;

import com.meicam.sdk.NvsColor;

import java.util.HashMap;
import java.util.Map;

public class NvsEffect {
    private final String name;
    private final Map<String, Object> values = new HashMap<>();
    private float filterIntensity = 1f;

    NvsEffect(String name) {
        this.name = name;
    }

    /** The built-in effect name or the package id it was made from. */
    public String getBuiltinVideoFxName() {
        return name;
    }

    public void setStringVal(String key, String value) {
        values.put(key, value);
    }

    public String getStringVal(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void setBooleanVal(String key, boolean value) {
        values.put(key, value);
    }

    public boolean getBooleanVal(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    public void setIntVal(String key, int value) {
        values.put(key, value);
    }

    public int getIntVal(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public void setFloatVal(String key, double value) {
        values.put(key, value);
    }

    public double getFloatVal(String key) {
        Object value = values.get(key);
        return value instanceof Double ? (Double) value : 0;
    }

    public void setColorVal(String key, NvsColor value) {
        values.put(key, value);
    }

    public NvsColor getColorVal(String key) {
        Object value = values.get(key);
        return value instanceof NvsColor ? (NvsColor) value : null;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }
}
