/*
 * Reports build details of the native mediapro library, loading the same three native libraries
 * when the class is initialized. Each getter calls one native method. getLog gathers all four
 * strings into a map under keys prefixed with mediapro_ for logging.
 */
package com.sina.weibo.camerakit.utils;

import java.util.HashMap;

public class NativeVersion {
    static {
        System.loadLibrary("yuv");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("mediapro");
    }

    /**
     * Every call queries the native side again; nothing is cached.
     */
    public static HashMap<String, Object> getLog() {
        HashMap<String, Object> logMap = new HashMap<>();
        logMap.put("mediapro_version", getVersion());
        logMap.put("mediapro_branch", getBranch());
        logMap.put("mediapro_build_type", getBuildType());
        logMap.put("mediapro_build_time", getBuildTime());
        return logMap;
    }

    public static String getVersion() {
        return nativeBuildVersion();
    }

    public static String getBranch() {
        return nativeBuildBranch();
    }

    public static String getBuildType() {
        return nativeBuildType();
    }

    public static String getBuildTime() {
        return nativeBuildTime();
    }

    private static native String nativeBuildVersion();
    private static native String nativeBuildBranch();
    private static native String nativeBuildType();
    private static native String nativeBuildTime();
}
