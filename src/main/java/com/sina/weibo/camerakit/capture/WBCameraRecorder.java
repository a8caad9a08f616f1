/*
 * Records camera frames and microphone audio into one MP4 file, through either a hardware encoder
 * or an FFmpeg software encoder. startRecord picks or reuses the encoder, starts it, resets the
 * timing fields and moves the state to STARTED. The shared encoder listener then starts an audio
 * capture thread and, once the video encoder is prepared, builds a GL renderer on the shared EGL
 * context. On the GL thread, drawToEncoderSurface hands each texture to mEncoderSource, requests a
 * render and waits up to 300 ms for onRequestRender to push that frame's timestamp. stopRecord
 * stops audio and the encoder, then waits up to 3 s for onEncoderStopped to report the result.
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

import java.nio.ByteBuffer;
import java.util.List;

/*****
 * 端上使用的录制工具，可以使用硬编也可以使用软编
 */
public class WBCameraRecorder {
    /**
     * 100 ms in nanoseconds, because it is compared with differences of System.nanoTime values.
     */
    private static final long MAX_INTERVAL = 100 * 1000 * 1000;// 如果时间差大于100ms，那么判定为超时时间
    private WBAudioRecord mAudioRecord = null;
    private RecorderCallBack mCallBack;
    /**
     * Created in onRenderCreate and set to null in onEncoderStopped; while it is null, neither
     * drawToEncoderSurface nor onRequestRender sends frames.
     */
    private WBEffectTexture2dSource mEncoderSource;
    /**
     * Kept by prepareVideoRecorder so that startRecord can decide, through compareParams, whether
     * to refresh the prepared hardware encoder or build a new one.
     */
    private WBVideoEncoderParam mPrepareParams;// 预准备的参数
    private CameraRecorderParam mRecorderParams; // 录制的参数

    /**
     * Set only by release(); nothing in this class reads it apart from isReleased.
     */
    private boolean released;
    private WBVideoSpeedUtils mSpeedUtils; //加速减速处理工具类
    /**
     * Retimed pts in seconds of the last frame accepted by the speed tool; onRequestRender uses it
     * instead of the wall-clock pts whenever mSpeedUtils exists.
     */
    private float mSpeedVideoPts;
    // 音视频记录
    // 开始时间
    private long mStartVideoPts = 0;// 纳秒为单位,即记录编码器第一帧的时间
    /**
     * onEncoderStopped also reads it: a recording whose last pts is below 0.5 s counts as failed.
     */
    private float mLastVideoPts = 0;// 秒为单位,即记录编码完成的视频帧时间戳
    /**
     * Running audio timestamp in microseconds; onPrepared resets it and pushAudioData advances it.
     */
    private long mAudioPts = 0;
    /**
     * Copied from the video encoder param in checkInitSpeed and passed with every texture to
     * mEncoderSource.
     */
    private int mVideoRotation = 0;
    // 编码器，目前有硬编码和软编码两种
    private WBBaseEncoder mMp4Encoder = null;
    /**
     * Also decides whether the texture is flipped vertically before encoding; only the software
     * path flips.
     */
    private boolean mIsHardwareEncoder = false;
    /**
     * Written in onEncoderStopped and combined with the wait result in finalStop.
     */
    private boolean mIsEncoderSuccess = false;
    // 录制状态
    private RecordedState mState = RecordedState.INIT;

    /**
     * nanoTime of the first drawToEncoderSurface call in this recording; 0 means no frame has been
     * drawn yet.
     */
    private long mStartRenderPts = 0;// 第一次渲染的时间戳
    /**
     * Stays 0 unless a hardware encoder got its first frame more than MAX_INTERVAL after the first
     * render; when set, it is added to every video pts.
     */
    private long mFirstFrameInterval = 0;// 第一次渲染和MP4编码器中第一帧的时间戳差值

