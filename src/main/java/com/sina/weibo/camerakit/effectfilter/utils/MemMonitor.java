/*
 * Process-wide lazy singleton that snapshots device and process memory figures, in megabytes, into
 * a map for logging. getLog returns data only after updateInfo has run, and each updateInfo call
 * replaces the map rather than changing it.
 */
package com.sina.weibo.camerakit.effectfilter.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.HashMap;

public class MemMonitor {

    /**
     * Raw map that stays empty until the first updateInfo call.
     */
    private HashMap memLog = new HashMap();

    private static MemMonitor memMonitor;

    private MemMonitor() {

    }

    public static synchronized MemMonitor getInstance() {
        if (memMonitor == null) {
            memMonitor = new MemMonitor();
        }
        return memMonitor;
    }

    public void updateInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);

        memLog = new HashMap();
        // Dividing by 1048576 (2^20) gives whole megabytes, rounded down; for example, 3221225472
        // bytes becomes 3072.
        memLog.put("device_available_mem", memInfo.availMem / 1048576L);
        memLog.put("device_threshold_mem", memInfo.threshold / 1048576L);
        memLog.put("device_totalMem_mem", memInfo.totalMem / 1048576L);
        memLog.put("device_is_lowMemory", memInfo.lowMemory);


        // Runtime figures describe this process's heap, unlike the device-wide ActivityManager
        // values above.
        Runtime r = Runtime.getRuntime();
        memLog.put("device_runtime_total_mem", r.totalMemory() / 1048576);
        memLog.put("device_runtime_free_mem", r.freeMemory() / 1048576);
        memLog.put("device_runtime_max_mem", r.maxMemory() / 1048576);
    }



    /**
     * Returns the current map itself, so a caller holding an earlier result keeps the old snapshot
     * after updateInfo swaps in a new map.
     */
    public HashMap<String, Object> getLog() {
        return memLog;
    }

}
