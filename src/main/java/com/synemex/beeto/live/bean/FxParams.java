/*
 * Pairs one effect parameter name with a value fixed at construction. The four constructors limit
 * that value to a boxed Float, Integer, Boolean or String, and changeBeauty picks the AR Scene
 * setter by the value's type.
 */
package com.synemex.beeto.live.bean;

/**
 * One named effect parameter and its value (a Float, Integer, Boolean or String).
 */
public class FxParams {
    private final String key;
    private final Object value;

    public FxParams(String key, float value) {
        this.key = key;
        this.value = value;
    }

    public FxParams(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public FxParams(String key, boolean value) {
        this.key = key;
        this.value = value;
    }

    public FxParams(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public String getStringValue() {
        // Returns null unless the value is a String.
        return value instanceof String ? (String) value : null;
    }
}
