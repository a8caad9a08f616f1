/*
 * Describes one audio or video piece of a short video upload. On top of the base segment's index
 * and path, it carries start and end times plus creation and finish timestamps.
 */
package com.sina.weibo.uploadkit.upload.uploader.impl.sve;

import com.sina.weibo.uploadkit.upload.uploader.Uploader;

/** 短视频分段 */

public class StreamVideoSegment extends Uploader.Segment {
    public static final int MEDIA_TYPE_AUDIO = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Compared against MEDIA_TYPE_AUDIO by the uploader and progress calculator; any other value,
     * including the default 0, is handled as video.
     */
    private int type;
    /**
     * The progress calculator multiplies endTime minus startTime by 1000 before comparing it with
     * the total duration, while the uploader sends both times unscaled.
     */
    private double startTime;
    private double endTime;
    private long createDate;
    private long finishDate;

    public long getCreateDate() {
        return createDate;
    }

    public double getEndTime() {
        return endTime;
    }

    public long getFinishDate() {
        return finishDate;
    }

    public double getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setEndTime(double endTime) {
        this.endTime = endTime;
    }

    public void setFinishDate(long finishDate) {
        this.finishDate = finishDate;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The creation and finish timestamps are left out of this text.
     */
    @Override
    public String toString() {
        return "StreamVideoSegment{" +
                "index=" + index +
                ", type=" + type +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
