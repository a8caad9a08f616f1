/*
 * Splits a media file into separately written segment files, video first and then audio. The
 * constructor probes the input into targetParam and validates it. export() records whether audio
 * exists and starts the video split: either an FFmpeg split of the untouched stream or a hardware
 * WBVideoExport without audio. Each video slice becomes a SegmentOutParam through onSliceListener.
 * When the video finishes, spliceAudioTrack runs an FFmpeg audio split if the file has audio;
 * otherwise onFinish fires. cancel(), export() and the audio start share the instance lock, so a
 * cancel either stops the running stage or keeps audio from starting.
 */
package com.sina.weibo.camerakit.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.sina.weibo.camerakit.decoder.WBTrackInfo;
import com.sina.weibo.camerakit.encoder.WBVideoEncoderParam;
import com.sina.weibo.camerakit.encoder.config.BaseStrategy;
import com.sina.weibo.camerakit.timeline.WBEditBuilder;
import com.sina.weibo.camerakit.utils.Utils;

import java.io.File;
import java.util.HashMap;

public class WBSegmentExport extends SegmentExport
{
  /**
   * Progress weights: video 0 to 100 maps to 0 to 65, and audio adds up to 35. They belong to
   * this instance, so export() of a file without audio sets 0 and 1 only here.
   */
  private float AUDIO_FACTOR = 0.35f;
  private float VIDEO_FACTOR = 1f - AUDIO_FACTOR;

  /**
   * 视频部分的处理进度
   */
  private float mVideoProgress = 0f;

  private final SegmentInParam mParam;

  private WBVideoExport mMediaCodecVideoExport;
  private WBFFmpegMediaSplit mFFmpegVideoExport;

  private WBFFmpegMediaSplit mAudioExport;

  private SegmentExport.WBSegmentExportListener mListener;

  private Context mContext;


  /**
   * Index for the next video slice; export() starts it at 1 when there is audio, leaving 0 for the
   * single audio segment.
   */
  private int mCurrentIndex = 0;
  private boolean mHasAudio = false;
  private boolean mExportVideoFinish = false;
  private volatile boolean mIsCancel = false;


  public WBSegmentExport(Context context, final SegmentInParam param, WBSegmentExportListener listener)
  {
    this.mContext = context;
    this.mParam = param;

    mParam.targetParam = new StreamVideoSegmentParam(mParam.inputPath, mParam.compressStrategy);

    WBSegmentExport.getUploadSegmentOutputParam(mParam.isSkipTranscode, mParam.targetParam, mParam.targetBitrate);

    mListener = listener;
    // With no listener an invalid setup throws; with one, onError(null) is sent from inside the
    // constructor, before the caller holds the object.
    if (!checkValid())
    {
      if (mListener == null)
      {
        throw new IllegalArgumentException("param is not valid");
      }
      mListener.onError(null);
    }

  }


  /**
   * Unlike WBBinaryExport, this rejects a zero gopSize and requires outPathDir even when
   * transcoding is skipped.
   */
  private boolean checkValid()
  {
    if (mParam == null)
    {
      return false;
    }
    if (TextUtils.isEmpty(mParam.inputPath) || TextUtils.isEmpty(mParam.outPathDir))
    {
      return false;
    }

    if (!new File(mParam.inputPath).exists())
    {
      return false;
    }

    if (!new File(mParam.outPathDir).exists() || !new File(mParam.outPathDir).isDirectory())
    {
      return false;
    }

    if (mParam.gopSize == 0)
    {
      return false;
    }

    return true;
  }

  /**
   * Returns the log of the first exporter that exists, in this order. Because the video exporter
   * is kept after it finishes, the audio stage's callbacks still get the video log.
   */
  private HashMap<String, Object> getLog()
  {
    if (mMediaCodecVideoExport != null)
    {
      return mMediaCodecVideoExport.getLog();
    } else if (mFFmpegVideoExport != null)
    {
      return mFFmpegVideoExport.getLog();
    } else if (mAudioExport != null)
    {
      return mAudioExport.getLog();
    }
    return null;
  }

