/*
 * Cuts a video into fixed-size byte ranges for upload, optionally after transcoding it. The
 * constructor probes the input into targetParam. export() validates, then either chunks the input
 * directly or transcodes into outPathDir through the FFmpeg transcoder or WBVideoExport, whose
 * finish callback chunks the new file. Chunking reports every range through onSegmentExport, then
 * progress 100 and onFinish. The volatile flags mIsCancel and mExportedFinish are shared between
 * cancel(), export() and the exporter callbacks.
 */
package com.sina.weibo.camerakit.session;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.camerakit.encoder.WBVideoEncoderParam;
import com.sina.weibo.camerakit.timeline.WBEditBuilder;

import java.io.File;

public class WBBinaryExport extends SegmentExport
{
  private final SegmentInParam mParam;
  private SegmentExport.WBSegmentExportListener mListener;
  private Context mContext;

  private volatile boolean mIsCancel = false;

  private WBFFmpegTranscoder mFFmpegTranscoder;

  private WBVideoExport mVideoExport;

  /**
   * Set on validation failure, on exporter failure and once chunking ends; after that, cancel() no
   * longer stops the exporters.
   */
  private volatile boolean mExportedFinish = false;

  private WBOnExportListener exportListener = new WBOnExportListener()
  {
    @Override
    public void onExportStart() {

    }

    @Override
    public void onExportProgress(int progress) {
      if (mListener != null && !mIsCancel) {
        mListener.onExportProgress(progress);
      }
    }

    @Override
    public void onExportCancel() {
      if (mListener != null) {
        if (mVideoExport != null) {
          // Only WBVideoExport supplies a log, so on the FFmpeg path the listener gets null.
          mListener.onExportCancel(mVideoExport.getLog());
        } else {
          mListener.onExportCancel(null);
        }
      }
    }

    @Override
    public void onExportFailed(Exception e) {
      mExportedFinish = true;
      if (mListener != null) {
        if (mVideoExport != null) {
          mListener.onError(mVideoExport.getLog());
        } else {
          mListener.onError(null);
        }
      }
    }

    @Override
    public void onExportFinished(String outputFilePath) {
      createOutParamList(outputFilePath);
      // Set only after createOutParamList has emitted every chunk and onFinish.
      mExportedFinish = true;
    }
  };


  public WBBinaryExport(Context context, final SegmentInParam param, WBSegmentExportListener listener)
  {
    this.mParam = param;
    this.mListener = listener;
    this.mContext = context;

    mParam.targetParam = new StreamVideoSegmentParam(mParam.inputPath, mParam.compressStrategy);

    WBSegmentExport.getUploadSegmentOutputParam(mParam.isSkipTranscode, mParam.targetParam, mParam.targetBitrate);
    checkValid();

  }

  /**
   * Ceiling division: a 10-byte file with 4-byte chunks gives ceil(2.5) = 3 chunks, and an empty
   * file gives 0.
   */
  private static int calculateChunkCount(long totalSize, long chunkSize)
  {
    if (totalSize == 0)
    {
      return 0;
    }
    int chunkCount = (int) Math.ceil((double) totalSize / chunkSize);
    if (chunkCount < 1)
    {
      chunkCount = 1;
    }


    return chunkCount;
  }

  private boolean checkValid()
  {
    if (mParam == null)
    {
      return false;
    }
    // The output folder is needed only when transcoding; skipping transcode chunks the input.
    if (TextUtils.isEmpty(mParam.inputPath) || (!mParam.isSkipTranscode && TextUtils.isEmpty(mParam.outPathDir)))
    {
      return false;
    }

    if (!new File(mParam.inputPath).exists())
    {
      return false;
    }

    if (!mParam.isSkipTranscode && (!new File(mParam.outPathDir).exists() || !new File(mParam.outPathDir).isDirectory()))
    {
      return false;
    }

    return true;
  }

  /**
   * Every range points into the same file. With a 10-byte file and size 4, the ranges are (0, 4),
   * (4, 4) and (8, 2), and the last one takes the remainder. Chunk callbacks are not gated by
   * mIsCancel; only the final progress is. An empty file emits no chunks but still reports 100 and
   * onFinish.
   */
  private void createOutParamList(String filePath)
  {
    File f = new File(filePath);
    int count = calculateChunkCount(f.length(), mParam.size);

    for (int i = 0; i < count; i++)
    {
      SegmentOutParam param = new SegmentOutParam();
      param.filePath = filePath;
      param.index = i;
      param.startLoc = (long) i * mParam.size;
      param.size = mParam.size;
      if (i == count - 1)
      {
        param.size = f.length() - (long) i * mParam.size;
      }
      param.count = count;
      if(mListener != null){
        mListener.onSegmentExport(param);
      }
    }

    if(mListener != null && !mIsCancel){
      mListener.onExportProgress(100f);
    }
    if (mListener != null) {
      mListener.onFinish(null);
    }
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

  private void transcodeVideo()
  {
    // checkValid has confirmed that outPathDir is an existing directory; the file name is the
    // current time in milliseconds.
    String output = mParam.outPathDir + "/" + System.currentTimeMillis() + ".mp4";
    WBEditBuilder builder = new WBEditBuilder(mParam.inputPath, output);
    builder.getWbConfig().isFixUnknownInterruptErrorDisbale = true;

    WBVideoEncoderParam videoParam = getVideoParamByStrategy();
    builder.setWBEncoderParam(videoParam, builder.getAudioEncoderParam());

    // The FFmpeg transcoder is chosen only when ffmpegEnabled is set and the probed videoDuration
    // is at most 60 * 1000; otherwise WBVideoExport runs.
    if (mParam.ffmpegEnabled && mParam.targetParam.videoDuration <= 60 * 1000) {
      mFFmpegTranscoder = new WBFFmpegTranscoder(mParam.inputPath, output, videoParam, exportListener);
      mFFmpegTranscoder.startTranscoder();
    } else {
      mVideoExport = new WBVideoExport(builder, mContext);
      mVideoExport.setExportListener(exportListener);
      mVideoExport.export();
    }
  }


  /**
   * Before export() starts no exporter exists, so only the flag is set, and export() later reports
   * onExportCancel(null).
   */
  @Override
  public void cancel() {
    mIsCancel = true;
    if (!mExportedFinish) {
      if (mVideoExport != null) {
        mVideoExport.cancel();
      }
      if (mFFmpegTranscoder != null) {
        mFFmpegTranscoder.stopTranscoder();
      }
    }
  }

  @Override
  public void export() {

    // A cancel that came first returns here without sending startExport.
    if(mIsCancel){
      if(mListener != null){
        mListener.onExportCancel(null);
      }
      return;
    }

    if (mListener != null) {
      mListener.startExport();
    }

    // startExport has already been sent, so a bad parameter set is reported afterwards as
    // onError(null).
    if (!checkValid()) {
      mExportedFinish = true;
      if (mListener != null) {
        mListener.onError(null);
      }
      return;
    }

    // Skipping transcode chunks the input within this call; transcoding chunks it later, in
    // exportListener.onExportFinished.
    if(mParam.isSkipTranscode){
      createOutParamList(mParam.inputPath);
    }else{
      transcodeVideo();
    }
  }
}
