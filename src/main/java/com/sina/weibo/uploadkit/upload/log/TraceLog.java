/*
 * Stores start and end wall-clock times in milliseconds for each key in one map, under the key
 * joined with a start or end suffix, and derives durations from them.
 */
package com.sina.weibo.uploadkit.upload.log;

import java.util.HashMap;
import java.util.Map;

public class TraceLog {
    private Map<String, Long> mTraceMap = new HashMap<>();
    private String mStartSuffix = "_start";
    private String mEndSuffix = "_end";

    private String startKey(String key) {
        return key + mStartSuffix;
    }

    private String endKey(String key) {
        return key + mEndSuffix;
    }

    public long getTraceStart(String key) {
        Long time = mTraceMap.get(startKey(key));
        // -1 marks a missing timestamp.
        return time != null ? time : -1;
    }

    public long getTraceEnd(String key) {
        Long time = mTraceMap.get(endKey(key));
        return time != null ? time : -1;
    }

    public long duration(String key) {
        // With only one of the two timestamps recorded, this returns -1.
        long start = getTraceStart(key);
        long end = getTraceEnd(key);
        if (start == -1 || end == -1) {
            return -1;
        }
        // For a start of 1000 and an end of 1450 this returns 450; a start recorded after the end
        // gives a negative result.
        return end - start;
    }

    public void recordTraceStart(String key) {
        // Recording again for the same key overwrites the earlier time.
        mTraceMap.put(startKey(key), System.currentTimeMillis());
    }

    public void recordTraceEnd(String key) {
        mTraceMap.put(endKey(key), System.currentTimeMillis());
    }

    public void setTraceStartSuffix(String suffix) {
        // Keys are built at lookup time, so changing a suffix hides times recorded under the old
        // one, and the getters then return -1.
        mStartSuffix = suffix;
    }

    public void setTraceEndSuffix(String suffix) {
        mEndSuffix = suffix;
    }
}
