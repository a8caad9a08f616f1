/*
 * Text directions, each carrying a one-character marker string returned by getValue.
 */
package com.example.platform_view_flutter_plugin;

public enum TextDirection {
    LTR("\u200E"),
    RTL("\u061C");

    private String value;

    TextDirection(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
