/*
 * Presets 1920x1080 output, named 1080P, with a default video bitrate of 8000000 and a minimum of
 * 1000000. The shorter constructors chain to the three-argument one, passing -1 for each omitted
 * target bitrate, audio bitrate and channel count.
 */
package com.sina.weibo.camerakit.encoder.config;

public class Strategy1080 extends BaseStrategy {
    private static final String TAG = "1080pFormatStrategy";
    protected static final int CUR_SHORTER_LENGTH = 1080;
    private static final int CUR_LONGER_LENGTH = 1920;
    private static final int CUR_MINIMUM_VIDEO_BITRATE = 1000000;
    public static final int CUR_DEFAULT_VIDEO_BITRATE = 8000000;

    public Strategy1080() {
        this(-1);
    }

    public Strategy1080(int targetBitrate) {
        this(targetBitrate, -1, -1);
    }

    public Strategy1080(int targetBitrate, int audioBitrate, int audioChannels) {
        super(CUR_LONGER_LENGTH,CUR_SHORTER_LENGTH, CUR_DEFAULT_VIDEO_BITRATE, CUR_MINIMUM_VIDEO_BITRATE);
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
        return "1080P";
    }

    @Override
    public int getTargetVideoBitrate() {
        // Only a target of -1 falls back to 8000000; any other value is returned as given.
        return mTargetBitrate == -1 ? DEFAULT_VIDEO_BITRATE : mTargetBitrate;
    }
}
