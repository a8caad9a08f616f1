/*
 * Holds video capture and encoding settings in a mutable object that you get from create() and
 * adjust with chained setters. Each setter stores its argument as given and returns the same
 * instance. The fields start at the defaults declared below. A config that is created and never
 * changed therefore reports 24 fps, a 500 to 2200 bitrate range, a 720x1280 resolution and no
 * mirroring.
 */
package cn.rongcloud.rtc.wrapper.config;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoFps;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoResolution;

public final class RCRTCIWVideoConfig {
    private RCRTCIWVideoFps fps = RCRTCIWVideoFps.FPS_24;
    private int minBitrate = 500;
    private int maxBitrate = 2200;
    private RCRTCIWVideoResolution resolution = RCRTCIWVideoResolution.RESOLUTION_720_1280;
    private boolean mirror = false;

    private RCRTCIWVideoConfig() {
    }

    /**
     * The constructor is private, so this is the only way to get an instance. Every call returns a
     * fresh object carrying the field defaults.
     */
    public static RCRTCIWVideoConfig create() {
        return new RCRTCIWVideoConfig();
    }

    public RCRTCIWVideoFps getFps() {
        return fps;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public RCRTCIWVideoResolution getResolution() {
        return resolution;
    }

    public boolean isMirror() {
        return mirror;
    }

    public RCRTCIWVideoConfig setFps(RCRTCIWVideoFps fps) {
        this.fps = fps;
        return this;
    }

    public RCRTCIWVideoConfig setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
        return this;
    }

    public RCRTCIWVideoConfig setMinBitrate(int minBitrate) {
        this.minBitrate = minBitrate;
        return this;
    }

    public RCRTCIWVideoConfig setMirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public RCRTCIWVideoConfig setResolution(RCRTCIWVideoResolution resolution) {
        this.resolution = resolution;
        return this;
    }
}
