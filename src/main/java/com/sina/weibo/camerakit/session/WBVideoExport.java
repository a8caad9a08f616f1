/*
 * Exports an edited video to a file: AVAssetReader decodes the source, a GL VideoRenderer applies
 * effects, and a hardware or FFmpeg encoder writes the result. The constructor calls init(), which
 * builds the reader and encoder and prepares the encoder. The encoder's onVideoEncoderPrepared
 * callback creates the renderer, and the renderer's onSurfaceCreated releases mStartLatch.
 * export() then runs a worker thread that starts the reader and encoder and pops frames one at a
 * time, paced by mNewFrameAvailable. Every exit path calls finish(), which stops and releases both
 * sides and then calls doProcessFile() to verify the output, retry a failed hardware export once
 * in software, or report the result on the main looper.
 */
package com.sina.weibo.camerakit.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.sina.weibo.camerakit.avfoundation.AVAssetReader;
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
import com.sina.weibo.camerakit.encoder.WBEncoderLogModel;
import com.sina.weibo.camerakit.encoder.hardware.WBHardwareEncoder;
import com.sina.weibo.camerakit.encoder.software.WBFFmpegEncoder;
import com.sina.weibo.camerakit.encoder.software.WBFFmpegFrame;
import com.sina.weibo.camerakit.log.ExportLog;
import com.sina.weibo.camerakit.log.ExportModel;
import com.sina.weibo.camerakit.log.NativeVersion;
import com.sina.weibo.camerakit.timeline.WBEditBuilder;
import com.sina.weibo.camerakit.utils.LogUtil;
import com.sina.weibo.camerakit.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;

public class WBVideoExport {

  private static final String TAG = "WBVideoExport";
  private Context mContext;

  private WBEditBuilder mBuilder;
  /**
   * Taken from the builder in init(). It decides whether decoding is needed, supplies the source
   * track info checked by verifyOutputFile, and supplies progress.
   */
  private WBMediaSource mMediaSource=null;

  /**
   * Stays null until the encoder calls onVideoEncoderPrepared, and the worker loop only polls
   * while it is null.
   */
  private VideoRenderer mVideoRenderer=null;
  private AVAssetReader mReader;
  private WBBaseEncoder mMp4Encoder=null;

  /**
   * The frame hand-off gate. It is opened once the current frame has reached the encoder, either
   * directly or through onDrawFrame, and the worker blocks on it before popping the next frame.
   */
  private ConditionVariable mNewFrameAvailable;
  /**
   * Its count is 1 when video must be decoded, so the worker waits for the GL surface. Its count
   * is 0 otherwise, so the worker's await returns at once.
   */
  private CountDownLatch mStartLatch;

  private volatile boolean mRequestStop=false;

  private Thread mWorkThread=null;

  private WBOnExportListener mExportListener=null;

  /**
   * Created once with a count of 1. onEncoderStopped or interrupt() releases it, and finish()
   * waits on it for hardware encodes.
   */
  @SuppressWarnings("SpellCheckingInspection") private CountDownLatch mEnd=new CountDownLatch(1);

  private ExportModel mPerformanceModel=new ExportModel();

  /**
   * Init after init(), Success once the encode ends without a stop, Fail through processException,
   * and Cancel through cancel(). finish() and doProcessFile choose cancel-versus-normal stopping
   * and the listener callback from it.
   */
  private ExportModel.Status status=ExportModel.Status.Init;

  /**
   * Copied from the audio encoder param and used only when processAfterFinish mixes in background
   * music.
   */
  private double mBgmVolume=0d;

  public WBVideoExport(WBEditBuilder builder, Context context) {
    LogUtil.init(context);
    mContext=context;
    mBuilder=builder;
    init();
  }

