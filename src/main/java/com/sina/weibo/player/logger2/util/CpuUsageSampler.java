package com.sina.weibo.player.logger2.util;

import android.os.Process;
import android.os.SystemClock;

/**
 * The CPU share this process used during a play: from startSample to stopSample, in percent of
 * one core.
 */
public class CpuUsageSampler {
    private long startCpu = -1;
    private long startWall;

    public void startSample() {
        startCpu = Process.getElapsedCpuTime();
        startWall = SystemClock.elapsedRealtime();
    }

    public float stopSample() {
        if (startCpu < 0) return 0;
        long wall = SystemClock.elapsedRealtime() - startWall;
        long cpu = Process.getElapsedCpuTime() - startCpu;
        startCpu = -1;
        return wall > 0 ? cpu * 100f / wall : 0;
    }
}
