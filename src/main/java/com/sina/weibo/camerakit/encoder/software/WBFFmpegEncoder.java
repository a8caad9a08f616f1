/*
 * Wraps a native FFmpeg-based MP4 encoder behind WBBaseEncoder. Either constructor creates the
 * native encoder and keeps its handle, and the later native calls take that handle. Decoded frames
 * reach the encoder through pushFrame, which also records the last written pts for getProgress.
 * Timestamp-only video arrives through pushVideoFrame, and audio arrives as byte copies stamped
 * with a running counter. A State field makes start, stop and release no-ops when repeated, and
 * stopping also frees the render handler and notifies the listener.
 */
package com.sina.weibo.camerakit.encoder.software;

import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;

import com.sina.weibo.camerakit.decoder.WBAVFrame;
import com.sina.weibo.camerakit.decoder.WBMediaSource;
import com.sina.weibo.camerakit.decoder.hardware.WBSampleInfo;
import com.sina.weibo.camerakit.timeline.WBEditBuilder;
import com.sina.weibo.camerakit.encoder.OnMP4EncoderListener;
import com.sina.weibo.camerakit.encoder.WBAudioEncoderParam;
import com.sina.weibo.camerakit.encoder.WBBaseEncoder;
import com.sina.weibo.camerakit.encoder.WBEncoderLogModel;
import com.sina.weibo.camerakit.encoder.WBVideoEncoderParam;
import com.sina.weibo.camerakit.encoder.WBVideoEncoderRenderHandler;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class WBFFmpegEncoder implements WBBaseEncoder {
    private final WBEncoderLogModel mLogModel = new WBEncoderLogModel();

    private static final String TAG = "WBFFmpegEncoder";

    /**
     * Handle returned by createEncoder or initEncoder; it is final, so each instance drives
     * exactly one native encoder for its whole life.
     */
    private final long nativeClassId;

    private WBVideoEncoderParam mVideoEncoderParam;

    /**
     * Lifecycle guard checked by start, stop, release and pushAudioFrame; pushFrame and
     * pushVideoFrame do not consult it.
     */
    private State mState = State.INITED;

    private OnMP4EncoderListener mOnMp4Listener;

    private double progress = 0.;

    /**
     * Pts of the last frame handed to the native encoder by pushFrame; getProgress multiplies it
     * by 1000 * 1000, so it is treated as seconds, and it stays 0 until such a frame is pushed.
     */
    private double mWrittenPts;

    private WBVideoEncoderRenderHandler mRenderHandler = null;

    /**
     * Audio stamp for the next buffer, advanced by half of each buffer's byte size rather than by
     * a measured time.
     */
    private long mAudioPts = 0;
    /**
     * Presentation time of the first video sample, used as the zero point; 0 means no origin has
     * been captured yet.
     */
    private long mStartVideoPts = 0;

    public WBFFmpegEncoder(String path, WBVideoEncoderParam param, WBAudioEncoderParam audioParam, OnMP4EncoderListener listener) {
        mVideoEncoderParam = param;

        nativeClassId = createEncoder(path, param, audioParam);

        // The render handler exists only when video parameters were given, and every later use of
        // it null-checks it.
        if (mVideoEncoderParam != null) {
            mRenderHandler = WBVideoEncoderRenderHandler.createHandler(TAG);
        }
        mOnMp4Listener = listener;
    }

    /**
     * Fails with a message-less IOException when the source file is missing. When the source has
     * no audio, null audio parameters are passed so that no audio is set up. The background track
     * is optional and passed as null when absent.
     */
    public WBFFmpegEncoder(WBEditBuilder builder, OnMP4EncoderListener listener) throws IOException {

        String filePath = builder.getMediaSources().getPath();
        if (!new File(filePath).exists()) {
            throw new IOException();
        }
        mVideoEncoderParam = builder.getVideoEncoderParam();
        WBAudioEncoderParam audioParam = builder.getAudioEncoderParam();

        if (!builder.getMediaSources().hasAudio()) {
            audioParam = null;
        }

        WBMediaSource bgMediaSource = builder.getBGMediaSources();
        String bgMusicPath = null;
        if (bgMediaSource != null) {
            bgMusicPath = bgMediaSource.getPath();
        }
        nativeClassId = initEncoder(builder.getOutputPath(), filePath, bgMusicPath, mVideoEncoderParam, audioParam);

        if (mVideoEncoderParam != null) {
            mRenderHandler = WBVideoEncoderRenderHandler.createHandler(TAG);
        }
        mOnMp4Listener = listener;
    }

    private native long createEncoder(String path, WBVideoEncoderParam param, WBAudioEncoderParam audioParam);

    private native long initEncoder(String path, String videoPath, String musicPath,
                                    WBVideoEncoderParam param, WBAudioEncoderParam audioParam);

    private native int pushFrame(long nativeClassId, long frameClassId, WBFFmpegFrame bufferInfo);

    private native boolean stopEncoder(long nativeClassId, boolean success);

    private native int startEncoder(long nativeClassId);

    public native static void glReadPixels(int x, int y, int width, int height, int format, int type);

    public native float getGLReadPixelAvgTime(long nativeClassId);

    private native void pushAudioFrame(long nativeClassId, byte[] buffer, long us);

    private native boolean release(long nativeClassId);

    /**
     * get native log info
     * @param nativeClassId nativeClassId
     * @return native log info
     */
    private native Object getNativeLog(long nativeClassId);

    private native void pushVideoFrame(long nativeClassId, long us);

    /**
     * load native libraries
     */
    static {
        // Runs when the class is initialized, so the native methods are linked before any
        // constructor calls createEncoder or initEncoder.
        System.loadLibrary("yuv");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("mediapro");
    }

    @Override
    public double getProgress(WBMediaSource source) {

        if (source == null) {
            return 0;
        }
        // Example: mWrittenPts 2.5, start 1,000,000 us, duration 3,000,000 us gives (2,500,000 -
        // 1,000,000) / 3,000,000 = 0.5, so 50. Until a frame is written, the last stored value
        // (initially 0) is returned.
        if (mWrittenPts > 0) {
            progress = (mWrittenPts * 1000 * 1000 - source.getUsStartTime()) / source.getVideoTrackDuration();
            progress = progress * 100;
        }
        return progress;
    }

    public double getWrittenPts() {
        return mWrittenPts;
    }

    @Override
    public void prepare() throws IOException {
        if (mOnMp4Listener != null) {
            mOnMp4Listener.onVideoEncoderPrepared();
            mOnMp4Listener.onAudioEncoderStarted();
        }
    }

    @Override
    public synchronized void pushAudioFrame(WBSampleInfo bufferInfo) {

        if (mState == State.STOPPED || mState == State.RELEASED) {
            return;
        }

        // The native call takes a byte array, so the remaining bytes are copied out, and this
        // advances the source buffer's position to its limit.
        ByteBuffer buffer = bufferInfo.getBuffer();
        final byte[] tempBuffer = new byte[buffer.remaining()];
        buffer.get(tempBuffer);

        pushAudioFrame(nativeClassId, tempBuffer, mAudioPts);
        mLogModel.addAudioFrames();
        // The stamp advances only after the push, so the first buffer gets 0; a 4096-byte buffer
        // moves it on by 2048.
        mAudioPts += bufferInfo.getBufferInfo().size / 2;
    }

    @Override
    public synchronized void pushVideoFrame(WBSampleInfo bufferInfo) {
        // Video samples are ignored without a render handler. Otherwise each time is sent relative
        // to the first sample's presentation time, so the first sample is sent as 0.
        if (mRenderHandler != null) {
            if (mStartVideoPts == 0) {
                mStartVideoPts = bufferInfo.getBufferInfo().presentationTimeUs;
            }

            long us = bufferInfo.getBufferInfo().presentationTimeUs - mStartVideoPts;
            pushVideoFrame(nativeClassId, us);
            mLogModel.addVideoFrames();
        }
    }

    public int pushFrame(WBAVFrame mMediaFrame) {
        // EOF returns -1 without touching the native encoder. A frame without an FFmpeg frame
        // returns 0. Otherwise the native return code is returned, and mWrittenPts and
        // onFinishFrame are updated whatever that code is.
        if (mMediaFrame.isIsEOF()) {
            return -1;
        }

        int ret = 0;

        if (mMediaFrame.getFFmpegFrame() != null) {

            WBFFmpegFrame frame = mMediaFrame.getFFmpegFrame();
            ret = pushFrame(nativeClassId, frame.getNativeFrameClassId(), mMediaFrame.getFFmpegFrame());

            mWrittenPts = mMediaFrame.getFFmpegFrame().getPts();
            if (mOnMp4Listener != null) {
                mOnMp4Listener.onFinishFrame();
            }
        }
        return ret;
    }

    @Override
    public synchronized boolean release() {
        // The state is set before the native release, so later calls return true without releasing
        // again.
        if (mState == State.RELEASED) {
            return true;
        }

        mState = State.RELEASED;
        return release(nativeClassId);
    }

    @Override
    public void requestRender() {
        if (mRenderHandler != null) {
            mRenderHandler.draw();
        }
    }

    @Override
    public void setAudioSoon() {

    }

    @Override
    public void setEglContext(EGLContext sharedContext, GLSurfaceView.Renderer mRenderer) {
        if (mRenderHandler != null) {
            // The surface size comes from the video parameters; these are non-null whenever the
            // handler exists, since the handler is only created in that case.
            mRenderHandler.setEglContext(sharedContext, mVideoEncoderParam.getWidth(), mVideoEncoderParam.getHeight(),
                    true, mRenderer);
        }
    }

    @Override
    public void startEncoder() throws Exception {
        // STARTED is set before the native start, so after a failure a second call returns quietly
        // instead of retrying or throwing.
        if (mState == State.STARTED) {
            return;
        }
        mState = State.STARTED;
        int result = startEncoder(nativeClassId);

        if (result != 0) {
            throw new IOException("FFmpeg  Init Failed Error No: " + result);
        }
    }

    @Override
    public synchronized void stopEncoder(boolean success) {
        if (mState == State.STOPPED) {
            return;
        }
        // The state is set first so that a concurrent or repeated stop skips the native call. The
        // average read-pixel time is fetched but discarded. The listener always receives true,
        // whatever success was passed.
        mState = State.STOPPED;
        stopEncoder(nativeClassId, success);
        getGLReadPixelAvgTime(nativeClassId);

        if (mRenderHandler != null) {
            mRenderHandler.release();
            mRenderHandler = null;
        }

        if (mOnMp4Listener != null) {
            mOnMp4Listener.onEncoderStopped(true);
        }
    }

    private enum State {
        INITED, STARTED, STOPPED, RELEASED
    }

    @Override
    public WBEncoderLogModel getLogModel() {
        return mLogModel;
    }
}
