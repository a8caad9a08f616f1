/*
 * Describes one output-resolution preset: its long and short edge, default and minimum video
 * bitrate, plus a target bitrate, audio settings and flags that subclass constructors fill in.
 * getBitrate suggests a video bitrate for a width by squaring it and interpolating on a curve
 * through (0,0), (720², 5500000) and (1080², 8000000), with calBitrate doing the line math and
 * each segment capped at its upper point.
 */
package com.sina.weibo.camerakit.encoder.config;

import android.graphics.Point;

abstract public class BaseStrategy {

    protected int LONGER_LENGTH;
    protected int SHORTER_LENGTH;
    protected int mTargetBitrate;
    protected int DEFAULT_VIDEO_BITRATE;
    protected int MINIMUM_VIDEO_BITRATE;
    protected int mAudioBitrate;
    protected int mAudioChannels;
    protected boolean mNoUpScaleFlag;
    protected boolean mForceUseCalResult;

    protected abstract String getTag();
    public abstract String getFormatName();

    public BaseStrategy(int longerLength, int shorterLength, int default_video_bitrate, int minimum_video_bitrate) {
        this.LONGER_LENGTH = longerLength;
        this.SHORTER_LENGTH = shorterLength;
        this.DEFAULT_VIDEO_BITRATE = default_video_bitrate;
        this.MINIMUM_VIDEO_BITRATE = minimum_video_bitrate;
    }

    /**
     * Evaluates the line through the two points at value squared; equal x values return 0 instead
     * of dividing by zero.
     */
    private double calBitrate(float value, Point point1, Point point2) {
        if (point1.x == point2.x) {
            return 0;
        }
        // Slope in floating point: 5500000 / 518400 is about 10.61.
        double buf = (double) (point1.y - point2.y) / (point1.x - point2.x);
        return (buf * (value * value - point1.x) + point1.y);
    }

    public double getBitrate(int initialWidth) { //计算码率采样的曲线，返回采样的码率
        Point point1 = new Point(0, 0);
        Point point2 = new Point(720 * 720, 5500000);
        Point point3 = new Point(1080 * 1080, 8000000);
        // Widths up to 720, including 0 and negatives since they are squared, use the lower
        // segment; wider ones use the upper line, which keeps rising past 1080 until the min holds
        // it at 8000000.
        if (initialWidth <= 720) {
            // Width 540 gives about 5500000 * 291600 / 518400 = 3093750; width 720 gives exactly
            // 5500000.
            return Math.min(5500000, (int) calBitrate(initialWidth, point2, point1));
        } else {
            // Slope 2500000 / 648000 is about 3.86, so width 900 gives about 6625000 and width 1080
            // gives 8000000.
            return Math.min(8000000, (int) calBitrate(initialWidth, point3, point2));
        }
    }

    public int getSHORTER_LENGTH() {
        return SHORTER_LENGTH;
    }

    public int getTargetVideoBitrate() {
        // Only -1 selects the default; any other value, 0 included, is returned as set.
        return mTargetBitrate == -1 ? DEFAULT_VIDEO_BITRATE : mTargetBitrate;
    }

    public boolean ismForceUseCalResult() {
        return mForceUseCalResult;
    }

    public void setmForceUseCalResult(boolean mForceUseCalResult) {
        this.mForceUseCalResult = mForceUseCalResult;
    }
}
