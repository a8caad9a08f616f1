/*
 * Builds one MP4 output from a hardware video encoder, an audio encoder, or track-copy encoders,
 * all writing into a shared WBMediaMuxer. The constructors decide for each track whether to encode
 * it, copy it, or mark it as already ended. Each encoder reports back through one of two
 * listeners, and the client is told the encoding has stopped once both end flags are set. Callers
 * are expected to prepare, then startEncoder, then push frames, then stopEncoder. Progress and
 * written time are read from the presentation time each encoder has written so far.
 */
package com.sina.weibo.camerakit.encoder.hardware;

import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;

import com.sina.weibo.camerakit.decoder.WBMediaSource;
import com.sina.weibo.camerakit.decoder.hardware.WBSampleInfo;
import com.sina.weibo.camerakit.edit.OnSliceListener;
import com.sina.weibo.camerakit.encoder.OnMP4EncoderListener;
import com.sina.weibo.camerakit.encoder.WBAudioEncoderParam;
import com.sina.weibo.camerakit.encoder.WBBaseEncoder;
import com.sina.weibo.camerakit.encoder.WBEncoderLogModel;
import com.sina.weibo.camerakit.encoder.WBVideoEncoderParam;
import com.sina.weibo.camerakit.utils.LogUtil;

import java.io.IOException;

public class WBHardwareEncoder implements WBBaseEncoder {

    private static final String TAG = "WBHardwareMp4Encoder";

    /**
     * Shared by every encoder built in the same constructor; refreshParams replaces it with a
     * muxer for a new file.
     */
    private WBMediaMuxer mMediaMuxer = null;
    private WBAudioEncoder mAudioEncoder = null;
    private WBVideoEncoder mVideoEncoder = null;
    /**
     * The track-copy encoders are only created by the media-source constructor, for a track that
     * does not need decoding, and take whole samples through pushFrame.
     */
    private WBTrackEncoder mTrackCopyEncoder = null;
    private WBTrackEncoder mAudioTrackCopyEncoder = null;
    private OnMP4EncoderListener mListener = null;
    private final WBEncoderLogModel mLogModel = new WBEncoderLogModel();

    /**
     * An end flag becomes true either when its side has no input at all or when that side's
     * encoder calls release; checkEncodeStopped needs both to be true.
     */
    private boolean mIsAudioEnd = false;
    private boolean mIsVideoEnd = false;
    /**
     * Copied from the video parameters, and setSliceListener checks it before turning on slicing
     * in the muxer.
     */
    private boolean mIsNeedSplit = false;

    /**
     * 视频编码器监听器
     */
    private final WBBaseMediaCodecEncoder.MediaEncoderListener mVideoEncoderListener = new WBBaseMediaCodecEncoder.MediaEncoderListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onFinishFrame() {
            if (mListener != null) {
                mListener.onFinishFrame();
            }
        }

        @Override
        public void onPrepared(WBBaseMediaCodecEncoder encoder) {
            if (mListener != null) {
                mListener.onVideoEncoderPrepared();
            }
        }

