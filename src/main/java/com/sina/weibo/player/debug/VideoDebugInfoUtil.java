/*
 * One check for the debug overlay, read from the SHOW_DEBUG_INFO display option.
 */
package com.sina.weibo.player.debug;

import com.sina.weibo.player.view.DisplayOptions;
import com.sina.weibo.player.view.DisplayOptionsHelper;

/**
 * Whether the debug overlay is on.
 */
public final class VideoDebugInfoUtil {
    private VideoDebugInfoUtil() {
    }

    public static boolean isDebugInfoEnable() {
        return DisplayOptionsHelper.isEnable(DisplayOptions.SHOW_DEBUG_INFO);
    }
}
