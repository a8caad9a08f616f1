/*
 * Exports an edited video: a worker thread pulls frames from an AVAssetReader, sends audio samples
 * straight to the encoder, and sends video through a GL renderer that draws effects and hands each
 * frame to either a hardware or an FFmpeg encoder. The renderer is created when the encoder
 * reports it is prepared, and the worker waits on a latch for the renderer's surface setup before
 * starting the reader. A ConditionVariable paces the loop so that a new frame is read only after
 * the previous one was rendered or pushed. On end of stream, error or cancel, finish stops and
 * releases the reader and encoder. doProcessFile then verifies the output, may add background
 * music and move the moov table, may retry a failed hardware export once in software, and reports
 * the outcome on the main looper.
 */
package com.sina.weibo.camerakit.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.sina.weibo.camerakit.decoder.WBAVFrame;
import com.sina.weibo.camerakit.decoder.WBMediaSource;
import com.sina.weibo.camerakit.decoder.WBTrackInfo;
import com.sina.weibo.camerakit.decoder.hardware.WBSampleInfo;
import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.effectsource.WBEffectSurfaceTextureSource;
import com.sina.weibo.camerakit.effectfilter.effectsource.WBEffectTexture2dSource;
import com.sina.weibo.camerakit.effectfilter.utils.WBTextureUtils;
import com.sina.weibo.camerakit.encoder.OnMP4EncoderListener;
import com.sina.weibo.camerakit.encoder.WBBaseEncoder;
import com.sina.weibo.camerakit.encoder.hardware.WBHardwareEncoder;
import com.sina.weibo.camerakit.encoder.software.WBFFmpegEncoder;
import com.sina.weibo.camerakit.encoder.software.WBFFmpegFrame;
import com.sina.weibo.camerakit.utils.FileUtil;
import com.sina.weibo.camerakit.utils.LogUtil;
import com.sina.weibo.camerakit.utils.ThreadUtil;
import com.sina.weibo.camerakit.utils.WBFFmpegUtils;
import com.sina.weibo.camerakit.utils.WBSize;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Use it by constructing it, which already prepares the encoder, then setting a listener and
 * calling export; cancel may be called from another thread while the worker runs.
 */
public class WBVideoExport {
    private static final String TAG = "WBVideoExport";

    // 视频源码
    private WBMediaSource mMediaSource = null;
    private WBEditBuilder mBuilder;
    // render 渲染器
    private VideoRenderer mVideoRenderer = null;
    //媒体文件读取器
    private AVAssetReader mReader;
    //视频帧编码
    private WBBaseEncoder mMp4Encoder = null;
    //异常退出
    private volatile boolean mRequestStop = false;
    //队列中的帧数大于0时通知编码线程取数据进行编码
    private ConditionVariable mNewFrameAvailable;
    // 当前转码的线程和转码监听
    private Thread mWorkThread = null;
    private WBOnExportListener mExportListener = null;
    //等待编码完毕
    private CountDownLatch mEnd = new CountDownLatch(1);
    //等待渲染器初始化完毕
    private CountDownLatch mStartLatch;
    // 上下文
    private Context mContext;
    //统计数据
    private ExportModel mPerformanceModel = new ExportModel();
    private int transFrames;
    /**
     * Stays Init until something fails or is cancelled; export checks it to decide whether to run
     * at all.
     */
    private ExportModel.Status status = ExportModel.Status.Init;
    /**
     * Becomes 1 after the first eligible hardware failure, so at most one software retry is armed.
     */
    private int retry;
    private boolean needRetry;
    private double mBgmVolume = 0d;
    /**
     * Set by the encoder thread before mEnd is counted down, so finish reads the final value after
     * its await returns.
     */
    private volatile boolean mIsEncoderSuccess = false;

    private final OnMP4EncoderListener encoderListener = new OnMP4EncoderListener() {
        @Override
        public void onAudioEncoderStarted() {
        }

        @Override
        public void onVideoEncoderPrepared() {
            // The renderer exists only from this callback on, and the worker loop reports
            // "renderer not created" if video needs decoding and this has not happened yet.
            mVideoRenderer = new VideoRenderer(mContext);
            mMp4Encoder.setEglContext(null, mVideoRenderer);
        }

        @Override
        public void onFinishFrame() {
            // The encoder computes progress against the media source, and the fraction is dropped
            // by the int cast before posting.
            double v = mMp4Encoder.getProgress(mMediaSource);
            onExportProgress((int) v);
        }

        @Override
        public void onEncoderStopped(boolean isSuccess) {
            mIsEncoderSuccess = isSuccess;
            mEnd.countDown();
        }
    };