  /**
   * Fills segmentParam from the track at its path and always returns true. Skipping transcode
   * copies the source size, rotation and bitrate. Otherwise the size is fitted to the strategy's
   * shorter length with rotation 0, and the bitrate is the caller's value if it is positive and
   * not Long.MAX_VALUE, else the strategy's. Frame rate, durations, the audio flag and the origin
   * fields always come from the source.
   */
  public static boolean getUploadSegmentOutputParam(boolean isSkipTranscode, StreamVideoSegmentParam segmentParam, long userParamTargetBitrate)
  {
    WBTrackInfo trackInfo = new WBTrackInfo(segmentParam.getPath());
    if (isSkipTranscode)
    {
      segmentParam.targetWidth = trackInfo.video_width;
      segmentParam.targetHeight = trackInfo.video_height;
      segmentParam.targetRotation = trackInfo.video_rotation;
      segmentParam.target_video_bitrate = trackInfo.video_bitrate;
    } else
    {
      BaseStrategy strategy = CompressTemplate.create(segmentParam.getStrategy());
      int origin_width = Utils.correctSize(trackInfo.video_width);
      int origin_height = Utils.correctSize(trackInfo.video_height);
      Pair<Integer, Integer> pair = Utils.getAutoFitParam(origin_width, origin_height, strategy.getSHORTER_LENGTH());

      segmentParam.targetWidth = pair.first;
      segmentParam.targetHeight = pair.second;
      segmentParam.targetRotation = 0;

      if (userParamTargetBitrate > 0 && userParamTargetBitrate != Long.MAX_VALUE)
      {
        segmentParam.target_video_bitrate = userParamTargetBitrate;
      } else
      {
        // Example: if size correction leaves 1080 by 1920 and the strategy's shorter length is
        // 720, this asks for getBitrate(min(720, 1080)) = getBitrate(720).
        segmentParam.target_video_bitrate = strategy.getBitrate(Math.min(strategy.getSHORTER_LENGTH(), Math.min(origin_width, origin_height)));
      }
    }
    segmentParam.file_duration = trackInfo.file_duration;
    segmentParam.hasAudio = trackInfo.hasAudio;
    segmentParam.originWidth = trackInfo.video_width;
    segmentParam.originHeight = trackInfo.video_height;
    segmentParam.originRotation = trackInfo.video_rotation;
    segmentParam.originBitrate = trackInfo.video_bitrate;
    segmentParam.videoDuration = trackInfo.video_duration;
    segmentParam.target_video_framerate = trackInfo.video_framerate;

    return true;
  }


  private WBVideoEncoderParam getVideoParamByStrategy()
  {
    WBVideoEncoderParam videoParam = new WBVideoEncoderParam(mParam.targetParam.targetWidth, mParam.targetParam.targetHeight);
    videoParam.setFps(mParam.targetParam.target_video_framerate);
    videoParam.setBitrate(mParam.targetParam.target_video_bitrate);
    videoParam.setRotation(mParam.targetParam.targetRotation);

    videoParam.setNeedSplit(true);
    return videoParam;
  }


  private final WBOnExportListener onVideoExportListener = new WBOnExportListener()
  {
    @Override
    public void onExportStart()
    {
      if(mListener != null){
        mListener.startExport();
      }
    }

    @Override
    public void onExportProgress(int progress)
    {
      // mVideoProgress keeps the weighted value so the audio stage can add to it: 50 becomes 32.5
      // with audio and stays 50 without.
      mVideoProgress = ((float) progress) * VIDEO_FACTOR;
      if (mListener != null && !mIsCancel)
      {
        mListener.onExportProgress(mVideoProgress);
      }
    }

    @Override
    public void onExportCancel()
    {
      if (mListener != null)
      {
        mListener.onExportCancel(getLog());
      }

    }

    @Override
    public void onExportFailed(Exception e)
    {


      if (mListener != null)
      {
        mListener.onError(getLog());
      }
    }

    @Override
    public void onExportFinished(String outputFilePath)
    {

      // Set before taking the lock, so a cancel() arriving now finds no audio exporter to stop,
      // and the check below reports the cancel instead.
      mExportVideoFinish = true;
      if (mHasAudio)
      {
        synchronized (WBSegmentExport.this)
        {
          if (mIsCancel)
          {
            if (mListener != null)
            {
              mListener.onExportCancel(getLog());
            }
            return;
          }
          spliceAudioTrack();
        }
      } else
      {
        // Without audio, the video stage completes the whole export.
        if (mListener != null)
        {
          mListener.onFinish(getLog());
        }
      }
    }
  };

