/*
 * Records rendered camera textures and microphone audio into an MP4 through either a hardware
 * encoder or an FFmpeg encoder, with optional speed change. startRecord reuses or creates an
 * encoder and enters STARTED; the encoder listener then starts audio capture and, once the video
 * encoder is prepared, installs a GL renderer whose render callback stamps frames with
 * elapsed-time PTS. drawToEncoderSurface feeds textures, paced by the mNewFrameAvailable gate that
 * the render callback reopens after each frame. stopRecord stops capture and the encoder, then
 * waits up to three seconds for onEncoderStopped to open mRecordConditionVariable.
 */
package com.sina.weibo.camerakit.session;

import android.content.Context;
import android.media.MediaCodec;
import android.opengl.EGLContext;
import android.os.ConditionVariable;

import com.sina.weibo.camerakit.capture.OnAudioRecordListener;
import com.sina.weibo.camerakit.capture.WBAudioRecord;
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
import java.util.HashMap;
import java.util.List;

public class WBCameraRecorder {
    /**
     * 100,000,000 ns, i.e. 100 ms, allowed between the first draw call and the first rendered
     * frame before that gap is added to every video PTS.
     */
    private static final long MAX_INTERVAL = 100 * 1000 * 1000L;
    /**
     * Written to the log model when stopEncoder throws, while ERROR_UNKOWN marks an encoder that
     * reported failure.
     */
    private static final int ERROR_STOPPED = -1002;
    private static final int ERROR_UNKOWN = -1001;

    /**
     * nanoTime of the first rendered frame; 0 means not yet set, and it is reset by startRecord
     * and by each renderer creation.
     */
    private long mStartVideoPts = 0;
    /**
     * Running audio timestamp in microseconds, reset when the audio recorder reports prepared.
     */
    private long mAudioPts = 0;

    private Context mContext;
    private EGLContext mShareGLContext;
    private WBEffectTexture2dSource mEncoderSource;
    private WBAudioRecord mAudioRecord;
    private int mVideoRotation = 0;

    private WBBaseEncoder mMp4Encoder = null;
    private boolean mIsHardwareEncoder = false;
    private boolean mIsEncoderSuccess = false;
    private RecordedState mState = RecordedState.INIT;
    private WBVideoEncoderParam mPrepareParams;
    private WBVideoSpeedUtils mSpeedUtils;
    private RecorderCallBack mCallBack;

    /**
     * nanoTime of the first drawToEncoderSurface call in the current recording.
     */
    private long mStartRenderPts = 0;
    /**
     * Extra nanoseconds added to every video PTS; stays 0 unless the hardware first-frame option
     * is enabled.
     */
    private long mFirstFrameInterval = 0;