    /**
     * Draws one decoded frame with the builder's effects and forwards it to the encoder, handing
     * state back to the worker through mAVFrame and mNewFrameAvailable.
     */
    private final class VideoRenderer extends WBGLRenderer {
        private WBAVFrame mAVFrame;
        private SurfaceTexture mSurfaceTexture;
        private int mTextureId;
        /**
         * Draw callbacks cannot throw to the worker, so a failed hardware push is recorded here
         * and rethrown by the next setVideoFrame.
         */
        private boolean mException = false;

        public VideoRenderer(Context context) {
            super(context, null);
        }

        private boolean hasException() {
            return mException;
        }

        public SurfaceTexture getSurfaceTexture() {
            return mSurfaceTexture;
        }

        @Override
        public void onDrawFrame() {
            // Nothing is drawn until the worker has supplied a frame through setVideoFrame.
            if (mAVFrame == null) {
                return;
            }
            WBFFmpegFrame frame = mAVFrame.getFFmpegFrame();
            if (frame != null) {
                // Software path: the FFmpeg frame is uploaded into the 2D texture created in
                // onSurfaceCreated before effects draw from it.
                mReader.updateTexImage(frame.getNativeFrameClassId(), mTextureId);
            }
            super.onDrawFrame();
            // FFmpeg encoders take the whole frame, while hardware encoders are pushed only when
            // the frame carries video sample info.
            if (mMp4Encoder instanceof WBFFmpegEncoder) {
                ((WBFFmpegEncoder) mMp4Encoder).pushFrame(mAVFrame);
            } else if (mMp4Encoder instanceof WBHardwareEncoder && mAVFrame.getVideoSampleInfo() != null) {
                try {
                    mMp4Encoder.pushVideoFrame(mAVFrame.getVideoSampleInfo());
                } catch (Exception e) {
                    mException = true;
                }
            }
            // Wakes the worker to pop the next frame; it is opened even after a failed push, and
            // the failure surfaces on the next setVideoFrame.
            mNewFrameAvailable.open();
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            super.onSurfaceChanged(width, height);
        }

        @Override
        public void onSurfaceCreated(EGLConfig config) {
            super.onSurfaceCreated(null);
            // Hardware decoding outputs into a SurfaceTexture rotated by the encoder parameter's
            // rotation, while software decoding fills a plain 2D texture rotated by the builder's
            // rotation.
            if (mBuilder.isHardWareTranscode()) {
                mEffectSource = new WBEffectSurfaceTextureSource();
                mEffectSource.init(mContext);
                if (mEffectSource != null) {
                    mEffectSource.setRunOnDraw(mRunOnDraw);
                    ((WBEffectSurfaceTextureSource) mEffectSource).setParam(mBuilder.getVideoEncoderParam().getRotation());
                }
                mSurfaceTexture = ((WBEffectSurfaceTextureSource) mEffectSource).getSurfaceTexture();
            } else {
                mEffectSource = new WBEffectTexture2dSource();
                mEffectSource.init(mContext);
                if (mEffectSource != null) {
                    mEffectSource.setRunOnDraw(mRunOnDraw);
                }
                mTextureId = WBTextureUtils.getDefaultTextureID();
                ((WBEffectTexture2dSource) mEffectSource).setTexture2dParam(mTextureId, mBuilder.getRotation());
            }
            // The effect input size is the resized video size, not the source size.
            setInputSize(new WBSize(mBuilder.getMediaSources().getResizeVideoWidth(), mBuilder.getMediaSources().getResizeVideoHeight()));

            if (mBuilder.getEffects() != null) {
                // The outer field refers to this renderer because onVideoEncoderPrepared assigned
                // it when constructing it.
                mVideoRenderer.setEffectList(mBuilder.getEffects());
            }
            // Lets the worker in export continue to mReader.init with this renderer's
            // SurfaceTexture.
            mStartLatch.countDown();
        }

        /**
         * The worker catches this exception and turns it into a failed export.
         */
        public void setVideoFrame(WBAVFrame frame) throws Exception {
            if (hasException()) {
                throw new Exception("VideoRenderer Exception");
            } else {
                mAVFrame = frame;
            }
        }
    }

