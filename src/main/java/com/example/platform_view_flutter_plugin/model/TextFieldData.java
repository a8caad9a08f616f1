/*
 * Holds a text field's configuration decoded from a map. Absent numeric fields are marked -1, and
 * missing text, hint and colour become empty strings. Several getters turn those markers into
 * defaults and store the default back, so later reads see it. Others return -1 unchanged, so
 * callers must treat -1 as unset. Light and dark TextTheme entries are parsed only when the map
 * holds a nested map under their key.
 */
package com.example.platform_view_flutter_plugin.model;

import java.util.HashMap;
import java.util.Map;

public class TextFieldData {
    int minLines;
    int maxLines;
    double width;
    double height;
    double maxHeight;
    String text;
    String hint;
    int themeMode;
    int languageMode;
    String textColor;
    TextTheme normalTextTheme;
    TextTheme darkTextTheme;
    double lineSpacing;
    int textSize;
    int fontWeight;
    int inputMaxNumberOfLines;

    public static TextFieldData fromMap(Map map) {
        TextFieldData data = new TextFieldData();

        // Integer fields need Integer values and size fields Double values in the map; a missing
        // key stores -1.
        data.minLines = map.get("minLines") == null ? -1 : (int) map.get("minLines");
        data.maxLines = map.get("maxLines") == null ? -1 : (int) map.get("maxLines");
        data.width = map.get("width") == null ? -1 : (double) map.get("width");
        data.height = map.get("height") == null ? -1 : (double) map.get("height");
        data.maxHeight = map.get("maxHeight") == null ? -1 : (double) map.get("maxHeight");
        data.text = map.get("text") == null ? "" : (String) map.get("text");
        data.hint = map.get("hint") == null ? "" : (String) map.get("hint");
        data.themeMode = map.get("themeMode") == null ? -1 : (int) map.get("themeMode");
        data.languageMode = map.get("languageMode") == null ? -1 : (int) map.get("languageMode");
        data.textColor = map.get("textColor") == null ? "" : (String) map.get("textColor");
        data.textSize = map.get("textSize") == null ? -1 : (int) map.get("textSize");
        data.lineSpacing = map.get("lineSpacing") == null ? -1 : (double) map.get("lineSpacing");
        data.fontWeight = map.get("fontWeight") == null ? -1 : (int) map.get("fontWeight");
        data.inputMaxNumberOfLines = map.get("inputMaxNumberOfLines") == null ? -1 : (int) map.get("inputMaxNumberOfLines");


        final Object normalTextThemeObj = map.get("normalTextTheme");
        // A missing theme, or one that is not a map, leaves the field null, so getNormalTextTheme
        // and getDarkTextTheme can return null.
        if (normalTextThemeObj instanceof Map)
            data.normalTextTheme = TextTheme.fromMap((Map) normalTextThemeObj);

        final Object darkTextThemeObj = map.get("darkTextTheme");
        if (darkTextThemeObj instanceof Map)
            data.darkTextTheme = TextTheme.fromMap((Map) darkTextThemeObj);

        return data;
    }

    public TextTheme getDarkTextTheme() {
        return darkTextTheme;
    }

    /**
     * Returns the raw value, -1 when the key was absent. getHeight, getInputMaxNumberOfLines,
     * getMaxHeight, getMaxLines and getWidth behave the same way.
     */
    public int getFontWeight() {
        return fontWeight;
    }

    public double getHeight() {
        return height;
    }

    public String getHint() {
        return hint;
    }

    public int getInputMaxNumberOfLines() {
        return inputMaxNumberOfLines;
    }

    public int getLanguageMode() {
        // A missing language mode becomes 0 and is written back to the field.
        if (languageMode == -1)
            languageMode = 0;

        return languageMode;
    }

    public double getLineSpacing() {
        // Any negative spacing, not only the -1 marker, is clamped to 0 and stored.
        if (lineSpacing < 0)
            lineSpacing = 0;

        return lineSpacing;
    }

    public double getMaxHeight() {
        return maxHeight;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getMinLines() {
        // A missing minimum becomes a single line; an explicit 0 is kept.
        if (minLines == -1)
            minLines = 1;

        return minLines;
    }

    public TextTheme getNormalTextTheme() {
        return normalTextTheme;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        // An empty colour becomes opaque black in #AARRGGBB form. After fromMap the field is a
        // string, never null, so equals can be called on it.
        if (textColor.equals(""))
            textColor = "#FF000000";

        return textColor;
    }

    public int getTextSize() {
        // Zero or negative sizes become 14, so an explicit 0 is treated like a missing value.
        if (textSize <= 0)
            textSize = 14;

        return textSize;
    }

    public int getThemeMode() {
        // Unlike the getters above, this maps -1 to 0 without changing the field.
        return themeMode == -1 ? 0 : themeMode;
    }

    public double getWidth() {
        return width;
    }

    public Map toMap() {
        Map stateData = new HashMap();
        stateData.put("", "");
        return stateData;
    }

    /**
     * Text and hint colours for one theme. Each is stored as a "#" string, or as an empty string
     * when the key is missing or the value does not start with "Color(".
     */
    public static class TextTheme {

        String textColor;
        String hintTextColor;

        public static TextTheme fromMap(Map map) {
            TextTheme textTheme = new TextTheme();

            textTheme.textColor = parseColor(map.get("textColor") == null ? null : (String) map.get("textColor"));
            textTheme.hintTextColor = parseColor(map.get("hintTextColor") == null ? null : (String) map.get("hintTextColor"));
            final String bgTextColor = parseColor(map.get("backgroundColor") == null ? null : (String) map.get("backgroundColor"));

            return textTheme;
        }

        // Turns a Dart "Color(0x...)" string into "#..."
        private static String parseColor(String string) {
            String color = "";

            if (string != null) {
                if (string.startsWith("Color(")) {
                    // The substring drops "Color(" and the two characters after it, which are "0x"
                    // in Dart's form, along with the closing parenthesis: "Color(0xff2196f3)"
                    // becomes "#ff2196f3".
                    color = "#" + string.substring(8, string.length() - 1);
                }
            }
            return color;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public String getTextColor() {
            return textColor;
        }
    }
}
