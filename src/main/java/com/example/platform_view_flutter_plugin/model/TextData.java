/*
 * Holds a text view's content and styling, built from a decoded map by one of two factories.
 * fromMap reads every field with defaults: 0 for textAlign and height, empty strings for text,
 * typeFace and hint, and null for the colours. fromMapWithBackground reads only the three colours,
 * taking the background from the key "textBGColor". The getters return fields as stored, except
 * getText and getTextColor, which supply defaults.
 */
package com.example.platform_view_flutter_plugin.model;

import java.util.Map;

public class TextData {

    private String text;
    private String strokeColor;
    private String textColor;
    double height;
    private int textAlign;
    private String textBackgroundColor;
    private String hint;
    private String typeFace;

    public static TextData fromMap(Map map) {
        TextData data = new TextData();
        // The casts need Integer and Double values under these keys; a missing key takes the
        // default instead.
        data.textAlign = map.get("textAlign") == null ? 0 : (int) map.get("textAlign");
        data.height = map.get("height") == null ? 0 : (double) map.get("height");
        data.text = map.get("text") == null ? "" : (String) map.get("text");
        data.textColor = map.get("textColor") == null ? null : (String) map.get("textColor");
        data.strokeColor = map.get("strokeColor") == null ? null : (String) map.get("strokeColor");
        data.textBackgroundColor = map.get("textBackgroundColor") == null ? null : (String) map.get("textBackgroundColor");

        final String cursorColor = map.get("cursorColor") == null ? null : (String) map.get("cursorColor");
        data.typeFace = map.get("typeFace") == null ? "" : (String) map.get("typeFace");
        data.hint = map.get("hint") == null ? "" : (String) map.get("hint");
        return data;
    }

    public static TextData fromMapWithBackground(Map map) {
        TextData data = new TextData();
        data.textColor = map.get("textColor") == null ? null : (String) map.get("textColor");
        data.strokeColor = map.get("strokeColor") == null ? null : (String) map.get("strokeColor");
        data.textBackgroundColor = map.get("textBGColor") == null ? null : (String) map.get("textBGColor");
        return data;
    }

    public double getHeight() {
        return height;
    }

    public String getHint() {
        return hint;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public String getText() {
        // text is null when the object came from fromMapWithBackground, which never sets it; it is
        // then returned as an empty string.
        if (text == null || text.isEmpty()) {
            return "";
        } else {
            return text;
        }
    }

    public int getTextAlign() {
        return textAlign;
    }

    public String getTextBackgroundColor() {
        return textBackgroundColor;
    }

    public String getTextColor() {
        // A missing text colour falls back to black in #RRGGBB form.
        return textColor == null ? "#000000" : textColor;
    }

    public String getTypeFace() {
        return typeFace;
    }
}
