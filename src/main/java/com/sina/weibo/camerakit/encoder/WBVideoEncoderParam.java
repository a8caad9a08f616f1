/*
 * Holds video encoding settings: size, fps, bitrate, GOP size, profile, rotation, speed, split and
 * moov flags, and GPS position. Width and height are forced even when read, and setGps builds a
 * compact location string.
 */
package com.sina.weibo.camerakit.encoder;

import com.sina.weibo.camerakit.utils.KeepNotProguard;

import java.util.Locale;

@KeepNotProguard
public class WBVideoEncoderParam {
    /**
     * Default bitrate and GOP size apply until the setters change them; fps stays 0 until setFps.
     */
    public static final double DEFAULT_BIRATE = 9999999.0d;
    public static final int DEFAULT_FRAME_RATE = 30;
    public static final int DEFAULT_GOP_INTERVAL_SIZE = 3;
    public static final float DEFAULT_SPEED = 1.0f;
    private int encoderProfile = 1;
    private int fps;
    private String geoStr;
    private int gopSize = DEFAULT_GOP_INTERVAL_SIZE;
    public float latitude;
    public float longitude;
    private double bitrate = DEFAULT_BIRATE;
    private int height;
    private int width;
    private boolean needSplit = false;
    public boolean needTransMoov = true;
    private int rotation = 0;
    private float speed = DEFAULT_SPEED;

    public WBVideoEncoderParam(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public double getBitrate() {
        return this.bitrate;
    }

    public int getEncoderProfile() {
        return this.encoderProfile;
    }

    public int getFps() {
        return this.fps;
    }

    public int getGopSize() {
        return this.gopSize;
    }

    /**
     * Rounds an odd height down and stores it, so 721 becomes 720 on this and later reads;
     * synchronized so concurrent reads round only once.
     */
    public synchronized int getHeight() {
        if ((this.height & 1) != 0) {
            this.height--;
        }
        return this.height;
    }

    public int getRotation() {
        return this.rotation;
    }

    public float getSpeed() {
        return this.speed;
    }

    /**
     * Rounds an odd width down and stores it, so 1081 becomes 1080.
     */
    public synchronized int getWidth() {
        if ((this.width & 1) != 0) {
            this.width--;
        }
        return this.width;
    }

    public boolean isNeedSplit() {
        return this.needSplit;
    }

    public boolean isNeedTransMoov() {
        return this.needTransMoov;
    }

    public void setBitrate(double bitrate) {
        this.bitrate = bitrate;
    }

    public void setEncoderProfile(int encoderProfile) {
        this.encoderProfile = encoderProfile;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setGopSize(int gopSize) {
        this.gopSize = gopSize;
    }

    /**
     * Latitude and longitude are always stored, but geoStr is rebuilt only when both are nonzero;
     * otherwise it keeps its earlier value, null at first.
     */
    public void setGps(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        if (!(latitude == 0.0f || longitude == 0.0f)) {
            // Signed, three decimals each, joined without a separator: 12.34567 and -7.5 give
            // "+12.346-7.500".
            this.geoStr = String.format(Locale.ENGLISH, "%+.3f", new Object[]{Float.valueOf(latitude)}) + String.format(Locale.ENGLISH, "%+.3f", new Object[]{Float.valueOf(longitude)});
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setNeedSplit(boolean needSplit) {
        this.needSplit = needSplit;
    }

    /**
     * Sets the public field that isNeedTransMoov returns.
     */
    public void setNeedTransMoov(boolean needTranModoov) {
        this.needTransMoov = needTranModoov;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
