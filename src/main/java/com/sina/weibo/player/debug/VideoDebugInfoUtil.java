package com.sina.weibo.player.debug;

import com.sina.weibo.player.view.DisplayOptions;
import com.sina.weibo.player.view.DisplayOptionsHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The debug overlay's data: the last URL each source requested, kept while the overlay is on.
 */
public final class VideoDebugInfoUtil {
    private static final Map<String, String> REQUESTS = new ConcurrentHashMap<>();

    private VideoDebugInfoUtil() {
    }

    public static boolean isDebugInfoEnable() {
        return DisplayOptionsHelper.isEnable(DisplayOptions.SHOW_DEBUG_INFO);
    }

    static void recordRequest(String objectId, String url) {
        if (objectId != null && url != null) REQUESTS.put(objectId, url);
    }
}
