/*
 * Reads device facts on each call from the SDK context's display metrics and from the build info;
 * the context must be set.
 */
package com.sina.weibo.player.utils;

import android.os.Build;
import android.util.DisplayMetrics;

import com.sina.weibo.player.WBPlayerSDK;

public class DeviceUtils {
    private static DisplayMetrics metrics() {
        return WBPlayerSDK.globalConfig().context().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dip2px(float dip) {
        // Rounds half up: 10 dip at density 2.75 is 27.5, and adding 0.5 gives 28.
        return (int) (dip * metrics().density + 0.5f);
    }

    public static String getCpuName() {
        return Build.HARDWARE;
    }
}
