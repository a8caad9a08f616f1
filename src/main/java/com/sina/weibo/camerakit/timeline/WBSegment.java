/*
 * Holds a segment's source, type and trim points, with setters the audio and video subclasses use
 * to fill them in.
 */
package com.sina.weibo.camerakit.timeline;

import com.sina.weibo.camerakit.decoder.WBMediaSource;

public class WBSegment {


    public static final int SEGMENT_TYPE_VIDEO = 0;
    public static final int SEGMENT_TYPE_AUDIO = 1;

    private String mPath;
    private long mTrimIn = 0;
    private long mTrimOut = 0;

    /**
     * Starts at 0, the same value as SEGMENT_TYPE_VIDEO, until a subclass sets it.
     */
    private long mType = 0;

    private WBMediaSource mMediaSource;

    public WBSegment(WBMediaSource mediaSource) {
        // Path and source are kept only when the source exists and has track info. Otherwise both
        // getters return null.
        if (mediaSource != null  && mediaSource.getTrackInfo() != null) {
            mPath = mediaSource.getPath();
            mMediaSource = mediaSource;
        }
    }

    public WBMediaSource getMediaSource() {
        return mMediaSource;
    }

    public String getPath(){
        return mPath;
    }

    public long getTrimIn(){
        return mTrimIn;
    }

    public long getTrimOut(){
        return mTrimOut;
    }

    public long getType(){
        return mType;
    }

    public void setTrimIn(long trimIn){
        mTrimIn = trimIn;
    }

    public void setTrimOut(long trimOut){
        mTrimOut = trimOut;
    }

    public void setType(long type){
        mType = type;
    }
}