  /**
   * Runs last in finish(). On a requested stop it deletes the partial output and, if a hardware
   * failure armed a retry, switches to software and exports again without reporting. Otherwise it
   * verifies the output, then logs and reports once according to status.
   */
  private void doProcessFile() {
    if (mRequestStop) {
      File file=new File(mBuilder.getOutputPath());
      if (file.exists()) {
        file.delete();
      }
      // retry only becomes 1 in processException, and needRetry is cleared here, so an export is
      // retried in software at most once.
      if (retry == 1 && needRetry) {
        needRetry=false;
        mBuilder.setHardWareTranscode(false);
        init();
        // init() has reset status to Init unless it failed, so export() either starts a fresh
        // worker thread or goes straight to finish() and reports that failure.
        export();
        return;
      }
    }
    else {
      // Set before verification, so a verification error can still turn it into Fail through
      // processException.
      status=ExportModel.Status.Success;
      String error=verifyOutputFile(mBuilder.getOutputPath());
      if (!TextUtils.isEmpty(error)) {
        processException(new Exception(error));
        // processException has set mRequestStop, so this second call takes the stop branch. The
        // bad file is deleted there, and a hardware export may be retried in software.
        doProcessFile();
        return;
      }
      processAfterFinish();
    }
    processEndPerformanceLog();
    if (status == ExportModel.Status.Success) {
      onExportSuccess(mBuilder.getOutputPath());
    }
    else if (status == ExportModel.Status.Cancel) {
      onExportCancel();
    }
    else {
      onExportFailed(mPerformanceModel.getException());
    }
  }

  /**
   * Encoder callbacks arrive on the encoder's own threads and feed the completion flag, the
   * progress reports and renderer creation.
   */
  private final OnMP4EncoderListener encoderListener=new OnMP4EncoderListener() {
    @Override
    public void onEncoderStopped(boolean success) {
      // Written before the countDown so that finish() reads the outcome after its await returns.
      mIsEncoderSuccess=success;
      mEnd.countDown();
    }

    @Override
    public void onFinishFrame() {
      double progress=mMp4Encoder.getProgress(mMediaSource);
      // The progress value is truncated, for example 42.9 becomes 42.
      onExportProgress((int) progress);
    }

    @Override
    public void onAudioEncoderStarted() {
    }

    @Override
    public void onVideoEncoderPrepared() {
      // This is the only place the renderer is created. Its onSurfaceCreated later counts down
      // mStartLatch.
      mVideoRenderer=new VideoRenderer(mContext);
      mVideoRenderer.startLog();
      mMp4Encoder.setEglContext(null, mVideoRenderer);
    }
  };

  /**
   * Passes true to the reader and encoder stop calls only on cancel. Any exception becomes a
   * failure, yet both are still released before doProcessFile reports.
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
        // The wait covers only a hardware encode that was not stopped. mEnd is released by
        // onEncoderStopped or by interrupt(). Unless a stop was requested meanwhile, either a
        // 10 s timeout or an unsuccessful stop is recorded as a failure.
        if ((!mEnd.await(10 * 1000, TimeUnit.MILLISECONDS)
            || !mIsEncoderSuccess) && !mRequestStop) {
          throw new Exception("time out");
        }
      }
    } catch (Exception e) {
      // This marks the export failed and sets mRequestStop, which doProcessFile reads as a stop.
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
   * Also reused for the software retry, so it resets status and the stop flag and rebuilds the
   * reader and encoder. A failure here leaves status at Fail, and export() then calls finish()
   * straight away.
   */
  private void init() {
    try {
      status=ExportModel.Status.Init;
      mRequestStop=false;
      mNewFrameAvailable=new ConditionVariable();
      mMediaSource=mBuilder.getMediaSources();
      if (mMediaSource.isNeedDecodeVideo()) {
        mStartLatch=new CountDownLatch(1);
      }
      else {
        mStartLatch=new CountDownLatch(0);
      }
      mReader=new AVAssetReader(mBuilder);
      if (mBuilder.getAudioEncoderParam() != null) {
        mBgmVolume=mBuilder.getAudioEncoderParam().getBgmVolume();
      }
      // The choice of encoder is read from the builder each time, so after doProcessFile clears
      // the hardware flag the retry builds a WBFFmpegEncoder.
      if (mBuilder.isHardWareTranscode()) {
        mMp4Encoder=new WBHardwareEncoder(mBuilder.getOutputPath(), mMediaSource,
            mBuilder.getVideoEncoderParam(), mBuilder.getAudioEncoderParam(), encoderListener);
      }
      else {
        mMp4Encoder=new WBFFmpegEncoder(mBuilder, encoderListener);
      }
      mMp4Encoder.prepare();
    } catch (Exception e) {
      processException(e);
    }
  }

