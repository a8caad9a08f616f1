/*
 * Keeps one two-slot counter per source id in a concurrent map on a single shared instance. Slot 0
 * counts failed responses and slot 1 counts buffering events.
 */
package com.sina.weibo.player.strategy;

import com.sina.weibo.player.net.NetUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches the plays for signs that the strategy in use serves them badly: failed responses and
 * buffering, by source id.
 */
public final class VideoStrategyDetector {
    private static final VideoStrategyDetector INSTANCE = new VideoStrategyDetector();

    private final Map<String, int[]> counters = new ConcurrentHashMap<>();

    private VideoStrategyDetector() {
    }

    public static VideoStrategyDetector getInstance() {
        return INSTANCE;
    }

    private int[] counters(String objectId) {
        // The slots are created on first use, so an id that was never recorded has no entry.
        return counters.computeIfAbsent(objectId, k -> new int[2]);
    }

    public void recordOnPlayerResponse(String objectId, String response) {
        if (objectId == null) return;
        int code = NetUtils.parseResponseCode(response);
        // A parsed status code of 400 or above counts as a failure. Lower codes leave the counters
        // untouched and create no entry.
        if (code >= 400) counters(objectId)[0]++;
    }

    public void recordBuffering(String objectId) {
        if (objectId != null) counters(objectId)[1]++;
    }

    public void clear(String objectId) {
        if (objectId != null) counters.remove(objectId);
    }
}
