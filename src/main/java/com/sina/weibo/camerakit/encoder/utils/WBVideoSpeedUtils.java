/*
 * Applies one speed factor to recorded media. Video timestamps go through a
 * VideoFrameReleaseTimeHelper that decides drops and new times. Audio bytes go through a Sonic
 * time-stretcher, whose output is cut into chunks of at most 1024 bytes. Each side is built only
 * when its flag is set, and its getter returns null when that side is absent; close releases only
 * the Sonic side.
 */
package com.sina.weibo.camerakit.encoder.utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class WBVideoSpeedUtils {

    private Sonic mSonic;
    private VideoFrameReleaseTimeHelper mVideoSpeedUtils;

    /**
     * Reusable output buffer for Sonic, reallocated whenever the available byte count differs from
     * its length.
     */
    private byte[] mAudioSpeedData = new byte[1];
    private float mSpeed = 1.0f;

    public WBVideoSpeedUtils(float speed,
                             boolean videoSpeed,
                             int videoFPS,
                             boolean audioSpeed,
                             int audioSampleRate,
                             int audioChannels) {
        mSpeed = speed;
        if (videoSpeed) {
            mVideoSpeedUtils = new VideoFrameReleaseTimeHelper();
            int recordingFrameRate = videoFPS;
            // Tolerance 0 makes the maximum frame duration exactly one frame at videoFPS.
            mVideoSpeedUtils.resetRecordingAtSpeed(speed, recordingFrameRate, 0);
        }
        if (audioSpeed) {
            mSonic = new Sonic(audioSampleRate, audioChannels);
            mSonic.setSpeed(speed);
        }
    }

    public void close() {
        if (mSonic != null) {
            mSonic.close();
            mSonic = null;
        }
    }

    //音频加速
    public List<SpeedAudioResult> getAudioFrameSpeedResult(byte[] audioData) {
        // Feeds the whole input and drains everything Sonic has ready. Returns null when nothing
        // is ready yet or after close has cleared mSonic.
        if (mSonic != null) {
            mSonic.putBytes(audioData, audioData.length);
            int available = mSonic.availableBytes();
            if (available > 0) {
                if (mAudioSpeedData.length != available) {
                    mAudioSpeedData = new byte[available];
                }
                // Reusing mAudioSpeedData across calls is harmless because getAudioResult copies
                // it before wrapping.
                mSonic.receiveBytes(mAudioSpeedData, available);
                return getAudioResult(mAudioSpeedData, mAudioSpeedData.length);
            }
        }
        return null;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /**
     * A fresh result is built per call, so callers may keep it; null means video speed was not
     * enabled.
     */
    public VideoFrameReleaseTimeHelper.FrameDropTestResult getVideoFrameSpeedResult(float pts) {
        if (mVideoSpeedUtils != null) {
            VideoFrameReleaseTimeHelper.FrameDropTestResult result = new VideoFrameReleaseTimeHelper.FrameDropTestResult();
            mVideoSpeedUtils.dropOriginalTime(pts, result);
            return result;
        }
        return null;
    }

    private List<SpeedAudioResult> getAudioResult(byte[] audioData, int size) {
        byte[] tempCache = new byte[size];
        System.arraycopy(audioData, 0, tempCache, 0, size);
        int BUFFER_SIZE = 1024;
        // Example: 2500 bytes give count 2 and remainder 452, so three chunks of 1024, 1024 and
        // 452; 0 bytes yield an empty list and so null.
        int count = Math.abs(size / BUFFER_SIZE);
        int remainder = size % BUFFER_SIZE;

        ByteBuffer byteBuffer = ByteBuffer.wrap(tempCache);
        List<SpeedAudioResult> resultList = new ArrayList<SpeedAudioResult>();

        for (int i = 0; i < count; i++) {
            byte[] buffer = new byte[BUFFER_SIZE];
            byteBuffer.get(buffer, 0, BUFFER_SIZE);
            SpeedAudioResult result = new SpeedAudioResult();
            result.byteBuffer = ByteBuffer.wrap(buffer);
            result.size = BUFFER_SIZE;

            resultList.add(result);
        }
        if (remainder > 0) {
            byte[] buffer = new byte[remainder];
            byteBuffer.get(buffer);
            SpeedAudioResult result = new SpeedAudioResult();
            result.byteBuffer = ByteBuffer.wrap(buffer);
            result.size = remainder;
            resultList.add(result);
        }
        if (resultList.size() > 0) {
            return resultList;
        }
        return null;
    }

    /**
     * Non-static inner class, so each instance holds a reference to its WBVideoSpeedUtils; size
     * equals the wrapped array's length.
     */
    public class SpeedAudioResult {
        public ByteBuffer byteBuffer;
        public int size;
    }
}