    private CameraRecorderParam mRecorderParams;
    private final OnMP4EncoderListener mMp4EncoderListener = new OnMP4EncoderListener() {
        @Override
        public void onEncoderStopped(boolean success) {
            if (mEncoderSource != null) {
                mEncoderSource = null;
            }
            // Releases the speed helper before the encoder itself is released.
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
                if (mRecorderParams != null) {
                    String path = mRecorderParams.outPutPath;
                    // Probes the output up to 20 times with 150 ms sleeps until WBTrackInfo
                    // reports a non-zero duration, sleeping at most about 3 s before waking
                    // stopRecord.
                    int tryCount = 20;
                    while (tryCount > 0) {
                        tryCount--;
                        WBTrackInfo info = new WBTrackInfo(path);
                        if (info.file_duration != 0) {
                            break;
                        }
                        try {
                            Thread.sleep(150);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // Wakes the timed wait in stopRecord, which then returns mIsEncoderSuccess.
            mRecordConditionVariable.open();
        }

        @Override
        public void onAudioEncoderStarted() {
            WBAudioEncoderParam audioEncoderParam = new WBAudioEncoderParam(WBAudioEncoderParam.SAMPLE_RATE, WBAudioEncoderParam.SAMPLES_PER_FRAME, WBAudioEncoderParam.BIT_RATE, WBAudioEncoderParam.FRAMES_PER_BUFFER);
            // Capture is mono, and the sample rate is copied into a final local so the capture
            // callback can compute timestamps.
            audioEncoderParam.setAudioChannels(1);
            final int sampleRate = audioEncoderParam.getSampleRate();
            mAudioRecord = new WBAudioRecord(audioEncoderParam, new OnAudioRecordListener() {
                @Override
                public void onCallBackBeforeStop() {
                    if (mMp4Encoder != null) {
                        mMp4Encoder.setAudioSoon();
                    }
                }

                @Override
                public void onPrepared() {
                    mAudioPts = 0;
                }

                @Override
                public void onRecordFrame(byte[] data, int size) {
                    try {
                        if (mSpeedUtils != null) {
                            // With speed change, one captured buffer can yield zero or more
                            // resulting buffers, each pushed with its own size.
                            List<WBVideoSpeedUtils.SpeedAudioResult> audioFrameSpeedResult = mSpeedUtils.getAudioFrameSpeedResult(data);
                            if (audioFrameSpeedResult != null && audioFrameSpeedResult.size() > 0) {
                                for (WBVideoSpeedUtils.SpeedAudioResult result : audioFrameSpeedResult) {
                                    pushAudioData(result.byteBuffer, result.size, sampleRate);
                                }
                            }
                        } else {
                            pushAudioData(ByteBuffer.wrap(data), size, sampleRate);
                        }
                    } catch (Exception e) {

                    }
                }
            });
            mAudioRecord.startRecord();
            // Recording is marked started before the recorder runs its loop on a new thread.
            new Thread(mAudioRecord).start();
        }

        @Override
        public void onFinishFrame() {

        }

        @Override
        public void onVideoEncoderPrepared() {
            // Installs the renderer only when an encoder exists.
            if (mMp4Encoder != null) {
                //设置纹理回调
                setEGLContext();
            }
        }
    };
    /**
     * Starts open so the first drawToEncoderSurface call passes without waiting.
     */
    private ConditionVariable mNewFrameAvailable = new ConditionVariable(true);

    private WBCameraRecorderLogModel mRecorderLogModel = new WBCameraRecorderLogModel();

    /**
     * Starts closed; stopRecord closes it again before each wait so an earlier open cannot end
     * that wait.
     */
    private ConditionVariable mRecordConditionVariable = new ConditionVariable();

    public WBCameraRecorder(EGLContext shareContext, Context context) {
        mShareGLContext = shareContext;
        mContext = context;
    }

    /**
     * Builds the speed helper only when either speed differs from 1, and also stores the video
     * rotation as a side effect. E.g. video speed 2.0 with audio speed 1.0 builds it with the
     * audio sample rate and channel count left at 0.
     */
    private void checkInitSpeed(WBAudioEncoderParam audioEncoderParam, WBVideoEncoderParam videoEncoderParam) {
        boolean isVideoSpeed = false;
        //视频参数
        float videoSpeed = 1f;
        int fps = 0;
        if (videoEncoderParam != null) {
            float speed = videoEncoderParam.getSpeed();
            isVideoSpeed = speed != 1f;
            fps = videoEncoderParam.getFps();
            videoSpeed = speed;
            mVideoRotation = videoEncoderParam.getRotation();
        }
        //音频参数
        boolean isAudioSpeed = false;
        int sampleRate = 0;
        int channel = 0;
        if (audioEncoderParam != null) {
            float speed = audioEncoderParam.getSpeed();
            isAudioSpeed = speed != 1f;
            if (isAudioSpeed) {
                sampleRate = audioEncoderParam.getSampleRate();
                channel = audioEncoderParam.getAudioChannels();
            }
        }
        if (isVideoSpeed || isAudioSpeed) {
            mSpeedUtils = new WBVideoSpeedUtils(videoSpeed, isVideoSpeed, fps, isAudioSpeed, sampleRate, channel);
        } else {
            mSpeedUtils = null;
        }
    }

    /**
     * A null on either side counts as a match, so startRecord refreshes the existing hardware
     * encoder; the speeds are compared as exact floats.
     */
    private boolean compareParams(WBVideoEncoderParam source, WBVideoEncoderParam target) {
        if (source == null || target == null) {
            return true;
        }
        return source.getWidth() == target.getWidth()
                && source.getHeight() == target.getHeight()
                && source.getBitrate() == target.getBitrate()
                && source.getFps() == target.getFps()
                && source.getGopSize() == target.getGopSize()
                && source.getSpeed() == target.getSpeed();
    }

    private void pushAudioData(ByteBuffer data, int size, int sampleRate) {
        if (mMp4Encoder != null) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            WBSampleInfo sampleInfo = new WBSampleInfo(WBSampleInfo.SampleType.AUDIO, info);
            info.size = size;
            // Advances by the buffer's duration, treating every two bytes as one sample with
            // integer division. E.g. 2048 bytes at 44100 Hz gives 2048*1000000/2/44100 = 23219 µs,
            // so the first buffer is stamped 23219 rather than 0.
            mAudioPts += (size * 1000L * 1000 / 2 / sampleRate);
            info.presentationTimeUs = mAudioPts;
            sampleInfo.setBuffer(data);
            try {
                mMp4Encoder.pushAudioFrame(sampleInfo);
            } catch (Exception e) {
            }
        }
    }

    private void pushVideoData(float pts) {
        //push video
        if (mMp4Encoder != null) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Seconds to microseconds, e.g. 0.29 becomes 290000.
            info.presentationTimeUs = (long) (pts * 1000 * 1000);
            WBSampleInfo sampleInfo = new WBSampleInfo(WBSampleInfo.SampleType.VIDEO, info);
            try {
                mMp4Encoder.pushVideoFrame(sampleInfo);
            } catch (Exception e) {
            }
        }
    }

    private void setEGLContext() {
        WBGLRenderer render = new WBGLRenderer(mContext, new WBRenderCallBack() {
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
                // First frame of this renderer: notifies the callback and measures the delay since
                // the first draw.
                if (mStartVideoPts == 0) {
                    mStartVideoPts = System.nanoTime();
                    if (mCallBack != null) {
                        mCallBack.encoderFirstFrame();
                    }
                    // Only a hardware encoder gets the first-frame option and the offset. E.g. a
                    // 250 ms gap sets mFirstFrameInterval to 250,000,000 ns, so this frame gets
                    // PTS 0.25 s.
                    if ((mStartVideoPts - mStartRenderPts) > MAX_INTERVAL) {
                        if (mMp4Encoder instanceof WBHardwareEncoder) {
                            ((WBHardwareEncoder) mMp4Encoder).setVideoEncoderFirstFrameOpt(true);
                            mFirstFrameInterval = mStartVideoPts - mStartRenderPts;
                        }
                    }
                }
                long interval = System.nanoTime() - mStartVideoPts;
                // Nanoseconds since the first frame plus the offset, in seconds; 40 ms later with
                // that offset gives 0.29.
                float pts = (interval + mFirstFrameInterval) / 1000000000f;
                if (mSpeedUtils != null) {
                    VideoFrameReleaseTimeHelper.FrameDropTestResult result = mSpeedUtils.getVideoFrameSpeedResult(pts);
                    if (result == null || !result.isAccept()) {
                        // A dropped frame must still reopen the gate, or the next draw would stall
                        // for its full 300 ms timeout.
                        mNewFrameAvailable.open();
                        return;
                    }
                    pts = result.getPts();
                }
                try {
                    pushVideoData(pts);
                } catch (Exception e) {
                }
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
        // The renderer is attached to the encoder with the shared EGL context.
        mMp4Encoder.setEglContext(mShareGLContext, render);
        // Only the FFmpeg path sets a rotation on the renderer; the hardware path leaves it unset.
        if (!mIsHardwareEncoder) {
            render.setRotation(3);
        }
    }

    // 渲染滤镜纹理至画布
    public void drawToEncoderSurface(WBEffectFrame textureId) {

        // Frames are ignored unless a recording is running and the renderer has created its
        // source.
        if (mState != RecordedState.STARTED) {
            return;
        }
        if (null == mEncoderSource || null == mMp4Encoder) {
            return;
        }
        // Set once per recording, because startRecord resets it to 0.
        if (mStartRenderPts == 0) {
            mStartRenderPts = System.nanoTime();
        }
        mEncoderSource.setTexture2dParam(textureId.getTextureId(), mVideoRotation);
        // Waits up to 300 ms for the previous frame's render callback, then closes the gate so the
        // next call waits for this frame. On timeout the texture is logged as dropped and not
        // rendered.
        boolean isOpen = mNewFrameAvailable.block(300);
        mNewFrameAvailable.close();
        if (isOpen) {
            mMp4Encoder.requestRender();
            mRecorderLogModel.drawToEncoderSurface();
        } else {
            mRecorderLogModel.setDropFrame(textureId);
        }
    }

    public HashMap<String, Object> getLogs() {
        if (mRecorderLogModel != null) {
           return mRecorderLogModel.getLogs();
        }
        return null;
    }

    public boolean isRecording() {
        return mState == RecordedState.STARTED;
    }

    /**
     * Creates and prepares a hardware encoder ahead of time and remembers its parameters so
     * startRecord can reuse it when compareParams matches. Exceptions are swallowed.
     */
    public void prepareVideoRecorder(WBVideoEncoderParam videoParams) {
        if (videoParams != null) {
            mIsHardwareEncoder = true;
            try {
                mMp4Encoder = new WBHardwareEncoder(videoParams, mMp4EncoderListener);
                mPrepareParams = videoParams;
                mMp4Encoder.prepare();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Releases only the encoder; audio capture and the field itself are left as they are.
     */
    public void release() {
        if (mMp4Encoder != null) {
            mMp4Encoder.release();
        }
    }

    public void setRecorderCallBack(RecorderCallBack callBack) {
        mCallBack = callBack;
    }

    public boolean startRecord(CameraRecorderParam params) {

        // Rejected while STARTED or STOPPED, so a second start waits for the previous stop to
        // finish.
        if (mState != RecordedState.INIT && mState != RecordedState.FINISH) {
            return false;
        }
        mRecorderParams = params;
        mStartRenderPts = 0;
        mFirstFrameInterval = 0;
        mStartVideoPts = 0;
        // params is dereferenced before the try, so a null argument throws instead of returning
        // false.
        mIsHardwareEncoder = mRecorderParams.isHardWareEncoder;
        try {
            checkInitSpeed(params.audioEncoderParam, params.videoEncoderParam);
            //新建一个编码
            if (mIsHardwareEncoder) {
                // A compatible prepared hardware encoder is refreshed in place; otherwise it is
                // released and replaced.
                if (mMp4Encoder instanceof WBHardwareEncoder) {
                    if (compareParams(mPrepareParams, params.videoEncoderParam)) {
                        ((WBHardwareEncoder) mMp4Encoder).refreshParams(params.outPutPath, params.videoEncoderParam, params.audioEncoderParam, mMp4EncoderListener);
                    } else {
                        ((WBHardwareEncoder) mMp4Encoder).release();
                        mMp4Encoder = new WBHardwareEncoder(params.outPutPath, params.videoEncoderParam, params.audioEncoderParam,
                                mMp4EncoderListener);
                    }
                } else {
                    mMp4Encoder = new WBHardwareEncoder(params.outPutPath, params.videoEncoderParam, params.audioEncoderParam,
                            mMp4EncoderListener);
                }
            } else {
                // Switching to software encoding releases a leftover hardware encoder first.
                if (mMp4Encoder instanceof WBHardwareEncoder) {
                    ((WBHardwareEncoder) mMp4Encoder).release();
                }
                mMp4Encoder = new WBFFmpegEncoder(params.outPutPath, params.videoEncoderParam, params.audioEncoderParam,
                        mMp4EncoderListener);
            }
            // If preparing or starting throws, false is returned with the state still INIT or
            // FINISH, so a retry is allowed.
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
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean stopRecord() {
        // Setting STOPPED first makes drawToEncoderSurface ignore further frames.
        mState = RecordedState.STOPPED;
        // Closed before stopping the encoder so only the coming onEncoderStopped can open it.
        mRecordConditionVariable.close();
        if (mAudioRecord != null) {
            mAudioRecord.stopRecord();
            mAudioRecord = null;
        }
        if (mMp4Encoder != null) {
            try {
                // If stopping throws, this returns false at once without waiting, and the state
                // becomes FINISH.
                mMp4Encoder.stopEncoder(false);
            } catch (Exception e) {
                mState = RecordedState.FINISH;
                mRecorderLogModel.setEncode_error_code(ERROR_STOPPED);
                mIsHardwareEncoder = false;
                return false;
            }
        }
        // On timeout the state is forced to FINISH and false is returned; otherwise the result is
        // the success flag set by onEncoderStopped.
        boolean open = mRecordConditionVariable.block(3000);//3秒钟检测时长
        mRecordConditionVariable.close();
        if (!open) {
            mState = RecordedState.FINISH;
            return false;
        } else {
            return mIsEncoderSuccess;
        }
    }

    public void stopRecordLog(){
        // The log model keeps running after stopRecord until this is called.
        mRecorderLogModel.stop();
    }

    public enum RecordedState {
        INIT,//未开始
        STARTED,//开始
        STOPPED,//关闭
        FINISH//完成
    }

    public interface RecorderCallBack {
        void encoderFirstFrame();
    }

    public static class CameraRecorderParam {
        public WBVideoEncoderParam videoEncoderParam;
        public WBAudioEncoderParam audioEncoderParam;
        public String outPutPath;
        public boolean isHardWareEncoder;
        /**
         * Only copied into the log model by startRecord.
         */
        public int shootMode = 0;
    }
}