  private void interrupt(final ExportModel.Status cancelEvent) {
    // status is written before the volatile mRequestStop. A thread that sees the stop flag
    // therefore also sees the final status. The countDown, after the flag, frees a finish() that is
    // waiting on the encoder, so it sees the stop.
    status=cancelEvent;
    mRequestStop=true;
    mEnd.countDown();
  }

  /**
   * This and the four notifiers below post to the main looper only when a listener is set, and
   * they read mExportListener when the runnable runs.
   */
  private void onExportCancel() {
    if (mExportListener != null) {
      Utils.postToMainLooper(mContext, new Runnable() {
        @Override
        public void run() {
          mExportListener.onExportCancel();
        }
      });
    }
  }

  private void onExportFailed(final Exception e) {
    if (mExportListener != null) {
      Utils.postToMainLooper(mContext, new Runnable() {
        @Override
        public void run() {
          mExportListener.onExportFailed(e);
        }
      });
    }
  }

  private void onExportProgress(final int progress) {
    if (mExportListener != null) {
      Utils.postToMainLooper(mContext, new Runnable() {
        @Override
        public void run() {
          mExportListener.onExportProgress(progress);
        }
      });
    }
  }

  private void onExportStart() {
    if (mExportListener != null) {
      Utils.postToMainLooper(mContext, new Runnable() {
        @Override
        public void run() {
          mExportListener.onExportStart();
        }
      });
    }
  }

  private void onExportSuccess(final String outPath) {
    if (mExportListener != null) {
      Utils.postToMainLooper(mContext, new Runnable() {
        @Override
        public void run() {
          mExportListener.onExportFinished(outPath);
        }
      });
    }
  }

  /**
   * Runs only after a successful encode. When the source has no audio track and the background
   * media path names an existing file, FFmpeg adds that music at mBgmVolume, and then transMoov
   * runs if the video param asks for it.
   */
  private void processAfterFinish() {
    if (!mMediaSource.hasAudio()) {
      if (mBuilder.getBGMediaSources() != null && !TextUtils.isEmpty(mBuilder.getBGMediaSources().getPath()) &&
          new File(mBuilder.getBGMediaSources().getPath()).exists()) {
        WBFFmpegUtils.addMusic(mBuilder.getOutputPath(), mBuilder.getBGMediaSources(), mBgmVolume);
      }
    }
    if (mBuilder.getVideoEncoderParam() != null && mBuilder.getVideoEncoderParam().isNeedTransMoov()) {
      WBFFmpegUtils.transMoov(mBuilder.getOutputPath());
    }
  }

  private void processEndPerformanceLog() {
    // Frame counts are recorded only when both the reader and the encoder were built. The final
    // state is recorded in every case.
    if (mMp4Encoder != null && mReader != null) {
      WBEncoderLogModel logModel=mMp4Encoder.getLogModel();
      mPerformanceModel.setDecode_video_frames(mReader.getVideoFrames())
          .setEncode_video_frames(logModel.getVideoFrames())
          .setDecode_Audio_frames(mReader.getAudioFrames())
          .setEncode_Audio_frames(logModel.getAudioFrames());
      mPerformanceModel.setRetry_count(retry);
    }
    mPerformanceModel.setNew_final_state(mBuilder, status);
  }

