/*
 * Decides frame by frame whether a recorded video frame is kept at a recording speed other than 1,
 * and gives its output time. Input times are scaled by 1/speedRate around the first input time. A
 * frame within half a frame of the last output is dropped, and a frame after a gap longer than the
 * maximum frame duration is always kept. Otherwise the fps estimated over a sliding window of
 * recent output times decides. resetRecordingAtSpeed must run first; at speed 1 every frame is
 * kept at its own time.
 */
package com.sina.weibo.camerakit.encoder.utils;

import com.sina.weibo.camerakit.utils.LogUtil;

import java.util.ArrayList;

public class VideoFrameReleaseTimeHelper {
    public static final String TAG = "VideoFrameReleaseTimeHelper";

    /**
     * Outcome of one test; pts is only written when the frame is accepted.
     */
    public static class FrameDropTestResult {
        private boolean accept;
        private float pts;

        public float getPts() {
            return pts;
        }

        public boolean isAccept() {
            return accept;
        }

        public void setAccept(boolean accept) {
            this.accept = accept;
        }

        public void setPts(float pts) {
            this.pts = pts;
        }
    }
    private float firstInputTime;
    private float lastOutputTime;
    private float _halfFrameDuration;
    private float _maxFrameDuration;
    private float speedRate;
    private float targetFps;
    private float fpsTolerate;
    private int _slideWindowSize;
    private int inputFrameCount;
    private int outputFrameCount;
    /**
     * Ring of the last _slideWindowSize output times, slot chosen by outputFrameCount modulo the
     * size; it is only filled when speed is not 1.
     */
    private ArrayList<Float> _slideWindow;

    /**
     * Records t as the last output, stores it in the ring, counts it and returns it unchanged.
     */
    private float appendOutputTimeWithValue(float t) {
        lastOutputTime = t;
        if (speedRate != 1.0f) {
            // With a window of 30, the 31st output (count 30) maps to slot 0 and overwrites the
            // oldest time.
            int index = outputFrameCount % _slideWindowSize;
            if (index < _slideWindow.size()) {
                _slideWindow.set(index, t);
            } else {
                _slideWindow.add(t);
            }
        }
        outputFrameCount ++;
        return t;
    }

    private float averFpsAfterAppendSpeededTime(float t) {
        if (outputFrameCount <= 0) {
            return 0;
        }
        // Example: window 30, 45 outputs gives frameCount 30 and slot 15, the oldest of the last
        // 30; t 2.0 against 1.0 yields 30 fps. t itself is not yet stored, and a non-positive
        // duration yields 0, which passes the fps test.
        int frameCount = Math.min(outputFrameCount, _slideWindowSize);
        int frameMetaIndex = (outputFrameCount - frameCount) % _slideWindowSize;
        float startTime = _slideWindow.get(frameMetaIndex);
        float duration = t - startTime;
        if (duration > 0) {
            return frameCount / duration;
        }
        return 0;
    }

    public boolean dropOriginalTime(float ft, FrameDropTestResult result) {
        LogUtil.e(TAG,"\\\\\\\\\\ dropOriginalTime input=" + ft + " outputFrameCount=" + outputFrameCount + " ====/////////");
        inputFrameCount++;
        // The first frame is always kept unchanged and anchors the scaling for later frames.
        if (outputFrameCount == 0) {
            firstInputTime = ft;
            result.accept = true;
            result.pts = appendOutputTimeWithValue(ft);
            return true;
        }
        // ft: -> [-inf, inf]
        // no speed change
        if (speedRate == 1.0f) {
            float outputT = ft;
            result.accept = true;
            result.pts = appendOutputTimeWithValue(outputT);
            return true;
        }
        // 1. t -> [0, +inf]
        float _t = firstInputTime + (ft - firstInputTime) * (1.0f / speedRate);

        // 2. apply constrain, find rate for choice: ft or _t
        float interval = _t - lastOutputTime;
        // For target 30 and tolerance 0, half is about 0.0167 and max is about 0.0333; an interval
        // of 0.01 is dropped.
        if (interval < _halfFrameDuration) {
            // drop
            LogUtil.e(TAG, "***! Drop frame " + ft);
            result.accept = false;
            return false;
        }
        if (interval > _maxFrameDuration) {
            // use _t
            LogUtil.e(TAG, String.format("--! Accept !change frame %f -> %f", ft, _t));
            result.accept = true;
            result.pts = appendOutputTimeWithValue(_t);
            return true;
        }
        // 3. fps controller
        float fps = averFpsAfterAppendSpeededTime(_t);
        LogUtil.e(TAG,String.format("[_FPSAdapter] estimate_fps: %f", fps));
        // Keep only while the windowed rate stays under target plus tolerance.
        if (fps < (targetFps + fpsTolerate)) {
            LogUtil.e(TAG, String.format("--! Accept !  change frame %f -> %f", ft, _t));
            result.accept = true;
            result.pts = appendOutputTimeWithValue(_t);
            return true;
        }
        result.accept = false;
        LogUtil.e(TAG, String.format("***! Drop frame %f", ft));
        return false;
    }

    public void resetRecordingAtSpeed(float speedRate, float targetFps, float fpsTolerate) {
        this.speedRate = speedRate;
        this.targetFps = targetFps;
        this.fpsTolerate = fpsTolerate;
        if (speedRate != 1.0f) {
            // init slideWindow
            _slideWindowSize = (int) targetFps;
            _slideWindow = new ArrayList<Float>(_slideWindowSize + 1);
            _halfFrameDuration = 1.0f/ (targetFps * 2);
            _maxFrameDuration = 1.0f / (targetFps - fpsTolerate);
        }
        // With outputFrameCount back at 0, the next input re-anchors firstInputTime and
        // lastOutputTime.
        inputFrameCount = 0;
        outputFrameCount = 0;
    }

}
