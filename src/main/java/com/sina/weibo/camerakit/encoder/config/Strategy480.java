/*
 * Presets 854x480 output, named 480P, with a default video bitrate of 2500000 and a minimum of
 * 400000. The shorter constructors chain to the three-argument one, passing -1 for each omitted
 * target bitrate, audio bitrate and channel count.
 */
package com.sina.weibo.camerakit.encoder.config;

public class Strategy480 extends BaseStrategy {
    private static final String TAG = "480pFormatStrategy";
    private static final int CUR_SHORTER_LENGTH = 480;
    private static final int CUR_LONGER_LENGTH = 854;
    private static final int CUR_MINIMUM_VIDEO_BITRATE = 400000;
    public static final int CUR_DEFAULT_VIDEO_BITRATE = 2500000;

    public Strategy480() {
        this(-1);
    }

    public Strategy480(int targetBitrate) {
        this(targetBitrate, -1, -1);
    }

    public Strategy480(int targetBitrate, int audioBitrate, int audioChannels) {
        super(CUR_LONGER_LENGTH, CUR_SHORTER_LENGTH, CUR_DEFAULT_VIDEO_BITRATE, CUR_MINIMUM_VIDEO_BITRATE);
        mNoUpScaleFlag = true;
        this.mTargetBitrate = targetBitrate;
        this.mAudioBitrate = audioBitrate;
        this.mAudioChannels = audioChannels;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public String getFormatName() {
        return "480P";
    }

    @Override
    public int getTargetVideoBitrate() {
        // Only a target of -1 falls back to 2500000; any other value is returned as given.
        return mTargetBitrate == -1 ? DEFAULT_VIDEO_BITRATE : mTargetBitrate;
    }
}