  private void spliceAudioTrack()
  {
    mAudioExport = new WBFFmpegMediaSplit(mParam.inputPath,
        mParam.outPathDir, WBFFmpegMediaSplit.AUDIO_TYPE, mParam.gopSize, new WBOnExportListener()
    {
      @Override
      public void onExportStart()
      {

      }

      @Override
      public void onExportProgress(int progress)
      {
        // Example: with video last at 65 and audio at 40, this reports 40 * 0.35 + 65 = 79.
        float currentProgress = (float) progress * AUDIO_FACTOR + mVideoProgress;
        if (mListener != null && !mIsCancel)
        {
          if (mListener != null)
          {
            mListener.onExportProgress(currentProgress);
          }
        }
      }

      @Override
      public void onExportCancel()
      {
        if (mListener != null)
        {
          mListener.onExportCancel(getLog());
        }
      }

      @Override
      public void onExportFailed(Exception e)
      {
        if (mListener != null)
        {
          mListener.onError(getLog());
        }
      }

      @Override
      public void onExportFinished(String outputFilePath)
      {
        if (mListener != null)
        {
          mListener.onFinish(getLog());
        }
      }
    });

    // mCreateData is taken when this listener is created, just before the audio split starts, and
    // becomes the audio segment's createDate.
    mAudioExport.setSliceListener(new OnSliceListener()
    {
      long mCreateData = System.currentTimeMillis();

      @Override
      public void onSlice(String filePath, double startPts, double stopPts, long finishDate, long writeDate)
      {

        SegmentOutParam param = new SegmentOutParam();
        param.mediaType = SegmentOutParam.AUDIO_TYPE;
        param.index = 0;
        param.filePath = filePath;
        param.startPts = 0;
        // The callback's pts are ignored; the range runs from 0 to the written file's duration
        // divided by 1000.
        param.stopPts = (new WBTrackInfo(filePath)).file_duration / 1000.0f;
        param.createDate = mCreateData;
        param.finishDate = System.currentTimeMillis();
        if (mListener != null && !mIsCancel)
        {
          mListener.onSegmentExport(param);
        }
      }
    });
    mAudioExport.start();
  }

  private void spliceVideoTrack()
  {

    if (mParam.isSkipTranscode)
    {
      mFFmpegVideoExport = new WBFFmpegMediaSplit(mParam.inputPath, mParam.outPathDir, WBFFmpegMediaSplit.VIDEO_TYPE, mParam.gopSize, onVideoExportListener);
      mFFmpegVideoExport.setSliceListener(onSliceListener);
      mFFmpegVideoExport.start();
    } else
    {

      String outPath = mParam.outPathDir + "/" + System.currentTimeMillis() + ".mp4";
      WBEditBuilder builder = new WBEditBuilder(mParam.inputPath, outPath);
      // Audio is left out of the transcode because it is split separately from the input
      // afterwards.
      builder.getMediaSources().setNeedAudio(false);
      builder.setHardWareTranscode(true);
      builder.getWbConfig().isFixUnknownInterruptErrorDisbale = true;

      WBVideoEncoderParam videoParam = getVideoParamByStrategy();
      builder.setWBEncoderParam(videoParam, builder.getAudioEncoderParam());

      mMediaCodecVideoExport = new WBVideoExport(builder, mContext);
      mMediaCodecVideoExport.setExportListener(onVideoExportListener);
      mMediaCodecVideoExport.setSliceListener(onSliceListener);

      mMediaCodecVideoExport.export();
    }
  }

  /**
   * Shared by both video paths; it uses the callback's pts and dates directly.
   */
  private final OnSliceListener onSliceListener = new OnSliceListener()
  {
    @Override
    public void onSlice(String filePath, double startPts, double stopPts, long startDate, long finishDate)
    {
      SegmentOutParam param = new SegmentOutParam();
      param.mediaType = SegmentOutParam.VIDEO_TYPE;
      param.index = mCurrentIndex;
      param.filePath = filePath;
      param.startPts = startPts;
      param.stopPts = stopPts;
      param.createDate = startDate;
      param.finishDate = finishDate;
      if (mListener != null && !mIsCancel)
      {
        mListener.onSegmentExport(param);
      }
      // Incremented even when the segment is not delivered, so indexes follow slice order.
      mCurrentIndex++;
    }
  };

  /**
   * Stops only the current stage: audio once video has finished, otherwise whichever video
   * exporter this mode created.
   */
  @Override
  public synchronized void cancel()
  {
    mIsCancel = true;
    if (mExportVideoFinish)
    {
      if (mAudioExport != null)
      {
        mAudioExport.stop();
      }
    } else
    {
      if (mMediaCodecVideoExport != null)
      {
        mMediaCodecVideoExport.cancel();
      } else if (mFFmpegVideoExport != null)
      {
        mFFmpegVideoExport.stop();
      }
    }
  }

  @Override
  public synchronized void export()
  {
    if (mIsCancel)
    {
      if (mListener != null)
      {
        // A cancel before export starts nothing and reports cancel with no log. startExport is
        // never sent on this path, since it otherwise comes from the video exporter's
        // onExportStart.
        mListener.onExportCancel(null);
      }
      return;
    }

    if (mParam.targetParam.hasAudio)
    {
      mHasAudio = true;
      mCurrentIndex = 1;
    } else
    {
      // With no audio stage, video progress alone covers 0 to 100.
      AUDIO_FACTOR = 0f;
      VIDEO_FACTOR = 1f;
    }
    spliceVideoTrack();
  }
}