    /**
     * init runs here, so an encoder that fails to prepare leaves status at Fail, and export then
     * goes straight to finish.
     */
    public WBVideoExport(Context context, WBEditBuilder builder) {
        LogUtil.init(context);
        mContext = context;
        mBuilder = builder;
        init();
    }

    /**
     * Runs after finish to settle the result: a stopped export deletes its output and either
     * retries or reports; a completed one is verified and post-processed first.
     */
    private void doProcessFile() {
        if (mRequestStop) {
            // Partial output is removed for both cancel and failure.
            File file = new File(mBuilder.getOutputPath());
            if (file.exists()) {
                file.delete();
            }
            // Example: the first hardware failure with an edit config sets retry to 1 and
            // needRetry to true, so this switches to software, re-inits and exports again without
            // reporting; a later failure finds needRetry false and is reported.
            if (retry == 1 && needRetry) {
                needRetry = false;
                mBuilder.setHardWareTranscode(false);
                init();
                export();
                return;
            }
        } else {
            status = ExportModel.Status.Success;
            // A verification error marks Fail and sets mRequestStop, so the recursive call takes
            // the stop branch, which deletes the file and may retry.
            String error = verifyOutputFile(mBuilder.getOutputPath());
            if (!TextUtils.isEmpty(error)) {
                processException(new Exception(error));
                doProcessFile();
                return;
            }
            processAfterFinish();
        }

        // Cancel is reported as such; any other non-success status reports the recorded exception.
        if (status == ExportModel.Status.Success) {
            onExportSuccess(mBuilder.getOutputPath());
        } else if (status == ExportModel.Status.Cancel) {
            onExportCancel();
        } else {
            onExportFailed(mPerformanceModel.getException());
        }
    }

    /**
     * Order matters: reader and encoder are stopped first, the hardware encoder is then awaited up
     * to 10 s, and both are released even if that wait throws.
     */
    private void finish() {
        try {
            if (mReader != null) {
                mReader.stop(status == ExportModel.Status.Cancel);
            }
            if (mMp4Encoder != null) {
                mMp4Encoder.stopEncoder(status == ExportModel.Status.Cancel);
            }
            if (mBuilder.isHardWareTranscode() && !mRequestStop) {
                // Fails on a timeout, or when the encoder reported failure and the export was not
                // cancelled.
                if (!mEnd.await(10000, TimeUnit.MILLISECONDS) || (!mIsEncoderSuccess && status != ExportModel.Status.Cancel)) {
                    throw new Exception("time out");
                }
            }
        } catch (Exception e) {
            processException(e);
        }
        if (mReader != null) {
            mReader.release();
        }
        if (mMp4Encoder != null) {
            mMp4Encoder.release();
        }
        doProcessFile();
    }

    /**
     * Resets per-attempt state and builds a reader and encoder for the current hardware or
     * software mode; it is called from the constructor and again before a software retry.
     */
    private void init() {
        try {
            status = ExportModel.Status.Init;
            mRequestStop = false;
            mNewFrameAvailable = new ConditionVariable();
            mMediaSource = mBuilder.getMediaSources();
            // A zero-count latch makes the worker's await return at once when there is no video to
            // render.
            if (mMediaSource.isNeedDecodeVideo()) {
                mStartLatch = new CountDownLatch(1);
            } else {
                mStartLatch = new CountDownLatch(0);
            }

            mReader = new AVAssetReader(mBuilder);
            if (mBuilder.getAudioEncoderParam() != null) {
                mBgmVolume = mBuilder.getAudioEncoderParam().getBgmVolume();
            }
            if (mBuilder.isHardWareTranscode()) {
                mMp4Encoder = new WBHardwareEncoder(mBuilder.getOutputPath(), mMediaSource, mBuilder.getVideoEncoderParam(), mBuilder.getAudioEncoderParam(), encoderListener);
            } else {
                mMp4Encoder = new WBFFmpegEncoder(mBuilder, encoderListener);
            }
            mMp4Encoder.prepare();
        } catch (Exception e) {
            // An error here only records Fail, so the next export call goes straight to finish
            // instead of starting a worker.
            processException(e);
        }
    }

    /**
     * Releasing mEnd here means finish does not wait out its 10 s timeout after a cancel or
     * failure.
     */
    private void interrupt(ExportModel.Status ste) {
        status = ste;
        mEnd.countDown();
        mRequestStop = true;
    }

