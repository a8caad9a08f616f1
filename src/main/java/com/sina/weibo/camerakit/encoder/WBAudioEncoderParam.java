/*
 * Holds the audio settings an encoder reads: sample rate, channels, bitrate, samples per frame,
 * frame rate, channel mask, background-music seek and volume, original-audio volume,
 * echo-cancellation flag and playback speed. The two constructors fill different subsets, and
 * setters adjust the rest afterwards. No value is checked for range here.
 */
package com.sina.weibo.camerakit.encoder;

import com.sina.weibo.camerakit.utils.KeepNotProguard;

/**
 * The annotation keeps this class and its members from being renamed or stripped by code
 * shrinking.
 */
@KeepNotProguard
public class WBAudioEncoderParam {
    /**
     * The static defaults are not applied by the constructors; callers pass them in explicitly.
     */
    public static final int BIT_RATE = 64000;
    public static final float DEFAULT_SPEED = 1.0f;
    public static final int FRAMES_PER_BUFFER = 25;
    public static final int SAMPLES_PER_FRAME = 1024;
    public static final int SAMPLE_RATE = 44100;
    /**
     * Stays 1 when the four-argument constructor is used.
     */
    private int audioChannels = 1;
    private int bitrate;
    private double bgmStartSeek = 0.0d;
    private double bgmVolume = 0.0d;
    private int channelMask;
    private int framePerSecond;
    /**
     * Starts at 1.0 and background-music volume at 0.0, so the default mix has original sound
     * only.
     */
    private double originAudioVolume = 1.0d;
    private boolean needAEC = false;
    private int sampleRate;
    private int samplesPerFrame;
    private float speed = DEFAULT_SPEED;

    /**
     * Leaves samplesPerFrame and framePerSecond at 0 and the channel mask at 0.
     */
    public WBAudioEncoderParam(int sampleRate, int audioChannels, int bitrate) {
        this.sampleRate = sampleRate;
        this.bitrate = bitrate;
        this.audioChannels = audioChannels;
    }

    /**
     * Leaves audioChannels at its default of 1 and channelMask at 0.
     */
    public WBAudioEncoderParam(int sampleRate, int samplesPerFrame, int bitrate, int framePerSecond) {
        this.sampleRate = sampleRate;
        this.bitrate = bitrate;
        this.samplesPerFrame = samplesPerFrame;
        this.framePerSecond = framePerSecond;
    }

    public int getAudioChannels() {
        return this.audioChannels;
    }

    public double getBgmStartSeek() {
        return this.bgmStartSeek;
    }

    public double getBgmVolume() {
        return this.bgmVolume;
    }

    public int getBitrate() {
        return this.bitrate;
    }

    public int getChannelMask() {
        return this.channelMask;
    }

    public int getFramePerSecond() {
        return this.framePerSecond;
    }

    public double getOriginAudioVolume() {
        return this.originAudioVolume;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public int getSamplesPerFrame() {
        return this.samplesPerFrame;
    }

    public float getSpeed() {
        return this.speed;
    }

    public boolean isNeedAEC() {
        return this.needAEC;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    /**
     * Stores the value divided by 1000 as a double: 2500 becomes 2.5, and getBgmStartSeek returns
     * 2.5.
     */
    public void setBgmStartSeek(long bgmStartSeek) {
        this.bgmStartSeek = ((double) bgmStartSeek) * 1.0d;
        this.bgmStartSeek /= 1000.0d;
    }

    public void setBgmVolume(double bgmVolume) {
        this.bgmVolume = bgmVolume;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setChannelMask(int channelMask) {
        this.channelMask = channelMask;
    }

    /**
     * Writes framePerSecond, so getFramePerSecond returns the value passed here.
     */
    public void setFramePerBuffer(int framePerBuffer) {
        this.framePerSecond = framePerBuffer;
    }

    public void setNeedAEC(boolean needAEC) {
        this.needAEC = needAEC;
    }

    public void setOriginAudioVolume(double originAudioVolume) {
        this.originAudioVolume = originAudioVolume;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSamplesPerFrame(int samplesPerFrame) {
        this.samplesPerFrame = samplesPerFrame;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
