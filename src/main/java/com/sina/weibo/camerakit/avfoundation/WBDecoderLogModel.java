/*
 * Holds the decoding statistics that AVAssetReader fills in: atomic audio and video frame counters
 * and a list of caught exceptions. getExceptions returns the live list itself, not a copy.
 */
package com.sina.weibo.camerakit.avfoundation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class WBDecoderLogModel {

    private List<Exception> exceptions = new ArrayList<>();

    public AtomicInteger mVideoFrames = new AtomicInteger();

    public AtomicInteger mAudioFrames = new AtomicInteger();

    public void addAudioFrames() {
        mAudioFrames.addAndGet(1);
    }

    public void addException(Exception e) {
        exceptions.add(e);
    }

    public void addVideoFrames() {
        mVideoFrames.addAndGet(1);
    }

    public int getAudioFrames() {
        return mAudioFrames.get();
    }

    public List<Exception> getExceptions() {
        return exceptions;
    }

    /**
     * The two counters are read separately, so the sum may not be a single point-in-time value.
     */
    public int getFrames() {
        return getVideoFrames() + getAudioFrames();
    }

    public int getVideoFrames() {
        return mVideoFrames.get();
    }
}