  /**
   * A null exception is stored as a placeholder so the failure log always carries a message.
   */
  private void processException(Exception e) {
    if (e == null) {
      mPerformanceModel.setException(new Exception("no error msg"));
    }
    else {
      mPerformanceModel.setException(e);
    }
    // Only the first failure of a hardware export that has a config arms the retry. Later failures
    // just fail.
    if (retry == 0 && mBuilder.isHardWareTranscode() && mBuilder.getWbConfig() != null) {
      retry++;
      needRetry=true;
    }
    interrupt(ExportModel.Status.Fail);
  }

  /**
   * Returns an error message, or null when the output looks valid. Any non-empty result is treated
   * as a failure.
   */
  private String verifyOutputFile(String outPath) {
    if (mMediaSource == null) {
      return "media source is null";
    }
    WBTrackInfo srcTrackInfo=mMediaSource.getTrackInfo();
    if (srcTrackInfo == null) {
      return "track info is null";
    }
    if (TextUtils.isEmpty(outPath)) {
      return "output path is null";
    }
    WBTrackInfo outTrackInfo=new WBTrackInfo(outPath);
    // This local shadows the retry field and bounds the poll to 10 extra reads 200 ms apart, about
    // 2 s, while the source has video but the output reports none.
    int retry=10;
    while (srcTrackInfo.video_frames > 0 && outTrackInfo.video_frames == 0) {
      if (retry == 0) {
        return "output file generate failed";
      }
      try {
        Thread.sleep(200);
      } catch (InterruptedException ignored) {
      }
      retry--;
      outTrackInfo=new WBTrackInfo(outPath);
    }
    if (!new File(outPath).exists()) {
      return "output file is not exists";
    }


    // Flags an absurd output rate. For example, a 30 fps source whose output reports 1200 fails,
    // while a source rate of 0 skips the check.
    if (srcTrackInfo.video_framerate != 0
        && srcTrackInfo.video_framerate < 1000
        && outTrackInfo.video_framerate > 1000) {
      return "output file framerate is spilled";
    }

    if (srcTrackInfo.video_framerate > 0 && outTrackInfo.video_framerate == 0) {
      return "output file framerate is zero";
    }
    return null;
  }

  private boolean needRetry;
  private int retry;

  /**
   * Only sets the flags. The worker notices at its next check, finish() stops with cancel
   * semantics, the output is deleted, and onExportCancel is posted.
   */
  public void cancel() {
    interrupt(ExportModel.Status.Cancel);
  }

  private int transFrames;

