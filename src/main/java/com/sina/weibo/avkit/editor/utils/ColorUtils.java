/*
 * Packs float RGBA components in 0 to 1 into an ARGB int, rounding each channel to the nearest
 * 0–255 value.
 */
package com.sina.weibo.avkit.editor.utils;

/**
 * Color Utils
 */
public class ColorUtils {

    public static int rgbaToInt(float r, float g, float b, float a) {
        return (((int)(a * 255f + 0.5f) << 24) | ((int)(r * 255f + 0.5f) << 16) | ((int)(g * 255f + 0.5f) << 8)
                | (int)(b * 255f + 0.5f));
    }
}