    /**
     * Every listener callback is posted to the main looper, so listeners never run on the worker
     * or encoder threads.
     */
    private void onExportCancel() {
        if (mExportListener != null) {
            ThreadUtil.postToMainLooper(() -> mExportListener.onExportCancel());
        }
    }

    private void onExportFailed(Exception exception) {
        if (mExportListener != null) {
            ThreadUtil.postToMainLooper(() -> mExportListener.onExportFailed(exception));
        }
    }

    private void onExportProgress(int percent) {
        if (mExportListener != null) {
            ThreadUtil.postToMainLooper(() -> mExportListener.onExportProgress(percent));
        }
    }

    private void onExportStart() {
        if (mExportListener != null) {
            ThreadUtil.postToMainLooper(() -> mExportListener.onExportStart());
        }
    }

    private void onExportSuccess(String outputPath) {
        if (mExportListener != null) {
            ThreadUtil.postToMainLooper(() -> mExportListener.onExportFinished(outputPath));
        }
    }

    /**
     * Background music is mixed only when the source has no audio and the music file exists, and
     * this happens before the moov table is moved.
     */
    private void processAfterFinish() {
        if (!mMediaSource.hasAudio()
                && mBuilder.getBGMediaSources() != null
                && !TextUtils.isEmpty(mBuilder.getBGMediaSources().getPath())
                && new File(mBuilder.getBGMediaSources().getPath()).exists()) {
            WBFFmpegUtils.addMusic(mBuilder.getOutputPath(), mBuilder.getBGMediaSources(), mBgmVolume);
        }
        if (mBuilder.getVideoEncoderParam() != null && mBuilder.getVideoEncoderParam().isNeedTransMoov()) {
            //拷贝moov表
            WBFFmpegUtils.transMoov(mBuilder.getOutputPath());
        }
    }

    /**
     * A null exception still records a message, so failure reports always carry an exception.
     */
    private void processException(Exception ee) {
        if (ee == null) {
            mPerformanceModel.setException(new Exception("no error msg"));
        } else {
            mPerformanceModel.setException(ee);
        }
        // Arms the software retry only once, only for hardware transcoding, and only when an edit
        // config is present.
        if (retry == 0 && mBuilder.isHardWareTranscode() && mBuilder.getEditConfig() != null) {
            retry++;
            needRetry = true;
        }
        interrupt(ExportModel.Status.Fail);
    }

