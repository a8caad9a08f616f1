/*
 * Collects the metrics of one recording. start() resets the recording fields and drops the encoder
 * model. drawToEncoderSurface() stamps when the first frame reaches the encoder surface, and the
 * setters and setDropFrame() fill in results and dropped frames during recording. stop() computes
 * the duration and builds a new map, which getLogs() returns. That map merges what LogUtils
 * extracts from this object and from the attached encoder model, plus the model's frame count.
 * Call start() before a recording and stop() after it for getLogs() to describe that recording.
 */
package com.sina.weibo.camerakit.session;

import android.text.TextUtils;

import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.encoder.WBEncoderLogModel;
import com.sina.weibo.camerakit.utils.AutoRecord;
import com.sina.weibo.camerakit.utils.KeepNotProguard;
import com.sina.weibo.camerakit.utils.LogUtils;

import java.util.HashMap;

public class WBCameraRecorderLogModel {
    private long record_start_time;
    private long record_end_time;
    @AutoRecord @KeepNotProguard
    private long record_duration;
    @AutoRecord @KeepNotProguard
    private float encoder_speed_rate; //编码速率
    @AutoRecord @KeepNotProguard
    private int encode_error_code;
    @AutoRecord @KeepNotProguard
    private String output_file_path = "";
    @AutoRecord @KeepNotProguard
    private String encoder_camera_mode = "";
    @AutoRecord @KeepNotProguard
    private String encoder_drop_indexs = ""; //丢弃的effectframe的index
    @AutoRecord @KeepNotProguard
    private int encoder_frame_lost; //丢弃的帧的数量

    private WBEncoderLogModel mEncoderLogModel;

    private HashMap<String, Object> mLogs = new HashMap<>();

    public WBCameraRecorderLogModel() {

    }

    public void drawToEncoderSurface() {
        // Only the first call after start() records a time, because start() zeroes it; later
        // frames leave it unchanged.
        if (record_start_time == 0) {
            record_start_time = System.currentTimeMillis();
        }
    }

    public HashMap<String, Object> getLogs() {
        return mLogs;
    }

    /**
     * Synchronized like start() and stop(), so appending to the index string cannot interleave
     * with a reset or a snapshot. Example: drops of frames 4 then 9 give "4,9" and a lost count of
     * 2.
     */
    public synchronized void setDropFrame(WBEffectFrame renderFrame) {
        // The comma goes only between entries, so the first index has no leading comma.
        String separator = TextUtils.isEmpty(encoder_drop_indexs) ? "" : ",";
        encoder_drop_indexs += (separator + renderFrame.getIndex());
        encoder_frame_lost ++;
    }

    public void setEncode_error_code(int encode_error_code) {
        this.encode_error_code = encode_error_code;
    }

    public void setEncoderLogModel(WBEncoderLogModel logModel) {
        this.mEncoderLogModel = logModel;
    }

    public void setEncoder_speed_rate(float encoder_speed_rate) {
        this.encoder_speed_rate = encoder_speed_rate;
    }

    public void setOutput_file_path(String output_file_path) {
        this.output_file_path = output_file_path;
    }

    /**
     * Any mode other than 1, 2 or 3, including 0, is recorded as "normal".
     */
    public void setShootMode(int mode) {
        String shootMode = "normal";
        switch (mode) {
            case 1:
                shootMode = "boomerang";
                break;
            case 2:
                shootMode = "shot";
                break;
            case 3:
                shootMode = "segment";
                break;
        }
        this.encoder_camera_mode = shootMode;
    }

    public synchronized void start() {
        mEncoderLogModel = null;
        encoder_speed_rate = 0;
        encode_error_code = 0;
        output_file_path = "";
        encoder_camera_mode = "";
        record_start_time = 0;
        record_end_time = 0;
        record_duration = 0;
        encoder_drop_indexs = "";
        encoder_frame_lost = 0;
    }

    public synchronized void stop() {
        // A fresh map is built each time, so a map returned by an earlier getLogs() keeps the
        // previous recording's values.
        mLogs = new HashMap<>();
        record_end_time = System.currentTimeMillis();
        // If no frame reached the encoder surface, the duration is 0 rather than the raw end time.
        // Example: start 1000 ms and end 4500 ms give 3500.
        record_duration = record_start_time == 0 ? 0 : record_end_time - record_start_time;

        // This object's entries go in first, so same-named keys from the encoder model overwrite
        // them.
        mLogs.putAll(LogUtils.getLogs(this));
        if (mEncoderLogModel != null) {
            HashMap<String, Object> encoderLogMap = LogUtils.getLogs(mEncoderLogModel);
            if (encoderLogMap.size() > 0) {
                mLogs.putAll(encoderLogMap);
            }

            mLogs.put("encoder_frame_count", mEncoderLogModel.getVideoFrames());
        }
    }
}
