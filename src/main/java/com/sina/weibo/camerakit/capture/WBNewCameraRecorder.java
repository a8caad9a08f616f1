/*
 * Records rendered camera frames and microphone audio into an MP4 file, using either a hardware
 * encoder or an FFmpeg encoder. startRecord picks an encoder (reusing one pre-built by
 * prepareVideoRecorder when the parameters match), then prepares and starts it. From there the
 * encoder listener drives the rest: it builds a GL renderer once video is prepared and starts an
 * audio capture thread once audio has started. Each camera frame goes through
 * drawToEncoderSurface, which waits for the render thread to push the frame's timestamp.
 * stopRecord then waits for onEncoderStopped to check the output file. State and timestamp fields
 * are shared by the camera, GL render and audio threads without locking.
 */
package com.sina.weibo.camerakit.capture;

import android.content.Context;
import android.media.MediaCodec;
import android.opengl.EGLContext;
import android.os.ConditionVariable;

import com.sina.weibo.camerakit.decoder.WBTrackInfo;
import com.sina.weibo.camerakit.decoder.hardware.WBSampleInfo;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.WBRenderCallBack;
import com.sina.weibo.camerakit.effectfilter.effectsource.WBEffectTexture2dSource;
import com.sina.weibo.camerakit.encoder.OnMP4EncoderListener;
import com.sina.weibo.camerakit.encoder.WBAudioEncoderParam;
import com.sina.weibo.camerakit.encoder.WBBaseEncoder;
import com.sina.weibo.camerakit.encoder.WBVideoEncoderParam;
import com.sina.weibo.camerakit.encoder.hardware.WBHardwareEncoder;
import com.sina.weibo.camerakit.encoder.software.WBFFmpegEncoder;
import com.sina.weibo.camerakit.encoder.utils.VideoFrameReleaseTimeHelper;
import com.sina.weibo.camerakit.encoder.utils.WBVideoSpeedUtils;
import com.sina.weibo.camerakit.session.WBCameraRecorderLogModel;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;

public class WBNewCameraRecorder {

    /**
     * Codes written to the log model: -1001 when the encoder reports a failed stop, -1002 when
     * stopEncoder throws.
     */
    private static final int ERROR_UNKOWN = -1001;
    private static final int ERROR_STOPPED = -1002;

    private Context mContext;
    private EGLContext mShareGLContext;
    /**
     * 100,000,000 ns, which is 100 ms; a longer gap between the first draw request and the first
     * pushed video frame turns on the first-frame offset.
     */
    private static final long MAX_INTERVAL = 100000000;
    /**
     * nanoTime of the first video frame pushed by the render thread; 0 means not yet set. It is
     * reset in startRecord and in onRenderCreate.
     */
    private long mStartVideoPts = 0;
    /**
     * Running audio timestamp in microseconds; it grows with every chunk pushed and is reset to 0
     * when the audio recorder reports it is prepared.
     */
    private long mAudioPts = 0;
    private int mVideoRotation = 0;
    private WBBaseEncoder mMp4Encoder = null;
    private WBEffectTexture2dSource mEncoderSource;
    private boolean mIsHardwareEncoder = false;
    private boolean mIsEncoderSuccess = false;
    private WBAudioRecord mAudioRecord;
    private RecordedState mState = RecordedState.INIT;
    private RecorderCallBack mCallBack;
    private CameraRecorderParam mRecorderParams;
    /**
     * nanoTime of the first drawToEncoderSurface call that passes the state checks; 0 until then,
     * and reset by startRecord.
     */
    private long mStartRenderPts = 0;
    private long mFirstFrameInterval = 0;
    private WBVideoSpeedUtils mSpeedUtils;
    /**
     * Output pts in seconds, chosen by the speed helper on the camera thread and read by the
     * render thread instead of its own clock.
     */
    private float mSpeedVideoPts;
    /**
     * Parameters of the pre-built hardware encoder, compared against the next recording's video
     * parameters to decide whether it can be reused.
     */
    private WBVideoEncoderParam mPrepareParams;
    /**
     * Set only by release and never cleared.
     */
    private boolean released;

    public WBNewCameraRecorder(EGLContext glContext, Context context) {
        mShareGLContext = glContext;
        mContext = context;
    }

    /**
     * 状态
     */
    public enum RecordedState {
        INIT,   // 状态已经除始化，但是未开始录制
        STARTED, // 开始录制
        STOPPED, // 已经调用了stopRecord，状态已经释放
        FINISH;  //  状态封装了mp4，可用
    }

    /**
     * 录制参数
     */
    public static class CameraRecorderParam {

