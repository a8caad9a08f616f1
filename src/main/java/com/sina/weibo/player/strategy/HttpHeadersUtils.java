/*
 * Converts between the engine's header block and a map, keeping entry order in both directions.
 */
package com.sina.weibo.player.strategy;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine's header block ("Name: value\r\n" lines) to a map and back.
 */
public final class HttpHeadersUtils {
    private HttpHeadersUtils() {
    }

    public static Map<String, String> parseHttpHeaders(String headers) {
        // Empty or null input gives null, whereas a non-empty block with no usable line gives an
        // empty map.
        if (TextUtils.isEmpty(headers)) return null;
        Map<String, String> map = new LinkedHashMap<>();
        // Splits on LF with an optional CR. A line with no colon, or one that starts with a colon,
        // is skipped. Only the first colon splits, so "X: a:b" maps X to "a:b". A repeated name
        // keeps its first position but takes its last value.
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) map.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        return map;
    }

    public static String headers2String(Map<String, String> headers) {
        if (headers == null) return null;
        StringBuilder block = new StringBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) continue;
            block.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
        }
        return block.toString();
    }
}
