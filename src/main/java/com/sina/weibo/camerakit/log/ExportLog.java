/*
 * Builds a flat key-value log that describes one export. Defaults are written first, then config_
 * and input_ entries are taken from the WBEditBuilder, then LogUtils adds media details for the
 * input file and, if it exists, the output file. getLog returns a copy that checkLog has
 * validated; when a check fails, checkLog stores a summary of the failures under log_error_output.
 */
package com.sina.weibo.camerakit.log;

import com.sina.weibo.camerakit.decoder.WBMediaSource;
import com.sina.weibo.camerakit.timeline.WBEditBuilder;
import com.sina.weibo.camerakit.utils.LogUtils;

import java.io.File;
import java.util.HashMap;

public class ExportLog {
    /**
     * 视频宽度
     */
    public static final String VIDEO_WIDTH = "video_width";
    /**
     * 视频高度
     */
    public static final String VIDEO_HEIGHT = "video_height";
    /**
     * 是否使用贴纸
     */
    public static final String NEED_STICKER = "need_sticker";
    /**
     * 是否使用水印
     */
    public static final String NEED_WATERMARK = "need_watermark";
    /**
     * Key for the error summary, made of messages that each end in "+".
     */
    public static final String LOG_ERROR = "log_error_output";
    public static final String SCALE_MODE = "scale_mode";
    public static final String AUDIO_CODEC = "audio_codec";
    public static final String AUDIO_BITRATE = "audio_bitrate";
    public static final String VIDEO_CODEC = "video_codec";
    public static final String VIDEO_BITRATE = "video_bitrate";
    public static final String NEED_AUDIOMIX = "need_audiomix";
    /**
     * 视频宽高比
     */
    public static final String VIDEO_DAR = "video_dar";
    public static final String VIDEO_DURATION = "video_duration";
    public static final String VIDEO_FRAMERATE = "video_framerate";
    public static final String VIDEO_ROTATION = "video_rotation";
    public static final String VIDEO_FRAMES = "video_frames";
    public static final String AUDIO_DURATION = "audio_duration";

    //////////////*自定义配置*//////////////////
    /**
     * 配置背景音乐音量
     */
    public static final String MUSIC_VOLUME = "music_volume";
    /**
     * 配置视频片段个数
     */
    public static final String SEGMENT_COUNT = "segment_count";
    public static final String VIDEO_VOLUME = "video_volume";
    public static final String MUSIC_PATH = "music_path";
    public static final String CONFIG_TRANS_QUALITY_STRATEGY = "config_trans_quality_strategy";
    /**
     * Most keys carry a config_ or input_ prefix; the strategy entry and the LogUtils entries use
     * their own keys.
     */
    HashMap<String, Object> mLogs = new HashMap<>();



    /**
     * Example: addConfig(VIDEO_WIDTH, 720) stores "config_video_width" with the value 720.
     */
    private void addConfig(String key, Object value) {
        mLogs.put("config_" + key, value);
    }


    private void addInput(String key, Object value) {
        mLogs.put("input_" + key, value);
    }


    /**
     * 优化日志，启用默认参数的统计
     */
    private void initData() {
        // Defaults are written before the constructor reads the builder, so later puts replace
        // them, and a key the builder does not supply keeps its default; flags are stored as the
        // ints 1 and 0, not as booleans.
        addConfig(NEED_WATERMARK, FALSE);
        addConfig(NEED_STICKER, FALSE);

        addConfig(SCALE_MODE, 0);
        addConfig(AUDIO_CODEC, "audio/mp4a-latm");

        addConfig(VIDEO_CODEC, "video/avc");

        addInput(NEED_AUDIOMIX, FALSE);
    }

    private static final int TRUE = 1;
    private static final int FALSE = 0;

