package com.sina.weibo.player.core;

import android.text.TextUtils;

import com.sina.weibo.player.model.VideoSource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers where each source stopped, by its play-position key (its id unless set; a source
 * without a key is not recorded), so that the next open starts there. A position of 0 forgets it.
 */
public final class PlayPositionRecorder {
    private static final int MAX = 100;
    private static final Map<String, Integer> POSITIONS = new LinkedHashMap<String, Integer>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
            return size() > MAX;
        }
    };

    private PlayPositionRecorder() {
    }

    private static String keyOf(VideoSource source) {
        return source != null ? source.getPlayPositionKey() : null;
    }

    public static synchronized void markPosition(VideoSource source, int position) {
        String key = keyOf(source);
        if (TextUtils.isEmpty(key)) return;
        if (position > 0) POSITIONS.put(key, position);
        else POSITIONS.remove(key);
    }

    /**
     * The recorded position in milliseconds, or -1 when there is none.
     */
    public static synchronized int getMarkedPosition(VideoSource source) {
        String key = keyOf(source);
        Integer position = !TextUtils.isEmpty(key) ? POSITIONS.get(key) : null;
        return position != null ? position : -1;
    }
}
