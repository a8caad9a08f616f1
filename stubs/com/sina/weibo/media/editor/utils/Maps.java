// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.utils;

import java.util.HashMap;
import java.util.Map;

public class Maps {
    /** A new map with the entries of both; b wins on a shared key. */
    public static <K, V> Map<K, V> union(Map<K, V> a, Map<K, V> b) {
        Map<K, V> map = new HashMap<>();
        if (a != null) {
            map.putAll(a);
        }
        if (b != null) {
            map.putAll(b);
        }
        return map;
    }
}
