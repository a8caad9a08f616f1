/*
 * Estimates frames per second when getFps is called once per frame. It counts calls and, once at
 * least a second has passed since the window began, recomputes the rate and starts a new window.
 */
package com.sina.weibo.camerakit.utils;

public class WBFpsUtils {

    private long count = 0;
    private long mLastTimeStamp;
    private float fps = 30;

    public float getFps() {
        if (mLastTimeStamp == 0)
            mLastTimeStamp = System.currentTimeMillis();
        count++;
        long curTimeStamp = System.currentTimeMillis();
        long timeInterval = curTimeStamp - mLastTimeStamp;
        // Within a window the previous estimate is returned, which is 30 before the first full
        // second.
        if (timeInterval < 1000)
            return fps;
        mLastTimeStamp = curTimeStamp;
        // For example, 45 calls over 1500 ms give 45 * 1000 / 1500 = 30 fps.
        fps = count * 1000.0f / timeInterval;
        count = 0;
        return fps;
    }
}