    /**
     * builder, getMediaSources() and getOutputPath() are dereferenced without null checks and must
     * be non-null.
     */
    public ExportLog(WBEditBuilder builder) {
        initData();
        if (builder.getBGMediaSources() != null) {
            // A background source switches need_audiomix from 0 to 1 and records its path.
            addInput(NEED_AUDIOMIX, TRUE);
            addInput(MUSIC_PATH, builder.getBGMediaSources().getPath());
            if(builder.getAudioEncoderParam() != null) {
                // Volume is scaled by 100 into a double; for example, 0.5 is stored as 50.0.
                addConfig(MUSIC_VOLUME, builder.getAudioEncoderParam().getBgmVolume()*100.0);
            }

        }

        if(builder.getVideoEncoderParam() != null) {
            // segment_count is set to 1 whenever a video encoder parameter is present; it is not a
            // counted value.
            addInput( SEGMENT_COUNT, TRUE);
            addConfig(VIDEO_WIDTH, builder.getVideoEncoderParam().getWidth());
            addConfig(VIDEO_HEIGHT, builder.getVideoEncoderParam().getHeight());
            addConfig(VIDEO_BITRATE, builder.getVideoEncoderParam().getBitrate());

            addConfig("video_start_time", builder.getMediaSources().getMSStartTime());
            addConfig("video_end_time", builder.getMediaSources().getMSEndTime());

        }
        if(builder.getAudioEncoderParam() != null) {
            addConfig(AUDIO_BITRATE, builder.getAudioEncoderParam().getBitrate());
            addConfig(VIDEO_VOLUME, builder.getAudioEncoderParam().getOriginAudioVolume()*100.0);
            addConfig("bgm_start_time", builder.getAudioEncoderParam().getBgmStartSeek());
        }

        if (builder.getStrategy() != null) {
            // Stored with no added prefix because the key already starts with "config_".
            mLogs.put(CONFIG_TRANS_QUALITY_STRATEGY, builder.getStrategy().getFormatName());
        }
        // Merges the entries that LogUtils builds for the input path, with "input_" passed as the
        // prefix.
        mLogs.putAll(LogUtils.getAppendLogModel("input_", builder.getMediaSources().getPath()));
        String outPutPath = builder.getOutputPath();
        File file = new File(outPutPath);
        // Output details are added only when the file exists; without them, checkLog fails on the
        // missing output height, width and duration.
        if (file.exists()) {
            mLogs.putAll(LogUtils.getAppendLogModel("output_", builder.getOutputPath()));
        }
    }

    /**
     * Changes the map it is given by adding LOG_ERROR. The casts expect Integer for height, width,
     * rotation and frame rate, Long for durations and frame counts, and Float for dar; any other
     * boxed type throws ClassCastException.
     */
    public boolean checkLog(HashMap<String, Object> data) {
        boolean checkPass = true;
        StringBuffer buff = new StringBuffer();
        if (data.isEmpty()) {
            data.put(LOG_ERROR, buff.append("log is empty+").toString());
            return false;
        }

        if (!data.containsKey("output_video_height") || (Integer) data.get("output_video_height") <= 0) {
            checkPass = false;
            buff.append("output_video_height error+");
        }
        if (!data.containsKey("output_video_width") || (Integer) data.get("output_video_width") <= 0) {
            checkPass = false;
            buff.append("output_video_width error+");
        }
        if (!data.containsKey("output_video_duration")) {
            checkPass = false;
            buff.append("output_video_duration is empty+");
        } else {
            long duration = (Long) data.get("output_video_duration");
            if (!data.containsKey("output_audio_duration")) {
                checkPass = false;
                buff.append("output_audio_duration is empty+");
            } else if (Math.abs((Long) data.get("output_audio_duration") - duration) > 1000) {
                checkPass = false;
                buff.append("audio_duration not equals video_duration+");
            }
        }
        if (data.containsKey("input_video_duration")
                && data.containsKey("input_video_frames") && data.containsKey("output_video_frames")) {
            long duration = (Long) data.get("input_video_duration");
            // Frame counts are compared only when the input duration is under 15000.
            if (duration < 15000) {
                long inputVideoFrame = (Long) data.get("input_video_frames");
                long outputVideoFrame = (Long) data.get("output_video_frames");
                if (outputVideoFrame != inputVideoFrame) {
                    checkPass = false;
                    buff.append("input_video_frames not equals output_video_frames+");
                }
            }

        }
        if (data.containsKey("output_video_dar")) {
            // The aspect ratio must be within 0.1 of 9/16 = 0.5625: 0.6 passes with a difference
            // of 0.0375, while 1.0 fails.
            if (Math.abs(((Float) data.get("output_video_dar")) - 9 / 16.0) > 0.1) {
                checkPass = false;
                buff.append("output_video_dar not 9x16+");
            }
        }
        if (data.containsKey("output_video_rotation")) {
            if (Math.abs((Integer) data.get("output_video_rotation")) != 0) {
                checkPass = false;
                buff.append("output_video_rotation not 0+");
            }
        }
        if (data.containsKey("output_video_framerate")) {
            // Frame rates from 28 to 32 pass.
            if (Math.abs((Integer) data.get("output_video_framerate") - 30) > 2) {
                checkPass = false;
                buff.append("output_video_framerate error+");
            }
        }

        if (!checkPass) {
            // An existing error string is kept and appended after the new messages.
            if (data.containsKey(LOG_ERROR)) {
                buff.append(data.get(LOG_ERROR));
            }
            data.put(LOG_ERROR, buff.toString());
        }
        return checkPass;
    }

    /**
     * Validation runs on a copy, so mLogs itself never gets an error key, and each call runs the
     * checks again.
     */
    public HashMap<String, Object> getLog() {
        HashMap<String, Object> map = new HashMap<>();
        map.putAll(mLogs);
        checkLog(map);
        return map;
    }

}
