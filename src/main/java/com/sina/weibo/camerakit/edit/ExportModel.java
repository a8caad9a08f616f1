/*
 * Gathers statistics for one export and flattens them into a string-keyed log map: decode and
 * encode frame counts, timing, retries, compression ratios, transcode speed and exceptions. The
 * expected order is setStartTime, then the counters, then setNew_final_state, which stamps the end
 * time and, on Success, computes the ratios and fps. getLogs then fills mLogs and runs checkLog
 * over it to record frame-count mismatches under LOG_ERROR.
 */
package com.sina.weibo.camerakit.edit;

import android.text.TextUtils;

import com.sina.weibo.camerakit.decoder.WBTrackInfo;
import com.sina.weibo.camerakit.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExportModel {

    public static final String LOG_ERROR = "log_error_performance";
    private static final String TRANSCODE_FPS = "transcode_fps";
    private static final String FINAL_FINAL_STATE = "final_state";
    private static final String FINAL_DECODE_VIDEO_FRAMES = "final_decode_video_frames";
    private static final String FINAL_DECODE_AUDIO_FRAMES = "final_decode_audio_frames";
    private static final String FINAL_ENCODE_VIDEO_FRAMES = "final_encode_video_frames";
    private static final String FINAL_ENCODE_AUDIO_FRAMES = "final_encode_audio_frames";
    private static final String FINAL_TRANSCODE_TIME = "final_transcode_time";
    private static final String FINAL_VIDEO_COMPRESS_RATIO = "final_final_video_comporess_ratio";
    private static final String FINAL_AUDIO_COMPRESS_RATIO = "final_audio_compress_ratio";
    private static final String FINAL_TRANS_THREAD_FRAMES = "final_trans_thread_frames";
    private static final String FINAL_TRANSCODE_FPS = "final_transcode_fps";
    private static final String FINAL_TRANSCODE_SPEED = "final_transcode_speed";
    private static final String ERROR_DIFF_VIDEO_FRAME_COUNT = "error_diff_video_frame_count";
    private static final String ERROR_DIFF_AUDIO_FRAME_COUNT = "error_diff_audio_frame_count";
    private static final String ERROR_MSG = "error_msg";
    private static final String ERROR_MSG_DETAIL = "error_msg_detail";

    /**
     * Every reported exception is kept; getException returns the last one, or a placeholder if the
     * list is empty.
     */
    private List<Exception> exceptions = new ArrayList<>();
    private float video_compress_ratio;
    private float audio_compress_ratio;

    private int decode_video_frames;
    private int decode_audio_frames;
    private int encode_video_frames;
    private int encode_audio_frames;
    private int trans_thread_frames;
    private Status new_final_state;
    private long startTime;
    private long endTime;
    private int retry_count;
    private int tempAudioFrames;
    private int tempVideoFrames;
    private HashMap<String, Object> mLogs = new HashMap<>();
    private int transcode_fps;

    /**
     * 检测错误日志，看是否符合预期设定;
     * 1、modify the HashMap Data;
     * 2、编码帧的数量与解码帧的数量。
     *
     * @param logs the final_model logs before final_model analyze.
     * @return whether the decoded and encoded video frame counts match.
     */
    public boolean checkLog(HashMap<String, Object> logs) {

        StringBuffer buffer = new StringBuffer();
        boolean isSuccess = false;

        // Any final state other than "success" records an error and returns at once, so the
        // frame-difference keys are not written.
        if (logs.containsKey(FINAL_FINAL_STATE) && !logs.get(FINAL_FINAL_STATE).toString().equals("success")) {
            logs.put(LOG_ERROR, FINAL_FINAL_STATE + " error+");
            return false;
        }

        if (logs.containsKey(FINAL_DECODE_VIDEO_FRAMES)
                && logs.containsKey(FINAL_ENCODE_VIDEO_FRAMES)) {

            // Both values must be Integer, which getLogs guarantees. Equal video counts is the
            // only success condition; audio counts only feed a difference.
            if ((int) logs.get(FINAL_DECODE_VIDEO_FRAMES) != (int) logs.get(FINAL_ENCODE_VIDEO_FRAMES)) {
                buffer.append(FINAL_ENCODE_VIDEO_FRAMES + " not equals " + FINAL_DECODE_VIDEO_FRAMES + "+");
            } else {
                isSuccess = true;
            }
        } else {
            buffer.append(FINAL_DECODE_VIDEO_FRAMES + " or " + FINAL_ENCODE_VIDEO_FRAMES + " is empty+");
        }

        if (!isSuccess) {
            if (logs.containsKey(LOG_ERROR)) {
                // Reads the earlier error text from mLogs, which is the same map when called from
                // getLogs, and appends it after the new message.
                buffer.append(mLogs.get(LOG_ERROR));
            }
            logs.put(LOG_ERROR, buffer.toString());
        }

        // Differences come from the fields, not the map: 300 decoded and 298 encoded video frames
        // gives 2.
        logs.put(ERROR_DIFF_VIDEO_FRAME_COUNT, decode_video_frames - encode_video_frames);
        logs.put(ERROR_DIFF_AUDIO_FRAME_COUNT, decode_audio_frames - encode_audio_frames);

        return isSuccess;
    }

    public long getDuration() {
        return endTime - startTime;
    }

    public Exception getException() {
        if (exceptions.size() > 0)
            return this.exceptions.get(this.exceptions.size() - 1);
        else return new Exception("no exception");
    }

    public HashMap<String, Object> getLogs(WBEditBuilder mBuilder) {

        // Returns null until a final state has been set.
        if (new_final_state == null) {
            return null;
        }
        mLogs.put(FINAL_DECODE_VIDEO_FRAMES, decode_video_frames);
        mLogs.put(FINAL_ENCODE_VIDEO_FRAMES, encode_video_frames);
        mLogs.put(FINAL_DECODE_AUDIO_FRAMES, decode_audio_frames);
        mLogs.put(FINAL_ENCODE_AUDIO_FRAMES, encode_audio_frames);

        mLogs.put(FINAL_TRANS_THREAD_FRAMES, trans_thread_frames);

        if (this.new_final_state == Status.Success) {

            mLogs.put(FINAL_VIDEO_COMPRESS_RATIO, Utils.ThreeDecimalFormat(video_compress_ratio));
            mLogs.put(FINAL_AUDIO_COMPRESS_RATIO, Utils.ThreeDecimalFormat(audio_compress_ratio));

            //cal transcode FPS
            mLogs.put(FINAL_TRANSCODE_FPS, transcode_fps);
            mLogs.put(TRANSCODE_FPS, transcode_fps);

            if (getDuration() > 0) {
                // Frames per second from milliseconds: 600 encoded frames over 20,000 ms gives 30.
                mLogs.put(FINAL_TRANSCODE_SPEED, (int) (((float) encode_video_frames / getDuration()) * 1000));
            }
        }

        mLogs.put("final_retry_count", retry_count);
        mLogs.put("final_temp_audio_frames", tempAudioFrames);
        mLogs.put("final_temp_video_frames", tempVideoFrames);
        mLogs.put("final_trans_strategy", mBuilder.isHardWareTranscode() ? 1 : 0);
        mLogs.put(FINAL_TRANSCODE_TIME, getDuration());
        mLogs.put(FINAL_FINAL_STATE, new_final_state.name().toLowerCase());

        for (int i = 0; i < exceptions.size(); i++) {

            // Key suffixes number later exceptions: the first uses "error_msg", the second
            // "error_msg1", and so on.
            String str = i > 0 ? "" + i : "";

            mLogs.put(ERROR_MSG + str, TextUtils.isEmpty(exceptions.get(i).getMessage()) ? "no error msg" : exceptions.get(i).getMessage());
            StringBuffer stringBuffer = new StringBuffer();

            for (StackTraceElement item : exceptions.get(i).getStackTrace()) {
                stringBuffer.append("\r\n\t");
                stringBuffer.append(item);
            }

            mLogs.put(ERROR_MSG_DETAIL + str, stringBuffer.toString());
        }


        // checkLog edits mLogs in place; its boolean result is not used here.
        checkLog(mLogs);

        return mLogs;
    }

    public Status getStatus() {
        return new_final_state;
    }

    public ExportModel setDecode_Audio_frames(int count) {
        decode_audio_frames = count;
        return this;
    }

    public ExportModel setDecode_video_frames(int count) {
        decode_video_frames = count;
        return this;
    }

    public ExportModel setEncode_Audio_frames(int count) {
        encode_audio_frames = count;
        return this;
    }

    public ExportModel setEncode_video_frames(int count) {
        encode_video_frames = count;
        return this;
    }

    /**
     * A null is stored as a placeholder exception, so a reported failure still shows up in the
     * logs.
     */
    public void setException(Exception exception) {
        if (exception != null)
            this.exceptions.add(exception);
        else
            this.exceptions.add(new Exception("null exception"));
    }

    public ExportModel setNew_final_state(WBEditBuilder builder, Status state) {

        new_final_state = state;

        // The end time is stamped only by the first final state after setStartTime, which resets
        // it to 0; later state changes keep it.
        if (endTime == 0)
            endTime = System.currentTimeMillis();

        // On success, compression ratios and fps are computed once here from the input and output
        // files. Ratios are only set when both bitrates are positive.
        switch (state) {
            case Success:
                WBTrackInfo input = new WBTrackInfo(builder.getMediaSources().getPath());
                WBTrackInfo output = new WBTrackInfo(builder.getOutputPath());

                //视频压缩率
                if (output.video_bitrate > 0 && input.video_bitrate > 0) {
                    // Ratio of output to input bitrate: 2,000,000 over 8,000,000 gives 0.25.
                    video_compress_ratio = (float) output.video_bitrate / input.video_bitrate;
                }
                //音频压缩率
                if (output.audio_bitrate > 0 && input.audio_bitrate > 0) {
                    audio_compress_ratio = (float) output.audio_bitrate / input.audio_bitrate;
                }

                //cal transcode speed FPS
                if (getDuration() > 0) {
                    // Same formula as the transcode speed in getLogs: encoded video frames per
                    // millisecond times 1000.
                    transcode_fps = (int) (((float) encode_video_frames / getDuration()) * 1000);
                }
                break;
            default:
        }
        return this;
    }

    public void setRetry_count(int retry_count) {
        this.retry_count = retry_count;
    }

    public ExportModel setStartTime() {
        startTime = System.currentTimeMillis();
        endTime = 0;
        return this;
    }

    public void setTemp_encode_audio_frames(int tempAudioFrames) {
        this.tempAudioFrames = tempAudioFrames;
    }

    public void setTemp_encode_video_frames(int tempVideoFrames) {
        this.tempVideoFrames = tempVideoFrames;
    }

    public void setTrans_thread_frames(int count) {
        this.trans_thread_frames = count;
    }

    public enum Status {
        Init, Running, Fail, Success, Cancel
    }

}