    /**
     * One listener instance is passed to every encoder this class builds, so all encoders share
     * its audio start, stop and renderer setup logic.
     */
    private final OnMP4EncoderListener mMp4EncoderListener = new OnMP4EncoderListener() {
        @Override
        public void onAudioEncoderStarted() {
            // The audio param's rate replaces the default only when recorder params carry an audio
            // param.
            int sample = WBAudioEncoderParam.SAMPLE_RATE;
            if (mRecorderParams != null && mRecorderParams.audioEncoderParam != null) {
                sample = mRecorderParams.audioEncoderParam.getSampleRate();
            }
            WBAudioEncoderParam params = new WBAudioEncoderParam(sample,
                    WBAudioEncoderParam.SAMPLES_PER_FRAME, WBAudioEncoderParam.BIT_RATE, WBAudioEncoderParam.FRAMES_PER_BUFFER);
            // Mono. pushAudioData counts 2 bytes as one sample when it advances the pts, which
            // fits this single channel.
            params.setAudioChannels(1);
            // Copied into a final local so the inner listener can use it for every buffer.
            final int mSampleRateInHz = params.getSampleRate();
            if (mRecorderParams != null && mRecorderParams.audioEncoderParam != null) {
                params.setNeedAEC(mRecorderParams.audioEncoderParam.isNeedAEC());
            }

            mAudioRecord = new WBAudioRecord(params,
                    new OnAudioRecordListener() {

                        @Override
                        public void onCallBackBeforeStop() {
                            if (mMp4Encoder != null) {
                                mMp4Encoder.setAudioSoon();
                            }

                        }

                        @Override
                        public void onPrepared() {
                            // Every audio session starts its timestamps again from 0.
                            mAudioPts = 0;

                        }

                        @Override
                        public void onRecordFrame(byte[] data, int length) {
                            try {
                                if (mSpeedUtils != null) {
                                    // With a speed change, one captured buffer can become zero or
                                    // more adjusted buffers; each is pushed in order, so the pts
                                    // advances by each buffer's own size.
                                    List<WBVideoSpeedUtils.SpeedAudioResult> resultList = mSpeedUtils.getAudioFrameSpeedResult(data);

                                    if (resultList != null && resultList.size() > 0) {
                                        for (WBVideoSpeedUtils.SpeedAudioResult result : resultList) {
                                            pushAudioData(result.byteBuffer, result.size, mSampleRateInHz);
                                        }
                                    }
                                } else {
                                    // The raw buffer is wrapped without copying, and length gives
                                    // its valid byte count.
                                    pushAudioData(ByteBuffer.wrap(data), length, mSampleRateInHz);
                                }

                            } catch (Exception e) {

                            }
                        }
                    });

            // startRecord is called before the record is handed to its own new thread.
            mAudioRecord.startRecord();
            new Thread(mAudioRecord).start();
        }

        @Override
        public void onEncoderStopped(boolean success) {
            // Clearing the source stops any further frames from reaching the encoder.
            if (mEncoderSource != null) {
                mEncoderSource = null;
            }

            if (mSpeedUtils != null) {
                mSpeedUtils.close();
            }

            // FINISH lets startRecord run again.
            mState = RecordedState.FINISH;
            if (mMp4Encoder != null) {
                mMp4Encoder.release();
            }

            //判断编码结果是否可用
            mIsEncoderSuccess = success;

            if (mRecorderParams != null) {
                //输出的视频小于0.5s的时候认为编码失败
                if (mLastVideoPts < 0.5) {
                    mIsEncoderSuccess = false;
                } else {
                    int maxTry = 100;//100次，约15s
                    String path = mRecorderParams.getOutPutPath();
                    while (maxTry > 0) {
                        maxTry--;
                        // Opens the output file again on each pass and stops once it reports a
                        // non-zero duration. If that never happens after all 100 tries, the loop
                        // gives up and leaves mIsEncoderSuccess as it is.
                        WBTrackInfo trackInfo = new WBTrackInfo(path);
                        if (trackInfo.file_duration != 0) {
                            break;
                        } else {
                            try {
                                Thread.sleep(150);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }


            // Wakes stopRecord, which waits on this variable for at most 3 s.
            mRecordConditionVariable.open();
        }

        /**
         * 硬编码时视频编码器准备信号，在此回调后开始启用视频帧绘制切到编码Surface
         */
        @Override
        public void onVideoEncoderPrepared() {
            if (mMp4Encoder != null) {
                setEGLContext();
            }
        }

        @Override
        public void onFinishFrame() {

        }
    };
    /**
     * onRequestRender opens it after each pushed frame. drawToEncoderSurface blocks on it for up
     * to 300 ms and then closes it for the next frame.
     */
    private ConditionVariable mNewFrameAvailable = new ConditionVariable();
    /**
     * stopRecord closes it before stopping the encoder, so only the coming onEncoderStopped can
     * open it.
     */
    private ConditionVariable mRecordConditionVariable = new ConditionVariable();

    private EGLContext mShareGLContext;
    private Context mContext;

    /***
     *
     * @param sharedEGLContext                       录制时使用
     * @param context                               最好传入ApplicationContext
     */
    public WBCameraRecorder(EGLContext sharedEGLContext, Context context) {
        mShareGLContext = sharedEGLContext;
        mContext = context;
    }

    /**
     * Builds a new speed tool for each recording. Video counts as changed when its speed is not
     * 1.0. The audio rate and channel count are taken only when the audio speed is not 1.0. For
     * example, video speed 2.0 with a null audio param gives a video-only tool with audio rate 0.
     * It also stores the rotation as a side effect.
     */
    private void checkInitSpeed(WBAudioEncoderParam mAudioEncoderParam, WBVideoEncoderParam mVideoEncoderParam) {
        boolean videoSpeedChange = false;
        int mVideoFPS = 0;
        float mVideoSpeed = 1.0f;
        int mAudioSampleRate = 0;
        int mAudioChannles = 0;
        boolean isAudioSpeedChange = false;
        // 上一次录制的变速工具不能沿用到本次录制
        mSpeedUtils = null;
        if (mVideoEncoderParam != null) {
            videoSpeedChange = (mVideoEncoderParam.getSpeed() != 1.0f);
            mVideoFPS = mVideoEncoderParam.getFps();
            mVideoSpeed = mVideoEncoderParam.getSpeed();
            mVideoRotation = mVideoEncoderParam.getRotation();
        }

        if (mAudioEncoderParam != null && mAudioEncoderParam.getSpeed() != 1.0f) {
            isAudioSpeedChange = true;
            mAudioSampleRate = mAudioEncoderParam.getSampleRate();
            mAudioChannles = mAudioEncoderParam.getAudioChannels();
        }

        if (videoSpeedChange || isAudioSpeedChange) {
            mSpeedUtils = new WBVideoSpeedUtils(mVideoSpeed, videoSpeedChange, mVideoFPS, isAudioSpeedChange, mAudioSampleRate, mAudioChannles);
        }
    }

    /**
     * True means the prepared encoder may be refreshed. It returns true when either side is null;
     * otherwise width, height, bitrate, fps, speed and GOP size must all match exactly.
     */
    private boolean compareParams(WBVideoEncoderParam oldParams, WBVideoEncoderParam newParams) {
        if (oldParams == null || newParams == null) {
            return true;
        }

        return (oldParams.getWidth() == newParams.getWidth() && oldParams.getHeight() == newParams.getHeight() &&
                oldParams.getBitrate() == newParams.getBitrate() &&
                oldParams.getFps() == newParams.getFps() &&
                oldParams.getSpeed() == newParams.getSpeed() &&
                oldParams.getGopSize() == newParams.getGopSize());
    }

    /**
     * Closes the variable for the next stop and sets FINISH. The result is true only when both the
     * wait and the encoding succeeded; for example, a wait that succeeds on a 0.3 s recording
     * still returns false.
     */
    private boolean finalStop(boolean result) {
        mRecordConditionVariable.close();
        mState = RecordedState.FINISH;

        return result && mIsEncoderSuccess;
    }

    /**
     * The pts advances before it is used, so the first buffer is stamped with its own duration.
     * Example: 2048 bytes at 44100 Hz gives 1000*1000L*2048/2/44100 = 23219 µs in long arithmetic.
     */
    private void pushAudioData(ByteBuffer data, int size, int sampleRate) {
        if (mMp4Encoder != null) {
            // The name says video, but this info describes the audio sample built below.
            MediaCodec.BufferInfo mVideoBufferInfo = new MediaCodec.BufferInfo();
            WBSampleInfo sample = new WBSampleInfo(
                    WBSampleInfo.SampleType.AUDIO, mVideoBufferInfo);

            mVideoBufferInfo.size = size;
            // 转为微秒
            mAudioPts = mAudioPts + 1000 * 1000l * size / 2 / sampleRate;
            mVideoBufferInfo.presentationTimeUs = mAudioPts;

            // 音频数据回调
            sample.setBuffer(data);
            try {
                mMp4Encoder.pushAudioFrame(sample);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Turns seconds into microseconds, so 1.5 s becomes 1,500,000 µs. The sample carries only this
     * timestamp and no buffer.
     */
    private void pushVideoData(float videoDuration) {
        if (mMp4Encoder != null) {

            MediaCodec.BufferInfo mVideoBufferInfo = new MediaCodec.BufferInfo();
            mVideoBufferInfo.presentationTimeUs = (long) (videoDuration * 1000 * 1000);
            WBSampleInfo sample = new WBSampleInfo(
                    WBSampleInfo.SampleType.VIDEO, mVideoBufferInfo);
            try {
                mMp4Encoder.pushVideoFrame(sample);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Called from onVideoEncoderPrepared. It gives the encoder a renderer whose only source is
     * mEncoderSource, drawn on the shared EGL context.
     */
    private void setEGLContext() {
        final WBGLRenderer mRenderer = new WBGLRenderer(mContext, new WBRenderCallBack() {

            @Override
            public void onFinishSwap() {

            }

            @Override
            public void onRequestRender(WBEffectFrame frame) {
                if (mMp4Encoder == null || mEncoderSource == null) {
                    return;
                }
                // A zero start means this is the first frame since startRecord or onRenderCreate,
                // so this is when the first-frame callback and the late-start check happen.
                if (mStartVideoPts == 0) {
                    mStartVideoPts = System.nanoTime();
                    //第一帧开始编码的时候回调
                    if (mCallBack != null) {
                        mCallBack.encoderFirstFrame();
                    }
                    //超过100ms之后起效
                    // 如果超过100ms，那么就走快速编码模式了
                    if ((mStartVideoPts - mStartRenderPts) > MAX_INTERVAL) {
                        if (mMp4Encoder instanceof WBHardwareEncoder) {
                            ((WBHardwareEncoder) mMp4Encoder).setVideoEncoderFirstFrameOpt(true);
                            mFirstFrameInterval = mStartVideoPts - mStartRenderPts;
                        }
                    }
                }
                // 加上初次渲染和MP4编码器中第一帧的时间戳差值，补齐后才是真正的视频pts
                float videoDuration = (System.nanoTime() - mStartVideoPts + mFirstFrameInterval) / 1000000000.0f;

                if (mSpeedUtils != null) {
                    videoDuration = mSpeedVideoPts;
                }

                mLastVideoPts = videoDuration;
                try {
                    pushVideoData(videoDuration);
                } catch (Exception e) {

                }

                // Releases drawToEncoderSurface, which is waiting for this frame.
                mNewFrameAvailable.open();
            }

            @Override
            public WBEffect onRenderCreate() {
                // A new source for each renderer. Resetting the start pts makes the next frame run
                // the first-frame logic again.
                mEncoderSource = new WBEffectTexture2dSource();
                mEncoderSource.init(mContext);
                mStartVideoPts = 0;

                return mEncoderSource;
            }

            @Override
            public List<WBEffect> getEffects() {
                return null;
            }

        });
        mRenderer.waitFenceSync = true;//编码的时候需要等待，要在DrawOver之前完成，否则编码器容易不识别

        mMp4Encoder.setEglContext(mShareGLContext, mRenderer);
    }

    /**
     * 在GL线程里执行此方法，帧数据会在此方法线程里下发到MP4编码器渲染编码
     *
     * @param frame 待编码的帧，可能已经进行过特效渲染也可能未进行
     */
    public void drawToEncoderSurface(WBEffectFrame frame) {
        // Frames arriving in INIT, STOPPED or FINISH are ignored.
        if (mState != RecordedState.STARTED) {
            return;
        }

        if (mEncoderSource != null && mMp4Encoder != null) {
            if (mStartRenderPts == 0) {
                mStartRenderPts = System.nanoTime();
            }
            //当前相机帧时间差（给硬编码使用）
            float mCurrentPreviewPts = (System.nanoTime() - mStartRenderPts) / 1000000000.0f;
            if (mSpeedUtils != null) {
                VideoFrameReleaseTimeHelper.FrameDropTestResult dropTest = mSpeedUtils.getVideoFrameSpeedResult(mCurrentPreviewPts); //减速或者加速时多余的帧就在这里完成处理
                //减速或加速的视频帧判断是否要丢掉
                if (dropTest == null || !dropTest.isAccept()) {
                    return;
                }

                mSpeedVideoPts = dropTest.getPts();
            }

            if (!mIsHardwareEncoder) {
                mEncoderSource.enableVerticalFlip();//软编的时候需要翻转
            }
            //目前只支持单路纹理渲染，可以是相机原始纹理和特效渲染后的纹理
            mEncoderSource.setTexture2dParam(frame.getTextureId(), mVideoRotation);

            // Waits for onRequestRender to push this frame. After 300 ms the method returns
            // anyway, and closing the variable gets it ready for the next frame.
            mMp4Encoder.requestRender();
            mNewFrameAvailable.block(300);
            mNewFrameAvailable.close();
        }
    }

    public boolean isRecording() {
        return mState == RecordedState.STARTED;
    }

    public boolean isReleased() {
        return released;
    }

    /***
     * 提前准备硬编码器
     */
    public void prepareVideoRecorder(WBVideoEncoderParam params) {
        if (params != null) {
            mIsHardwareEncoder = true;// 提前准备必然是硬编码
            try {
                mMp4Encoder = new WBHardwareEncoder(params,
                        mMp4EncoderListener);
                this.mPrepareParams = params;
                mMp4Encoder.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /****
     * 释放内部的编码器
     */
    public void release() {
        // Releases the encoder but leaves mState unchanged.
        if (mMp4Encoder != null) {
            mMp4Encoder.release();
        }

        released = true;
    }

    public void setRecorderCallBack(RecorderCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /***
     * 支持循环调用
     */
    public boolean startRecord(CameraRecorderParam params) {
        if ((mState == RecordedState.INIT || mState == RecordedState.FINISH)) {
            mRecorderParams = params;
            mIsHardwareEncoder = mRecorderParams.isHardWareEncoder();
            try {
                checkInitSpeed(mRecorderParams.getAudioEncoderParam(), mRecorderParams.getVideoEncoderParam());

                if (mIsHardwareEncoder) {
                    if (mMp4Encoder instanceof WBHardwareEncoder) {
                        // Matching params keep the prepared encoder and give it the output path,
                        // the params and the listener. Otherwise it is released and replaced.
                        if (compareParams(mPrepareParams, mRecorderParams.getVideoEncoderParam())) {
                            ((WBHardwareEncoder) mMp4Encoder).refreshParams(
                                    mRecorderParams.getOutPutPath(),
                                    mRecorderParams.getVideoEncoderParam(),
                                    mRecorderParams.getAudioEncoderParam(),
                                    mMp4EncoderListener);
                        } else {
                            ((WBHardwareEncoder) mMp4Encoder).release();
                            mMp4Encoder = new WBHardwareEncoder(
                                    mRecorderParams.getOutPutPath(),
                                    mRecorderParams.getVideoEncoderParam(),
                                    mRecorderParams.getAudioEncoderParam(),
                                    mMp4EncoderListener);
                        }

                    } else {
                        mMp4Encoder = new WBHardwareEncoder(
                                mRecorderParams.getOutPutPath(),
                                mRecorderParams.getVideoEncoderParam(),
                                mRecorderParams.getAudioEncoderParam(),
                                mMp4EncoderListener);
                    }
                } else {
                    // The software path always builds a new encoder and releases any prepared one.
                    if (mMp4Encoder instanceof WBHardwareEncoder) {
                        ((WBHardwareEncoder) mMp4Encoder).release();
                    }
                    mMp4Encoder = new WBFFmpegEncoder(mRecorderParams.getOutPutPath(),
                            mRecorderParams.getVideoEncoderParam(),
                            mRecorderParams.getAudioEncoderParam(),
                            mMp4EncoderListener);
                }
                // The encoder starts before the timing reset below; frames are accepted only after
                // mState becomes STARTED.
                mMp4Encoder.prepare();
                // 开始录制后就要开始绘制了
                mMp4Encoder.startEncoder();

                // 每次录制重新计算渲染起始时间
                mStartRenderPts = 0;
                mFirstFrameInterval = 0;
                mStartVideoPts = 0;
                mLastVideoPts = 0;
                // From here on, drawToEncoderSurface accepts frames.
                mState = RecordedState.STARTED;

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /****
     * 停止编码，等待编码结束
     */
    public boolean stopRecord() {
        // STOPPED first, so drawToEncoderSurface stops sending frames while the encoder shuts
        // down.
        mState = RecordedState.STOPPED;
        mRecordConditionVariable.close();
        if (mAudioRecord != null) {
            mAudioRecord.stopRecord();
            mAudioRecord = null;
        }
        if (mMp4Encoder != null) {

            try {
                boolean mSlowMotion = false;
                // A speed below 1 counts as slow motion.
                if (mSpeedUtils != null && mSpeedUtils.getSpeed() < 1f) {
                    mSlowMotion = true;
                }
                mMp4Encoder.stopEncoder(mSlowMotion);
            } catch (Exception e) {
                // If stopping throws, the result is failure and there is no wait.
                return finalStop(false);
            }
        }

        // Waits at most 3000 ms for onEncoderStopped; a timeout gives false.
        return finalStop(mRecordConditionVariable.block(1000 * 3));
    }

    /**
     * Holds the settings for one recording; every setter returns this, so calls can be chained.
     */
    public static class CameraRecorderParam {
        // 音频录制器设置参数
        private WBAudioEncoderParam audioEncoderParam;
        private boolean isHardWareEncoder;
        // 输出路径
        private String outPutPath;
        // 视频录制器参数
        private WBVideoEncoderParam videoEncoderParam;

        public WBAudioEncoderParam getAudioEncoderParam() {
            return audioEncoderParam;
        }

        public String getOutPutPath() {
            return outPutPath;
        }

        public WBVideoEncoderParam getVideoEncoderParam() {
            return videoEncoderParam;
        }

        public boolean isHardWareEncoder() {
            return isHardWareEncoder;
        }

        public CameraRecorderParam setAudioEncoderParam(
                WBAudioEncoderParam audioEncoderParam) {
            this.audioEncoderParam = audioEncoderParam;
            return this;
        }

        public CameraRecorderParam setHardWareEncoder(boolean isHardWareEncoder) {
            this.isHardWareEncoder = isHardWareEncoder;
            return this;
        }

        public CameraRecorderParam setOutPutPath(String outPutPath) {
            this.outPutPath = outPutPath;
            return this;
        }

        public CameraRecorderParam setVideoEncoderParam(
                WBVideoEncoderParam videoEncoderParam) {
            this.videoEncoderParam = videoEncoderParam;
            return this;
        }

    }

    /**
     * INIT goes to STARTED in startRecord, STARTED goes to STOPPED in stopRecord, and FINISH comes
     * from onEncoderStopped or finalStop.
     */
    public enum RecordedState {
        INIT, STARTED, STOPPED, FINISH;
    }

    /**
     * Called from onRequestRender for the first frame after the video start time was reset.
     */
    public interface RecorderCallBack {
        void encoderFirstFrame();
    }


}
