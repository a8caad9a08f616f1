/*
 * Defines the contract for splitting a media file into upload pieces. A caller fills a
 * SegmentInParam, and a subclass constructor replaces its targetParam with a probed
 * StreamVideoSegmentParam. export() runs the work and cancel() stops it. Results come back through
 * WBSegmentExportListener: one SegmentOutParam per piece, then onFinish, onError or
 * onExportCancel. SegmentOutParam serves both byte-range chunks of one file and separately written
 * segment files, so which of its fields are filled depends on the subclass.
 */
package com.sina.weibo.camerakit.session;

import java.util.HashMap;

public abstract class SegmentExport
{

  public abstract void cancel();

  public abstract void export();

  /**
   * Each subclass fills only its own set of fields. WBBinaryExport sets filePath, index, startLoc,
   * size and count. WBSegmentExport sets mediaType, the pts and the dates, and leaves startLoc,
   * size and count at 0.
   */
  public static class SegmentOutParam
  {
    public static final int AUDIO_TYPE = 1;
    public static final int VIDEO_TYPE = 2;

    /**
     * 文件在序列中的位置
     */
    public int index;
    /**
     * 文件路径
     */
    public String filePath;
    /**
     * 音频: AUDIO_TYPE 视频: VIDEO_TYPE
     */
    public int mediaType;
    /**
     * 开始时间点
     */
    public double startPts;
    /**
     * 终止时间点
     */
    public double stopPts;
    /**
     * 分段文件生成的时间戳
     */
    public long createDate;
    /**
     * 结束时间戳
     */
    public long finishDate;
    /**
     * 分段文件的起始地址
     */
    public long startLoc;
    /**
     * 段落字节数
     */
    public long size;
    /**
     * 分段数量
     */
    public int count;

    @Override
    public String toString()
    {
      return "SegmentOutParam{" +
          "index=" + index +
          ", filePath='" + filePath + '\'' +
          ", mediaType=" + mediaType +
          ", startPts=" + startPts +
          ", stopPts=" + stopPts +
          ", createDate=" + createDate +
          ", finishDate=" + finishDate +
          ", startloc=" + startLoc +
          ", size=" + size +
          ", count=" + count +
          '}';
    }
  }

  public static class SegmentInParam
  {

    public String inputPath;
    /**
     * 遗弃字段
     */
    @Deprecated
    public int receivedIndex;
    public String outPathDir;
    /**
     * 每段文件大小
     */
    public long size;
    /**
     * 是否跳过转码(采用纯copy方式)
     */
    public boolean isSkipTranscode;
    /**
     * 输出bitrate
     */
    public long targetBitrate;
    /**
     * 码率计算方案
     */
    public String compressStrategy;
    /**
     * GOP长度
     */
    public int gopSize;

    public boolean ffmpegEnabled;

    /**
     * 上传协议
     */
    public String uploadProtocol;


    /**
     * Both subclass constructors overwrite this, so any value set by the caller is discarded.
     */
    public StreamVideoSegmentParam targetParam;


  }

  /**
   * Not static, so it can only be created with an enclosing SegmentExport instance, as the
   * subclass constructors do.
   */
  public class StreamVideoSegmentParam
  {
    //origin parameters
    public int originWidth;
    public int originHeight;
    public int originRotation;
    public long originBitrate;

    private String path;
    private String strategy;

    //target parameters
    public int targetWidth;
    public int targetHeight;
    public int targetRotation;
    public double target_video_bitrate;
    public int target_video_framerate;

    //other info
    public long file_duration;
    public boolean hasAudio;
    /**
     * video duration
     */
    public long videoDuration;

    /**
     * Only path and strategy are set here; the other fields stay zero until
     * WBSegmentExport.getUploadSegmentOutputParam fills them from the probed track.
     */
    public StreamVideoSegmentParam(String path, String strategy)
    {
      this.path = path;
      this.strategy = strategy;
    }

    public String getPath()
    {
      return path;
    }

    public String getStrategy()
    {
      return strategy;
    }

    @Override
    public String toString()
    {
      return "StreamVideoSegmentParam{" +
          "path='" + path + '\'' +
          ", strategy='" + strategy + '\'' +
          ", originWidth=" + originWidth +
          ", originHeight=" + originHeight +
          ", originRotation=" + originRotation +
          ", originBitrate=" + originBitrate +
          ", targetWidth=" + targetWidth +
          ", targetHeight=" + targetHeight +
          ", targetRotation=" + targetRotation +
          ", target_video_bitrate=" + target_video_bitrate +
          ", target_video_framerate=" + target_video_framerate +
          ", file_duration=" + file_duration +
          ", hasAudio=" + hasAudio +
          ", videoDuration=" + videoDuration +
          '}';
    }
  }

  public interface WBSegmentExportListener
  {
    /**
     * ext is the exporter's log map and may be null where no log is available.
     */
    void onFinish(HashMap<String, Object> ext);

    void startExport();

    /**
     * 每成功切出一段文件
     */
    void onSegmentExport(final SegmentExport.SegmentOutParam param);

    /**
     * WBBinaryExport passes its exporter's value unchanged and sends 100 once all chunks are out;
     * WBSegmentExport sends a weighted sum of video and audio progress.
     */
    void onExportProgress(float progress);

    void onExportCancel(HashMap<String, Object> ext);

    void onError(HashMap<String, Object> ext);
  }
}