        // 录制的视频和音频参数
        public WBVideoEncoderParam videoEncoderParam;
        public WBAudioEncoderParam audioEncoderParam;

        // 合成视频文件路径
        public String outPutPath;
        // 拍摄模式
        public int shootMode = 0;
        // 是否硬编码
        public boolean isHardWareEncoder;
    }

    /**
     * Called on the GL render thread when the first video frame of a recording is pushed.
     */
    public interface RecorderCallBack {
        void encoderFirstFrame();
    }

    private final OnMP4EncoderListener mMp4EncoderListener = new OnMP4EncoderListener() {

        @Override
        public void onVideoEncoderPrepared() {
            if (mMp4Encoder == null) {
                return;
            }
            // The render-thread setup needs the encoder, so it is skipped if there is none.
            setEGLContext();
        }

        @Override
        public void onAudioEncoderStarted() {
            // Capture always uses mono and the class default constants, whatever audio parameters
            // startRecord received; the sample rate is kept to turn byte counts into timestamps.
            final WBAudioEncoderParam audioEncoderParam = new WBAudioEncoderParam(WBAudioEncoderParam.SAMPLE_RATE, WBAudioEncoderParam.SAMPLES_PER_FRAME ,WBAudioEncoderParam.BIT_RATE, WBAudioEncoderParam.FRAMES_PER_BUFFER);
            audioEncoderParam.setAudioChannels(1);
            final int sampleRate = audioEncoderParam.getSampleRate();

            mAudioRecord = new WBAudioRecord(audioEncoderParam, new OnAudioRecordListener() {
                @Override
                public void onPrepared() {
                    mAudioPts = 0;
                }

                @Override
                public void onRecordFrame(byte[] buffer, int size) {
                    // Any exception while converting or pushing is swallowed, so that chunk is
                    // simply lost.
                    try {
                        // With a speed change, one raw buffer can give zero or more converted
                        // chunks; each is pushed on its own and advances mAudioPts by its own
                        // size.
                        if (mSpeedUtils != null) {
                            List<WBVideoSpeedUtils.SpeedAudioResult> results = mSpeedUtils.getAudioFrameSpeedResult(buffer);
                            if (results != null && results.size() > 0) {
                                for (WBVideoSpeedUtils.SpeedAudioResult result : results) {
                                    pushAudioData(result.byteBuffer, result.size, sampleRate);
                                }
                            }
                        } else {
                            pushAudioData(ByteBuffer.wrap(buffer), size, sampleRate);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCallBackBeforeStop() {
                    if (mMp4Encoder != null) {
                        mMp4Encoder.setAudioSoon();
                    }
                }
            });
            // Recording is flagged as started before the runnable begins its work on a new thread.
            mAudioRecord.startRecord();
            new Thread(mAudioRecord).start();
        }

        @Override
        public void onFinishFrame() {
        }

        @Override
        public void onEncoderStopped(boolean success) {
            // Clearing the source makes later drawToEncoderSurface calls return early. State
            // becomes FINISH before the condition is opened, so stopRecord always sees it set.
            if (mEncoderSource != null) {
                mEncoderSource = null;
            }
            if (mSpeedUtils != null) {
                mSpeedUtils.close();
            }
            mState = RecordedState.FINISH;
            if (mMp4Encoder != null) {
                mMp4Encoder.release();
            }
            mIsEncoderSuccess = success;
            if (!success) {
                mRecorderLogModel.setEncode_error_code(ERROR_UNKOWN);
            } else {
                // 录制成功 此时需要check 文件
                if (mRecorderParams != null) {
                    String outputPath = mRecorderParams.outPutPath;
                    // Polls the output file up to 100 times, 150 ms apart. A zero length marks the
                    // recording as failed and a non-zero duration ends the check as success. If
                    // every poll sees a length but no duration, the success flag stays true.
                    int checkTimes = 100;
                    while (checkTimes > 0) {
                        checkTimes--;
                        WBTrackInfo trackInfo = new WBTrackInfo(outputPath);
                        if (trackInfo.file_length == 0) {
                            mIsEncoderSuccess = false;
                            break;
                        }
                        if (trackInfo.file_duration != 0) {
                            break;
                        }
                        try {
                            Thread.sleep(150);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // Wakes stopRecord, which is blocked waiting for the encoder to finish.
            mRecordConditionVariable.open();
        }

    };
    /**
     * Handshake between the camera thread, which blocks on it, and the render thread, which opens
     * it after pushing a frame.
     */
    private ConditionVariable mNewFrameAvailable = new ConditionVariable();
    private WBCameraRecorderLogModel mRecorderLogModel = new WBCameraRecorderLogModel();
    /**
     * Opened by onEncoderStopped and waited on by stopRecord; closed at the start of each stop so
     * an old open does not count.
     */
    private ConditionVariable mRecordConditionVariable = new ConditionVariable();

    /**
     * 初始化硬编，拿到eglContext
     * @param prepareParams 推流的参数 不使用可以置为null
     */
    public void prepareVideoRecorder(WBVideoEncoderParam prepareParams) {
        // With null parameters nothing is pre-built, and the hardware flag is left as it was.
        if (prepareParams == null) {
            return;
        }
        // Builds a hardware encoder without an output path so a later startRecord can reuse it. A
        // failure here is swallowed, and mMp4Encoder may still hold the new object if only prepare
        // threw.
        mIsHardwareEncoder = true;
        try {
            mMp4Encoder = new WBHardwareEncoder(prepareParams, mMp4EncoderListener);
            mPrepareParams = prepareParams;
            mMp4Encoder.prepare();
        } catch (Exception e) {
        }
    }

    /**
     * 释放了资源后不等于状态重置了InitState状态，只是把状态释放了，后续基于Mp4的操作都结束了
     */
    public void release() {
        // Only the encoder is released; the state, audio capture and other fields are left as they
        // are.
        if (mMp4Encoder != null) {
            mMp4Encoder.release();
        }
        released = true;
    }

    /**
     * 设置Recorder回调函数
     * @param callBack
     */
    public void setRecorderCallBack(RecorderCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 绘制到编码Surface
     * @param effectFrame
     */
    public void drawToEncoderSurface(WBEffectFrame effectFrame) {
        // 视频编码未开始 不执行录制步骤了
        if (mState != RecordedState.STARTED) {
            return;
        }
        if (mEncoderSource == null) {
            return;
        }
        if (mMp4Encoder == null) {
            return;
        }
        // The first accepted frame of a recording anchors the wall clock, so pts counts from 0.
        if (mStartRenderPts == 0) {
            mStartRenderPts = System.nanoTime();
        }
        long delta = System.nanoTime() - mStartRenderPts;
        // Nanoseconds to seconds: a delta of 33,000,000 ns gives a pts of 0.033.
        float pts = delta / 1000000000.0f;
        if (mSpeedUtils != null) {
            // The speed helper decides whether this wall-clock time produces an output frame and
            // what its pts is. Rejected frames never reach the encoder.
            VideoFrameReleaseTimeHelper.FrameDropTestResult result = mSpeedUtils.getVideoFrameSpeedResult(pts);
            if (result == null || !result.isAccept()) {
                // 丢弃帧
                return;
            } else {
                // 渲染帧
                mSpeedVideoPts = result.getPts();
            }
        }
        // The texture goes into the source that the render thread draws; requestRender leads to
        // onRequestRender on that thread.
        mEncoderSource.setTexture2dParam(effectFrame.getTextureId(), mVideoRotation);
        mMp4Encoder.requestRender();
        boolean pushSuccess = false;
        // 等待编码线程调用后把这个信息填好
        pushSuccess = mNewFrameAvailable.block(300);
        mNewFrameAvailable.close();
        if (!pushSuccess) {
            // 记录丢帧
            mRecorderLogModel.setDropFrame(effectFrame);
        }
        mRecorderLogModel.drawToEncoderSurface();
    }

    /**
     * 检测是否进行速度的初始化
     * @param audioParam
     * @param videoParam
     */
    private void checkInitSpeed(WBAudioEncoderParam audioParam, WBVideoEncoderParam videoParam) {
        // Both helpers use the video speed (1.0 without video parameters). Audio speed is turned
        // on only when the audio speed differs from 1, but its own value is not used. The video
        // rotation is also taken from here.
        int videoFps = 0;
        float speed = 1.0f;
        boolean enableVideoSpeed = false;
        int videoSampleRate = 0;
        int videoChannel = 0;
        boolean enableAudioSpeed = false;
        if (videoParam != null) {
            enableVideoSpeed = videoParam.getSpeed() != 1.0f;
            videoFps = videoParam.getFps();
            speed = videoParam.getSpeed();
            mVideoRotation = videoParam.getRotation();
        }
        if (audioParam != null) {
            if (audioParam.getSpeed() != 1.0f) {
                enableAudioSpeed = true;
                videoSampleRate = audioParam.getSampleRate();
                videoChannel = audioParam.getAudioChannels();
            }
        }
        // Cleared first so a helper from an earlier recording is never reused at normal speed.
        mSpeedUtils = null;
        if (enableVideoSpeed || enableAudioSpeed) {
            mSpeedUtils = new WBVideoSpeedUtils(speed, enableVideoSpeed, videoFps,
                    enableAudioSpeed, videoSampleRate, videoChannel);
        }
    }

    /**
     * 判断prepare和recorder的参数能不能复用
     * @param prepare
     * @param recorder
     * @return 值为true时能复用
     */
    private boolean compareParams(WBVideoEncoderParam prepare, WBVideoEncoderParam recorder) {
        // Null on either side counts as reusable. Only the five video fields are compared; the
        // output path and audio are passed in through refreshParams.
        if (prepare == null || recorder == null) {
            // 说明无需复用
            return true;
        }
        if (prepare.getWidth() == recorder.getWidth() &&
                prepare.getHeight() == recorder.getHeight() &&
                prepare.getBitrate() == recorder.getBitrate() &&
                prepare.getFps() == recorder.getFps() &&
                prepare.getGopSize() == recorder.getGopSize()) {
            return true;
        }
        return false;
    }

    /**
     * 开始录制
     * @param params
     * @return
     */
    public boolean startRecord(CameraRecorderParam params) {
        // Only INIT or FINISH may start. STARTED, and the STOPPED window inside stopRecord, are
        // rejected.
        if (mState != RecordedState.INIT && mState != RecordedState.FINISH) {
            return false;
        }
        mRecorderParams = params;
        mIsHardwareEncoder = params.isHardWareEncoder;
        mStartRenderPts = 0;
        mFirstFrameInterval = 0;
        mStartVideoPts = 0;
        try {
            checkInitSpeed(params.audioEncoderParam, params.videoEncoderParam);
            // A hardware recording reuses the existing hardware encoder when the parameters match,
            // and otherwise releases it and builds a new one. The software path releases any
            // hardware encoder before building the FFmpeg one.
            if (mIsHardwareEncoder) {
                // 增加复用逻辑
                if (mMp4Encoder instanceof WBHardwareEncoder) {
                    // 检查复用的准入条件
                    if (compareParams(mPrepareParams, params.videoEncoderParam)) {
                        ((WBHardwareEncoder) mMp4Encoder).refreshParams(params.outPutPath, params.videoEncoderParam, params.audioEncoderParam, mMp4EncoderListener);
                    } else {
                        // 进行数据销毁
                        ((WBHardwareEncoder) mMp4Encoder).release();
                        mMp4Encoder = new WBHardwareEncoder(params.outPutPath, params.videoEncoderParam, params.audioEncoderParam, mMp4EncoderListener);
                    }
                } else {
                    mMp4Encoder = new WBHardwareEncoder(params.outPutPath, params.videoEncoderParam, params.audioEncoderParam, mMp4EncoderListener);
                }

            } else {
                if (mMp4Encoder instanceof WBHardwareEncoder) {
                    ((WBHardwareEncoder) mMp4Encoder).release();
                }
                mMp4Encoder = new WBFFmpegEncoder(params.outPutPath, params.videoEncoderParam, params.audioEncoderParam, mMp4EncoderListener);
            }
            // If prepare or start throws, the method returns false and the state stays as it was,
            // so a retry is allowed.
            mMp4Encoder.prepare();
            mMp4Encoder.startEncoder();
            mState = RecordedState.STARTED;
            mRecorderLogModel.start();
            mRecorderLogModel.setOutput_file_path(params.outPutPath);
            mRecorderLogModel.setShootMode(params.shootMode);
            mRecorderLogModel.setEncoderLogModel(mMp4Encoder.getLogModel());
            if (params.videoEncoderParam != null) {
                mRecorderLogModel.setEncoder_speed_rate(params.videoEncoderParam.getSpeed());
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 停止录制
     *
     * @return
     */
    public boolean stopRecord() {
        // 设置状态为已结束
        mState = RecordedState.STOPPED;
        // Closed before stopping, so the wait below only ends on this stop's onEncoderStopped.
        mRecordConditionVariable.close();
        // 停止音频
        if (mAudioRecord != null) {
            mAudioRecord.stopRecord();
            mAudioRecord = null;
        }
        // 将数据输出的Buffer上
        if (mMp4Encoder != null) {
            try {
                // 慢速录制时传入true
                boolean dropByMemory = mSpeedUtils != null && mSpeedUtils.getSpeed() < 1.0f;
                mMp4Encoder.stopEncoder(dropByMemory);
            } catch (Exception e) {
                mRecorderLogModel.setEncode_error_code(ERROR_STOPPED);
                mIsHardwareEncoder = false;
                mState = RecordedState.FINISH;
                return false;
            }
        }
        // 最多等15秒
        boolean pushSucc = mRecordConditionVariable.block(15000);
        mRecordConditionVariable.close();
        if (!pushSucc) {
            mState = RecordedState.FINISH;
            return false;
        }
        return mIsEncoderSuccess;
    }

    /**
     * 停止记录日志的，意味着这次日志记录结束啦
     */
    public void stopRecordLog() {
        mRecorderLogModel.stop();
    }

    /**
     * The callbacks below run on the encoder's render thread. onRenderCreate builds the texture
     * source that drawToEncoderSurface fills.
     */
    private void setEGLContext() {
        WBGLRenderer glThread = new WBGLRenderer(mContext, new WBRenderCallBack() {
            @Override
            public WBEffect onRenderCreate() {
                mEncoderSource = new WBEffectTexture2dSource();
                mEncoderSource.init(mContext);
                mStartVideoPts = 0;
                return mEncoderSource;
            }

            @Override
            public void onRequestRender(WBEffectFrame effectFrame) {
                if (mMp4Encoder == null || mEncoderSource == null) {
                    return;
                }
                // Example: first draw at t, first push at t+150 ms. The gap is over 100 ms, so
                // 150,000,000 ns is added to every pts and the video starts at 0.15 s instead of
                // 0.
                if (mStartVideoPts == 0) {
                    mStartVideoPts = System.nanoTime();
                    if (mCallBack != null) {
                        mCallBack.encoderFirstFrame();
                    }
                    // 防止出现首帧时间过长的情况
                    if (mStartVideoPts - mStartRenderPts > MAX_INTERVAL
                            && mMp4Encoder instanceof WBHardwareEncoder) {
                        ((WBHardwareEncoder) mMp4Encoder).setVideoEncoderFirstFrameOpt(true);
                        mFirstFrameInterval = mStartVideoPts - mStartRenderPts;
                    }
                }
                long interval = System.nanoTime() - mStartVideoPts;
                // 1秒 = 1000毫秒 = 1 * 1000 * 1000 微妙 1000 * 1000 * 1000纳秒
                float pts = (interval + mFirstFrameInterval) / 1000000000.0f;
                // With a speed helper, the pts chosen on the camera thread replaces the
                // clock-based value.
                if (mSpeedUtils != null) {
                    pts = mSpeedVideoPts;
                }
                try {
                    pushVideoData(pts);
                } catch (Exception e) {
                }
                // Opened even when the push failed or threw, so the camera thread is not held for
                // the full 300 ms.
                mNewFrameAvailable.open();
            }

            @Override
            public void onFinishSwap() {
            }

            @Override
            public List<WBEffect> getEffects() {
                return null;
            }
        });
        mMp4Encoder.setEglContext(mShareGLContext, glThread);
        if (!mIsHardwareEncoder) {
            // Only the FFmpeg path sets the renderer rotation to 3.
            glThread.setRotation(3);
        }
    }

    private void pushAudioData(ByteBuffer byteBuffer, int size, int sampleRate) {
        if (mMp4Encoder == null) {
            return;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        WBSampleInfo sampleInfo = new WBSampleInfo(WBSampleInfo.SampleType.AUDIO, info);
        info.size = size;
        // Bytes divided by 2 gives 16-bit samples, and dividing by the rate and multiplying by 1e6
        // gives microseconds. For example, 2048 bytes at 44100 Hz adds 23,219 µs. The 1000L keeps
        // the product in long, and the pts marks the end of the chunk, not its start.
        mAudioPts += info.size * 1000L * 1000 / 2 / sampleRate;
        info.presentationTimeUs = mAudioPts;
        sampleInfo.setBuffer(byteBuffer);
        try {
            mMp4Encoder.pushAudioFrame(sampleInfo);
        } catch (Exception e) {
        }
    }

    private void pushVideoData(float pts) {
        if (mMp4Encoder == null) {
            return;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Seconds to microseconds: a pts of 0.5 gives 500,000.
        info.presentationTimeUs = (long)(pts * 1000 * 1000);
        WBSampleInfo sampleInfo = new WBSampleInfo(WBSampleInfo.SampleType.VIDEO, info);
        try {
            mMp4Encoder.pushVideoFrame(sampleInfo);
        } catch (Exception e) {
        }
    }

    /**
     * The log model is created with the object and never set to null, so the null branch is not
     * reached here.
     */
    public HashMap<String, Object> getLogs() {
        if (mRecorderLogModel != null) {
            return mRecorderLogModel.getLogs();
        }
        return null;
    }

    /**
     * False while stopRecord is running, since the state is then STOPPED.
     */
    public boolean isRecording() {
        return mState == RecordedState.STARTED;
    }

    public boolean isReleased() {
        return released;
    }

}
