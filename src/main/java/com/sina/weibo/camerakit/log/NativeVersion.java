/*
 * Exposes build metadata of the native mediapro library through static native calls: version,
 * branch, build type and build time. getLog bundles the four values into a map under keys prefixed
 * with mediapro_.
 */
package com.sina.weibo.camerakit.log;

import java.util.HashMap;

public class NativeVersion {
    static {
        // Runs once, when the class is first initialized; if the library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and class initialization fails.
        System.loadLibrary("mediapro");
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

    private static native String nativeBuildTime();

    private static native String nativeBuildType();

    private static native String nativeBuildBranch();

    private static native String nativeBuildVersion();

    /**
     * Builds a new map on each call, calling into native code four times.
     */
    public static HashMap<String, Object> getLog() {
        HashMap<String, Object> log = new HashMap<>();
        log.put("mediapro_version", getVersion());
        log.put("mediapro_branch", getBranch());
        log.put("mediapro_build_type", getBuildType());
        log.put("mediapro_build_time", getBuildTime());
        return log;
    }
}
