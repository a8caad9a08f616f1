/*
 * Presets 960x540 output, named 540P, with a default video bitrate of 3000000 and a minimum of
 * 600000. The shorter constructors chain to the three-argument one, passing -1 for omitted values,
 * and the inherited getTargetVideoBitrate turns a -1 target into 3000000.
 */
package com.sina.weibo.camerakit.encoder.config;

public class Strategy540 extends BaseStrategy {
    private static final String TAG = "540pFormatStrategy";
    private static final int CUR_SHORTER_LENGTH = 540;
    private static final int CUR_LONGER_LENGTH = 960;
    private static final int CUR_MINIMUM_VIDEO_BITRATE = 600000;
    public static final int CUR_DEFAULT_VIDEO_BITRATE = 3000000;


    public Strategy540() {
        this(-1);
    }

    public Strategy540(int targetBitrate) {
        this(targetBitrate, -1, -1);
    }

    public Strategy540(int targetBitrate, int audioBitrate, int audioChannels) {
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
        return "540P";
    }
}