  @SuppressLint("ThreadUseError")
  public void export() {
    // When init() failed, status is Fail, so this finishes and reports on the caller's thread
    // without starting a worker.
    if (status != ExportModel.Status.Init) {
      finish();
      return;
    }
    transFrames=0;
    onExportStart();
    mPerformanceModel.setStartTime();
    mWorkThread=new Thread(new Runnable() {
      @Override
      public void run() {
        // When neither track needs decoding, the source is copied as is. The copy still passes
        // through finish() and verification.
        if (!mMediaSource.isNeedDecodeVideo() && !mMediaSource.isNeedDecodeAudio()) {
          Utils.copyFile(mMediaSource.getPath(), mBuilder.getOutputPath());
          finish();
          return;
        }
        // The first pass skips the wait because no frame has been handed off yet.
        boolean primed=false;
        try {
          // After at most 3 s the thread continues whether or not the surface was created. If
          // mVideoRenderer is still null, the reader starts without a surface.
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
        while (true) {
          transFrames++;
          if (mVideoRenderer != null) {
            if (!primed) {
              primed=true;
            }
            else {
              // Waits up to 3 s for the previous frame's hand-off, then closes the gate so the
              // next hand-off must open it again.
              mNewFrameAvailable.block(3000);
              mNewFrameAvailable.close();
            }

            if (mRequestStop) {
              finish();
              return;
            }

            // Treats the encoder as stalled when no push has come for over 3 s while the reader
            // has decoded video and the encoder has produced no video frame.
            if (mMp4Encoder.getLogModel().getPushInterval() > 3000 &&
                mReader.getVideoFrames() > 0 && mMp4Encoder.getLogModel().getVideoFrames() == 0) {
              processException(new Exception("encoder no response"));
              finish();
              return;
            }

            WBAVFrame avFrame;
            try {
              avFrame=mReader.popFrame();
            } catch (Exception e) {
              processException(e);
              finish();
              return;
            }
            // A packed sample goes straight to the encoder and opens the gate here. A raw frame
            // goes to the renderer, and onDrawFrame opens the gate after pushing it. A frame with
            // no video opens the gate at once.
            if (mBuilder.isHardWareTranscode()) {
              WBSampleInfo audioSampleInfo=avFrame.getAudioSampleInfo();
              try {
                if (audioSampleInfo != null) {
                  mMp4Encoder.pushAudioFrame(audioSampleInfo);
                }
                WBSampleInfo sampleInfo=avFrame.getVideoSampleInfo();
                if (sampleInfo != null) {
                  if (sampleInfo.isPackedData()) {
                    mMp4Encoder.pushVideoFrame(sampleInfo);
                    mNewFrameAvailable.open();
                  }
                  else {
                    mVideoRenderer.setVideoFrame(avFrame);
                    mMp4Encoder.requestRender();
                  }
                }
                else {
                  mNewFrameAvailable.open();
                }
              } catch (Exception e) {
                processException(e);
                finish();
                return;
              }
            }
            else {
              WBFFmpegFrame fFmpegFrame=avFrame.getFFmpegFrame();
              if (fFmpegFrame != null) {
                // media type 2: audio frame, 1: video frame
                if (fFmpegFrame.getMediaType() == 2) {
                  ((WBFFmpegEncoder) mMp4Encoder).pushFrame(avFrame);
                  mNewFrameAvailable.open();
                }
                else if (fFmpegFrame.getMediaType() == 1) {
                  // In software mode a failure from setVideoFrame is ignored and rendering is
                  // still requested.
                  try {
                    mVideoRenderer.setVideoFrame(avFrame);
                  } catch (Exception ignored) {
                  }
                  mMp4Encoder.requestRender();
                }
              }
            }
            // EOF is checked after the frame has been pushed, so the last frame is encoded before
            // finish().
            if (avFrame.isIsEOF()) {
              finish();
              return;
            }
          }
          else {
            // No renderer yet: honour a stop request and wait briefly before checking again.
            if (mRequestStop) {
              finish();
              return;
            }
            mNewFrameAvailable.block(200);
          }
        }
      }
    });
    mWorkThread.start();
  }

  /**
   * Can be called during or after an export. It records the current status if the end-of-export
   * log has not run. Later putAll calls overwrite keys from earlier sources, in this order:
   * export, reader FFmpeg, performance, renderer, native version.
   */
  public HashMap<String, Object> getLog() {
    HashMap<String, Object> logs=new ExportLog(mBuilder).getLog();
    if (mPerformanceModel.getStatus() == null) {
      mPerformanceModel.setNew_final_state(mBuilder, status);
    }
    mPerformanceModel.setTrans_thread_frames(transFrames);
    if (mMp4Encoder != null) {
      mPerformanceModel.setTemp_encode_video_frames(mMp4Encoder.getLogModel().getVideoFrames());
      mPerformanceModel.setTemp_encode_audio_frames(mMp4Encoder.getLogModel().getAudioFrames());
    }
    if (mReader != null) {
      // Copies each exception the reader logged into the performance model.
      if (mReader.getLogModel().getExceptions().size() != 0) {
        for (Exception e : mReader.getLogModel().getExceptions()) {
          mPerformanceModel.setException(e);
        }
      }
      if (mReader.getFFmpegLog() != null) {
        logs.putAll(mReader.getFFmpegLog());
      }
    }
    HashMap<String, Object> performanceLogs=mPerformanceModel.getLogs(mBuilder);
    if (performanceLogs != null) {
      logs.putAll(performanceLogs);
    }
    if (mVideoRenderer != null) {
      mVideoRenderer.stopLog();
      HashMap<String, Object> map=mVideoRenderer.getLog();
      logs.putAll(map);
    }
    logs.putAll(NativeVersion.getLog());
    return logs;
  }

  public void setExportListener(WBOnExportListener listener) {
    mExportListener=listener;
  }

  /**
   * Only takes effect when the current encoder is hardware. A software retry builds a new encoder
   * that does not get this listener.
   */
  public void setSliceListener(OnSliceListener listener) {
    if (mMp4Encoder instanceof WBHardwareEncoder) {
      ((WBHardwareEncoder) mMp4Encoder).setSliceListener(listener);
    }
  }

  private volatile boolean mIsEncoderSuccess=false;

  /**
   * Runs on the encoder's GL thread. It turns the frame the worker handed over into a drawn,
   * effect-processed image and pushes it to the encoder.
   */
  private final class VideoRenderer extends WBGLRenderer {
    /**
     * Set when a push made on the GL thread fails, and reported to the worker by the next
     * setVideoFrame.
     */
    private boolean mException=false;
    /**
     * The software path's texture, which the reader fills from the native FFmpeg frame before
     * drawing.
     */
    private int mTextureId;
    /**
     * The hardware path's surface, which the worker passes to the reader's init.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * The latest frame from the worker. It is drawn and pushed on the next onDrawFrame.
     */
    private WBAVFrame mAVFrame;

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
      if (mAVFrame == null) {
        return;
      }
      WBFFmpegFrame fFmpegFrame=mAVFrame.getFFmpegFrame();
      if (fFmpegFrame != null) {
        mReader.updateTexImage(fFmpegFrame.getNativeFrameClassId(), mTextureId);
      }
      super.onDrawFrame();
      if (mMp4Encoder instanceof WBFFmpegEncoder) {
        ((WBFFmpegEncoder) mMp4Encoder).pushFrame(mAVFrame);
      }
      else if (mMp4Encoder instanceof WBHardwareEncoder) {
        if (mAVFrame.getVideoSampleInfo() != null) {
          try {
            mMp4Encoder.pushVideoFrame(mAVFrame.getVideoSampleInfo());
          } catch (Exception e) {
            mException=true;
          }
        }
      }
      mMp4Encoder.getLogModel().onPushFrame();
      mNewFrameAvailable.open();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
      super.onSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
      super.onSurfaceCreated(null);
      if (mBuilder.isHardWareTranscode()) {
        mEffectSource=new WBEffectSurfaceTextureSource();
        mEffectSource.init(mContext);
        if (mEffectSource != null) {
          mEffectSource.setRunOnDraw(mRunOnDraw);
          ((WBEffectSurfaceTextureSource) mEffectSource).setParam(mBuilder.getVideoEncoderParam().getRotation());
        }
        mSurfaceTexture=((WBEffectSurfaceTextureSource) mEffectSource).getSurfaceTexture();
      }
      else {
        mEffectSource=new WBEffectTexture2dSource();
        mEffectSource.init(mContext);
        if (mEffectSource != null) {
          mEffectSource.setRunOnDraw(mRunOnDraw);
        }
        mTextureId=WBTextureUtils.getDefaultTextureID();
        setRotation(3);
        ((WBEffectTexture2dSource) mEffectSource).setTexture2dParam(mTextureId, mBuilder.getRotation());
      }
      if (mBuilder.getEffects() != null) {
        mVideoRenderer.setEffectList(mBuilder.getEffects());
      }
      mStartLatch.countDown();
    }

    /**
     * A failed earlier push surfaces here as an exception. The hardware branch turns it into a
     * failure, and the software branch ignores it.
     */
    public void setVideoFrame(WBAVFrame frame) throws Exception {
      if (hasException()) {
        // an earlier push to the encoder failed
        throw new Exception("VideoRenderer Exception");
      }
      mAVFrame=frame;
    }
  }

}
