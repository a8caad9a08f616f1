package com.sina.weibo.camerakit.decoder;

/**
 * One media file to read: its track info, the time range to use (microseconds; the end is
 * Long.MAX_VALUE while untrimmed), the size to scale the video to, and which tracks need decoding
 * rather than copying.
 */
public class WBMediaSource {

    public enum SourceType {
        VIDEO, AUDIO
    }

    private final String mPath;
    private final WBTrackInfo mTrackInfo;
    private SourceType mSourceType = SourceType.VIDEO;
    private long mUsStartTime = 0;
    private long mUsEndTime = Long.MAX_VALUE;
    private int mWidth;
    private int mHeight;
    private boolean mDecodeVideo = true;
    private boolean mDecodeMusic = true;
    private boolean mNeedAudio = true;

    public WBMediaSource(String path) {
        mPath = path;
        mTrackInfo = new WBTrackInfo(path);
        mWidth = mTrackInfo.video_width;
        mHeight = mTrackInfo.video_height;
    }

    public String getPath() {
        return mPath;
    }

    public WBTrackInfo getTrackInfo() {
        return mTrackInfo;
    }

    public boolean hasVideo() {
        return mSourceType == SourceType.VIDEO && mTrackInfo.hasVideo;
    }

    /** False once the audio is turned off with setNeedAudio(false). */
    public boolean hasAudio() {
        return mNeedAudio && mTrackInfo.hasAudio;
    }

    public String getErrorMsg() {
        if (mPath == null || !new java.io.File(mPath).exists()) {
            return "file not exist";
        }
        if (!mTrackInfo.hasVideo && !mTrackInfo.hasAudio) {
            return "no video or audio track";
        }
        return null;
    }

    public void setSourceType(SourceType type) {
        mSourceType = type;
    }

    public int getResizeVideoWidth() {
        return mWidth;
    }

    public int getResizeVideoHeight() {
        return mHeight;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /** Both in microseconds; an end below the start keeps the old range. */
    public void setTimeRange(long usStartTime, long usEndTime) {
        if (usStartTime < 0 || usEndTime < usStartTime) {
            return;
        }
        mUsStartTime = usStartTime;
        mUsEndTime = usEndTime;
    }

    public long getUsStartTime() {
        return mUsStartTime;
    }

    public long getUsEndTime() {
        return mUsEndTime;
    }

    public long getMSStartTime() {
        return mUsStartTime / 1000;
    }

    /** The end in milliseconds; untrimmed, the video's duration. */
    public long getMSEndTime() {
        return mUsEndTime == Long.MAX_VALUE ? mTrackInfo.video_duration : mUsEndTime / 1000;
    }

    /** Microseconds of video within the range. */
    public double getVideoTrackDuration() {
        return rangeOf(mTrackInfo.video_duration);
    }

    /** Microseconds of audio within the range. */
    public double getAudioTrackDuration() {
        return rangeOf(mTrackInfo.audio_duration);
    }

    private double rangeOf(long msDuration) {
        long end = Math.min(mUsEndTime, msDuration * 1000);
        return Math.max(0, end - mUsStartTime);
    }

    public boolean isNeedDecodeVideo() {
        return mDecodeVideo;
    }

    public boolean isNeedDecodeAudio() {
        return mDecodeMusic;
    }

    public void setDecodeVideo(boolean decodeVideo) {
        mDecodeVideo = decodeVideo;
    }

    public void setDecodeMusic(boolean decodeMusic) {
        mDecodeMusic = decodeMusic;
    }

    public void setNeedAudio(boolean needAudio) {
        mNeedAudio = needAudio;
    }
}