        // Marks the video side done before checking both sides, so with no audio (mIsAudioEnd
        // already true) this release alone reports the stop.
        @Override
        public void release(boolean isCanceled) {
            mIsVideoEnd = true;
            checkEncodeStopped(isCanceled);
        }
    };

    /**
     * 音频编码器监听器
     */
    private final WBBaseMediaCodecEncoder.MediaEncoderListener mAudioEncoderListener = new WBBaseMediaCodecEncoder.MediaEncoderListener() {
        @Override
        public void onFinishFrame() {
            if (mListener != null) {
                mListener.onFinishFrame();
            }
        }

        @Override
        public void onStarted() {
            if (mListener != null) {
                mListener.onAudioEncoderStarted();
            }
        }

        public void onPrepared(final WBBaseMediaCodecEncoder videoEncoder) {

        }

        public void release(boolean isCanceled) {
            mIsAudioEnd = true;
            checkEncodeStopped(isCanceled);
        }
    };

    public WBHardwareEncoder(String path, WBVideoEncoderParam videoParams, WBAudioEncoderParam audioParams,
                             OnMP4EncoderListener listener) throws IOException {
        mMediaMuxer = new WBMediaMuxer(path);
        //根据输入信息的不同，创建音频，视频编码器，声音影像同时存在，则初始化为两路，否则为单路
        if (videoParams != null) {
            mVideoEncoder = new WBVideoEncoder(mMediaMuxer, mVideoEncoderListener, videoParams);
            mIsNeedSplit = videoParams.isNeedSplit();
        } else {
            mIsVideoEnd = true;
        }
        if (audioParams != null) {
            mAudioEncoder = new WBAudioEncoder(mMediaMuxer, mAudioEncoderListener, audioParams);
        } else {
            mIsAudioEnd = true;
        }
        mListener = listener;
    }

    /**
     * 编码信息已全部接受完毕,MediaMuxer应该结束写数据
     */
    private void checkEncodeStopped(boolean isCanceled) {
        // This can fire more than once if a side calls release again after both flags are set,
        // because the flags are never cleared here.
        if (mListener != null && mIsVideoEnd && mIsAudioEnd) {
            mListener.onEncoderStopped(isCanceled);
        }
    }

    /**
     * The re-encoding audio encoder takes priority over the copy encoder, and 0 is returned when
     * neither exists.
     */
    private long getAudioWrittenPTS() {
        long audioPts = 0;
        if (mAudioEncoder != null) {
            audioPts = mAudioEncoder.getWrittenPTS();
        } else if (mAudioTrackCopyEncoder != null) {
            audioPts = mAudioTrackCopyEncoder.getWrittenPTS();
        }
        return audioPts;
    }

    private long getVideoWrittenPTS() {
        long videoPts = 0;
        if (mVideoEncoder != null) {
            videoPts = mVideoEncoder.getWrittenPTS();
        } else if (mTrackCopyEncoder != null) {
            videoPts = mTrackCopyEncoder.getWrittenPTS();
        }
        return videoPts;
    }

    /**
     * Any time mAudioEncoder is null, which includes copy mode, having no audio, and after
     * stopEncoder clears it, this returns true and the audio half of getProgress counts as
     * complete.
     */
    private boolean isAudioFinished() {
        boolean result = true;
        if (mAudioEncoder != null) {
            result = mAudioEncoder.isFinished();
        }

        return result;
    }

    private boolean isVideoFinished() {
        boolean result = true;
        if (mVideoEncoder != null) {
            result = mVideoEncoder.isFinished();
        }

        return result;
    }

    @Override
    public synchronized double getProgress(WBMediaSource source) {
        if(source == null) {
            return 0;
        }
        double progress = 0;
        // Each side's share is its written time after the source start divided by its track
        // length, capped at 1. For example, video at 0.5 with audio finished gives (0.5 + 1) / 2 *
        // 100 = 75.
        double videoProgress = isVideoFinished()? 1:
                Math.min(1.0, (getVideoWrittenPTS() - source.getUsStartTime()) / source.getVideoTrackDuration());
        double audioProgress = isAudioFinished()? 1:
                Math.min(1.0, (getAudioWrittenPTS() - source.getUsStartTime()) / source.getAudioTrackDuration());
        progress = (videoProgress + audioProgress) / 2 * 100;
        LogUtil.d(TAG, "video pts :" + getVideoWrittenPTS() + "audio pts" + getAudioWrittenPTS());
        return progress;
    }

    /**
     * Audio time takes priority over video. The value is in microseconds until the final division,
     * so 2,500,000 becomes 2.5 seconds.
     */
    public double getWrittenPts() {
        long seconds = 0;
        if (getAudioWrittenPTS() != 0) {
            seconds = getAudioWrittenPTS();
        } else if (getVideoWrittenPTS() == 0) {
            return 0.0;
        } else {
            seconds = getVideoWrittenPTS();
        }
        return seconds / 1000000.0;
    }

    @Override
    public void prepare() throws Exception {
        // The isPrepared check keeps a video encoder that is already prepared, such as one kept by
        // refreshParams, from being prepared again.
        if (mVideoEncoder != null && !mVideoEncoder.isPrepared()) {
            mVideoEncoder.prepare();
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.prepare();
        }
        if (mTrackCopyEncoder != null) {
            mTrackCopyEncoder.prepare();
        }
        if (mAudioTrackCopyEncoder != null) {
            mAudioTrackCopyEncoder.prepare();
        }
    }

    @Override
    public void pushAudioFrame(WBSampleInfo frame) throws Exception {
        // A null frame is ignored before it is counted. A frame whose buffer is null is counted in
        // the log but is not encoded.
        if (frame == null) {
            return;
        }
        mLogModel.addAudioFrames();
        if (mAudioEncoder != null) {
            if (frame.getBuffer() != null) {
                mAudioEncoder.pushFrame(frame.getBuffer(), frame.getBufferLength(), frame.getBufferInfo().presentationTimeUs);
            }
        } else if (mAudioTrackCopyEncoder != null) {
            mAudioTrackCopyEncoder.pushFrame(frame);
        }
    }

    @Override
    public void pushVideoFrame(WBSampleInfo frame) throws Exception {
        // The frame is read without a null check, so callers must pass a non-null frame. In
        // encoder mode only its timestamp is used, scaled from microseconds to nanoseconds: 33,333
        // us becomes 33,333,000.
        mLogModel.addVideoFrames();
        if (mVideoEncoder != null) {
            mVideoEncoder.setPresentationTime(frame.getBufferInfo().presentationTimeUs * 1000);
            mVideoEncoder.frameAvailableSoon();
            mVideoEncoder.detectException();
        } else if (mTrackCopyEncoder != null) {
            mTrackCopyEncoder.pushFrame(frame);
        }
    }

    /**
     * Opens a new output file. An existing video encoder is kept and moved to the new muxer, but a
     * new audio encoder is always created. The end flag of each side given parameters is reset here.
     */
    public void refreshParams(String path, WBVideoEncoderParam videoParams, WBAudioEncoderParam audioParams,
                              OnMP4EncoderListener listener) throws IOException {
        mMediaMuxer = new WBMediaMuxer(path);
        if (videoParams != null) {
            mIsVideoEnd = false;
            if (mVideoEncoder != null) {
                mVideoEncoder.setMuxer(mMediaMuxer);
            } else {
                mVideoEncoder = new WBVideoEncoder(mMediaMuxer, mVideoEncoderListener, videoParams);
            }
        } else {
            mIsVideoEnd = true;
        }

        if (audioParams != null) {
            mIsAudioEnd = false;
            mAudioEncoder = new WBAudioEncoder(mMediaMuxer, mAudioEncoderListener, audioParams);
        } else {
            mIsAudioEnd = true;
        }

        mListener = listener;
    }

    @Override
    public boolean release() {
        if (mVideoEncoder != null) {
            mVideoEncoder.release();
        }
        mVideoEncoder = null;
        mAudioEncoder = null;
        mTrackCopyEncoder = null;
        mAudioTrackCopyEncoder = null;
        return false;
    }

    @Override
    public void requestRender() {
        if (mVideoEncoder != null) {
            mVideoEncoder.draw();
        }
    }

    @Override
    public void setAudioSoon() {
        if (mAudioEncoder != null) {
            mAudioEncoder.frameAvailableSoon();
        }
    }

    @Override
    public void setEglContext(EGLContext eglContext, GLSurfaceView.Renderer renderer) {
        if (mVideoEncoder != null) {
            mVideoEncoder.setEglContext(eglContext, renderer);
        }
    }

    public void setSliceListener(OnSliceListener listener) {
        // Slicing is enabled only when the video parameters asked for splitting and video is being
        // re-encoded, not copied.
        if (mIsNeedSplit && mVideoEncoder != null) {
            mMediaMuxer.setSplitListener(true, listener);
        }
    }

    public void setVideoEncoderFirstFrameOpt(boolean firstFrameOpt) {
        if (mVideoEncoder != null) {
            mVideoEncoder.setVideoFirstEncoderPtsOpt(firstFrameOpt);
        }
    }

    @Override
    public void startEncoder() throws Exception {
        if (mVideoEncoder != null) {
            mVideoEncoder.startEncoder();
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.startEncoder();
        }
        if (mTrackCopyEncoder != null) {
            mTrackCopyEncoder.startEncoder();
        }
        if (mAudioTrackCopyEncoder != null) {
            mAudioTrackCopyEncoder.startEncoder();
        }
    }

    @Override
    public synchronized void stopEncoder(boolean flush) {
        if (mVideoEncoder != null) {
            mVideoEncoder.stopEncoder(flush);
            mVideoEncoder = null;
        }

        if (mAudioEncoder != null) {
            mAudioEncoder.stopEncoder(flush);
            mAudioEncoder = null;
        }
        if (mTrackCopyEncoder != null) {
            mTrackCopyEncoder.stopEncoder(flush);
        }
        if (mAudioTrackCopyEncoder != null) {
            mAudioTrackCopyEncoder.stopEncoder(flush);
        }
    }


    /**
     * No muxer is created here, so the video encoder is built without one. Audio is always marked
     * ended, so only the video release can trigger checkEncodeStopped.
     */
    public WBHardwareEncoder(WBVideoEncoderParam mEncoderVideoParams, OnMP4EncoderListener mHardwareListener) throws IOException {
        if (mEncoderVideoParams != null) {
            mVideoEncoder = new WBVideoEncoder(mVideoEncoderListener, mEncoderVideoParams);
        } else {
            mIsVideoEnd = true;
        }
        mIsAudioEnd = true;
        mListener = mHardwareListener;
    }


    /**
     * For each track the source contains, it is re-encoded when the source says it needs decoding
     * and copied into the muxer otherwise. A track the source lacks has its end flag set now.
     * selectedMedia must be non-null.
     */
    public WBHardwareEncoder(String path, WBMediaSource selectedMedia, WBVideoEncoderParam videoParams,
                             WBAudioEncoderParam audioParams, OnMP4EncoderListener listener) throws Exception {

        mMediaMuxer = new WBMediaMuxer(path);

        //声音，只有两种情况，要么有编码需要，要么不需要改编码，需要直接与原文件保持一致
        if (selectedMedia.hasAudio()) {
            if (selectedMedia.isNeedDecodeAudio()) {
                mAudioEncoder = new WBAudioEncoder(mMediaMuxer, mAudioEncoderListener, audioParams);
            } else {
                mAudioTrackCopyEncoder = new WBTrackEncoder(mMediaMuxer, selectedMedia, "audio/", mAudioEncoderListener);
            }
        } else {
            mIsAudioEnd = true;
        }

        if (selectedMedia.hasVideo()) {
            if (selectedMedia.isNeedDecodeVideo()) {
                mVideoEncoder = new WBVideoEncoder(mMediaMuxer, mVideoEncoderListener, videoParams);
                // The split setting is read only on the re-encode path, and only when videoParams
                // is present; copied video never splits.
                if (videoParams != null) {
                    mIsNeedSplit = videoParams.isNeedSplit();
                }
            } else {
                mTrackCopyEncoder = new WBTrackEncoder(mMediaMuxer, selectedMedia, "video/", mVideoEncoderListener);
            }
        } else {
            mIsVideoEnd = true;
        }

        mListener = listener;
    }

    @Override
    public WBEncoderLogModel getLogModel() {
        return mLogModel;
    }
}