    /**
     * Returns null when the output looks valid, or else a message that doProcessFile turns into a
     * failure.
     */
    private String verifyOutputFile(String path) {
        if (mMediaSource == null) {
            return "media source is null";
        } else {
            WBTrackInfo mediaSourceTrackInfo = mMediaSource.getTrackInfo();
            if (mediaSourceTrackInfo == null) {
                return "track info is null";
            }
            if (TextUtils.isEmpty(path)) {
                return "output path is null";
            }
            WBTrackInfo trackInfo = new WBTrackInfo(path);
            // Example: with source video frames above 0 and the output still at 0, times goes 10
            // to 0 across ten 200 ms sleeps, so after 2 s the check at times 0 returns the
            // failure.
            int times = 10; // 最长等待时间2s
            while (mediaSourceTrackInfo.video_frames > 0 && trackInfo.video_frames == 0 && times >= 0) {
                if (times-- == 0) {
                    return "output file generate failed";
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                trackInfo = new WBTrackInfo(path);
            }
            if (!new File(path).exists()) {
                return "output file is not exists";
            }
            // A source rate below 1000 that comes out above 1000 is treated as an overflowed frame
            // rate.
            if (mediaSourceTrackInfo.video_framerate != 0 && mediaSourceTrackInfo.video_framerate < 1000 && trackInfo.video_framerate > 1000) {
                return "output file framerate is spilled";
            }
            if (mediaSourceTrackInfo.video_framerate > 0 && trackInfo.video_framerate == 0) {
                return "output file framerate is zero";
            }
            return null;
        }
    }

    public void cancel() {
        interrupt(ExportModel.Status.Cancel);
    }

    @SuppressLint("ThreadUseError")
    public void export() {
        if (status != ExportModel.Status.Init) {
            finish();
            return;
        }
        transFrames = 0;
        onExportStart();
        mPerformanceModel.setStartTime();
        mWorkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // When neither track needs decoding, the source file is copied to the output
                // unchanged.
                if (mMediaSource.isNeedDecodeVideo() || mMediaSource.isNeedDecodeAudio()) {
                    try {
                        //等待surfaceTexture回调
                        mStartLatch.await(3000, TimeUnit.MILLISECONDS);
                        if (mVideoRenderer != null) {
                            mReader.init(mVideoRenderer.getSurfaceTexture());
                        }
                        mReader.start();
                        mMp4Encoder.startEncoder();
                    } catch (Exception e) {
                        processException(e);
                        finish();
                        return;
                    }
                    // the first frame is read without waiting for a rendered frame
                    boolean firstFrame = true;
                    // Each pass pops one frame, routes it, and stops at end of stream, on error or
                    // when stop is requested.
                    while (true) {
                        transFrames++;
                        if (mVideoRenderer != null || !mMediaSource.isNeedDecodeVideo()) {
                            if (firstFrame) {
                                firstFrame = false;
                            } else {
                                // Waits up to 3 s for the previous frame to be rendered or pushed,
                                // then closes the condition so the next wait blocks again; on
                                // timeout the loop simply carries on.
                                mNewFrameAvailable.block(3000);
                                mNewFrameAvailable.close();
                            }
                            if (mRequestStop) {
                                finish();
                                return;
                            }
                            WBAVFrame frame;
                            try {
                                frame = mReader.popFrame();
                            } catch (Exception e) {
                                processException(e);
                                finish();
                                return;
                            }
                            // Hardware path: audio and packed video samples go straight to the
                            // encoder and reopen the loop at once, while other video waits for
                            // onDrawFrame to reopen it.
                            if (mBuilder.isHardWareTranscode()) {
                                try {
                                    // audio
                                    WBSampleInfo audioSampleInfo = frame.getAudioSampleInfo();
                                    if (audioSampleInfo != null) {
                                        mMp4Encoder.pushAudioFrame(audioSampleInfo);
                                    }
                                    // video
                                    WBSampleInfo videoSampleInfo = frame.getVideoSampleInfo();
                                    if (videoSampleInfo != null) {
                                        if (videoSampleInfo.isPackedData()) {
                                            //处理share context的数据
                                            mMp4Encoder.pushVideoFrame(videoSampleInfo);
                                            mNewFrameAvailable.open();
                                        } else {
                                            mVideoRenderer.setVideoFrame(frame);
                                            mMp4Encoder.requestRender();
                                        }
                                    } else {
                                        mNewFrameAvailable.open();
                                    }
                                } catch (Exception e) {
                                    processException(e);
                                    finish();
                                    return;
                                }
                            } else {
                                // Software path: audio frames are pushed directly, while video
                                // frames are drawn through the renderer, whose onDrawFrame pushes
                                // them and reopens the loop.
                                WBFFmpegFrame ffmpegFrame = frame.getFFmpegFrame();
                                if (ffmpegFrame != null) {
                                    // media type 2: audio, 1: video
                                    if (ffmpegFrame.getMediaType() == 2) {
                                        ((WBFFmpegEncoder) mMp4Encoder).pushFrame(frame);
                                        mNewFrameAvailable.open();
                                    } else if (ffmpegFrame.getMediaType() == 1) {
                                        try {
                                            mVideoRenderer.setVideoFrame(frame);
                                        } catch (Exception e) {
                                        }
                                        mMp4Encoder.requestRender();
                                    }
                                }
                            }
                            // The end-of-stream frame is still routed above before finishing.
                            if (frame.isIsEOF()) {
                                finish();
                                return;
                            }
                        } else {
                            processException(new Exception("renderer not created"));
                            finish();
                            return;
                        }
                    }
                } else {
                    //没有转码也没有滤镜直接输出
                    FileUtil.copyFile(mMediaSource.getPath(), mBuilder.getOutputPath());
                    finish();
                }
            }
        });
        mWorkThread.start();
    }

    public void setExportListener(WBOnExportListener listener) {
        mExportListener = listener;
    }

    /**
     * This has an effect only if the current encoder is hardware; that encoder already exists once
     * the constructor has run.
     */
    public void setSliceListener(OnSliceListener listener) {
        if (mMp4Encoder instanceof WBHardwareEncoder) {
            ((WBHardwareEncoder) mMp4Encoder).setSliceListener(listener);
        }
    }
}
