package com.sina.weibo.player.utils;

/**
 * The host's view of the app: whether it runs in the foreground ("foreground"/"background").
 */
public interface AppSceneDetector {
    String getAppRunningState();
}
