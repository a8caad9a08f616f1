/*
 * Collects timing, frame-rate, lag and brightness statistics for one camera capture session and
 * turns them into a log map. A session runs start(), then onPreviewFrame and onPreviewFrameEnd
 * around each preview frame, with addNV21Brightness feeding per-frame brightness, then stop(),
 * which derives the summary values and passes this object to LogUtils.getLogs. The frame counter,
 * frame list and timing fields are working state shared by the per-frame calls and stop().
 * getFrame drains the queued frame records apart from the session log.
 */
package com.sina.weibo.camerakit.capture;

import android.text.TextUtils;

import com.sina.weibo.camerakit.utils.AutoRecord;
import com.sina.weibo.camerakit.utils.KeepNotProguard;
import com.sina.weibo.camerakit.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class WBCameraLogModel {

    //@AutoRecord 声明的字段 会自动添加到 log 模型里面去；
    //@KeepNotProguard 字段名混淆时不替换
    @AutoRecord
    @KeepNotProguard
    private long camera_open_cost_time; //Camera Open 时间
    @AutoRecord
    @KeepNotProguard
    private long camera_close_cost_time;//Camera Close 时间
    @AutoRecord
    @KeepNotProguard
    private long camera_output_start_time; // Camera 开始输出数据时间
    @AutoRecord
    @KeepNotProguard
    private long camera_output_end_time;// Camera 结束输出数据时间
    @AutoRecord
    @KeepNotProguard
    private long camera_output_duration; // Camera 输出数据时长
    @AutoRecord
    @KeepNotProguard
    private long camera_output_frame_count;// 采集总帧数
    @AutoRecord
    @KeepNotProguard
    private long camera_output_framerate;//帧率
    @AutoRecord
    @KeepNotProguard
    private float camera_output_framerate_f;//帧率
    @AutoRecord
    @KeepNotProguard
    private long nv21_avg_brightness; //平均亮度
    @AutoRecord
    @KeepNotProguard
    private String nv21_brightness_indexes;//每帧亮度
    @AutoRecord
    @KeepNotProguard
    private long log_init_time;
    @AutoRecord
    @KeepNotProguard
    private String camera_open_uuid;
    @AutoRecord
    @KeepNotProguard
    private int camera_is_front;
    @AutoRecord
    @KeepNotProguard
    private long camera_firstframe;
    @AutoRecord
    @KeepNotProguard
    private String camera_output_lag_index; //卡顿帧索引
    @AutoRecord
    @KeepNotProguard
    private long camera_output_lag_count;//卡顿帧数量 大于33ms
    @AutoRecord
    @KeepNotProguard
    private long camera_output_max_cost_time; //单帧处理的最大耗时
    @AutoRecord
    @KeepNotProguard
    private long camera_output_average_cost_time;//单帧处理的平均耗时

    /**
     * A frame counts as a lag frame when the time from onPreviewFrame to onPreviewFrameEnd is more
     * than 33 ms.
     */
    private static final long INTERVAL = 33;

    /**
     * Holds the map built at the last stop(); the close-cost setter also writes into it directly.
     */
    private HashMap<String, Object> mLogs = new HashMap<>();
    public AtomicInteger mCameraFrames = new AtomicInteger();//Camera帧数
    private List<Integer> nv21Brightness = new ArrayList<>();//收集到的每帧平均亮度
    /**
     * getFrame copies and clears this under the list's own lock, so no frame appended during the
     * copy is lost.
     */
    private List<Frame> frames = Collections.synchronizedList(new ArrayList<Frame>());//收集到的每帧
    /**
     * Start time of the most recent frame; it stays 0 until the first frame after start(), which
     * tells onPreviewFrameEnd and stop() that no frame was seen.
     */
    private long frame_start_time;
    private long camera_output_cost_time_sum;

    public void addNV21Brightness(int avgLum) {
        nv21Brightness.add(avgLum);
    }

    /**
     * Each frame record is handed out once, because the queue is emptied in the same locked step
     * as the copy.
     */
    public List<Frame> getFrame() {
        List<Frame> frame = new ArrayList<>();
        synchronized (frames) {
            frame.addAll(frames);
            frames.clear();
        }
        return frame;
    }

    public HashMap<String, Object> getLogs() {
        return mLogs;
    }

    public void onPreviewFrame() {
        mCameraFrames.addAndGet(1);
        // Only the first frame after start() sets this. For example, with start() at 1000 and the
        // first frame at 1250, camera_firstframe is 250. Frame indexes are 1-based.
        if (camera_output_start_time == 0) {
            camera_output_start_time = System.currentTimeMillis();
            camera_firstframe = camera_output_start_time - log_init_time;
        }

        Frame frame = new Frame();
        frame.index = mCameraFrames.get();
        frame.timestamp = System.currentTimeMillis();
        frames.add(frame);
        frame_start_time = System.currentTimeMillis();
    }

    /**
     * Tags the lag with the current counter value, that is, the latest frame started. For example,
     * frame 7 taking 40 ms adds one lag and appends "7,", while 20 ms only feeds the sum and the
     * max.
     */
    public void onPreviewFrameEnd() {
        if (frame_start_time > 0) {
            long cost_time = System.currentTimeMillis() - frame_start_time;
            if (cost_time > INTERVAL) {
                long index = mCameraFrames.get();
                camera_output_lag_count += 1;
                camera_output_lag_index += index + ",";
            }
            camera_output_max_cost_time = Math.max(cost_time, camera_output_max_cost_time);
            camera_output_cost_time_sum += cost_time;
        }
    }

    public void setCamera_close_cost_time(long camera_close_cost_time) {
        this.camera_close_cost_time = camera_close_cost_time;
        if (mLogs != null) {
            mLogs.put("camera_close_cost_time", camera_close_cost_time);
        }
    }

    public void setCamera_is_front(int camera_is_front) {
        this.camera_is_front = camera_is_front;
    }

    public void setCamera_open_cost_time(long camera_open_cost_time) {
        this.camera_open_cost_time = camera_open_cost_time;
        // A new UUID for each reported open ties the later session values to that open.
        camera_open_uuid = UUID.randomUUID().toString();
    }

    /**
     * Must run before each session; the lag index is reset to empty text so that appends start
     * clean.
     */
    public void start() {
        camera_output_start_time = 0;
        camera_output_frame_count = 0;
        camera_output_framerate = 0;
        camera_output_framerate_f = 0;
        mCameraFrames.set(0);
        nv21_avg_brightness = 0;
        nv21_brightness_indexes = "";
        log_init_time = System.currentTimeMillis();
        frame_start_time = 0;
        camera_output_lag_count = 0;
        camera_output_lag_index = "";
        camera_output_max_cost_time = 0;

        camera_output_cost_time_sum = 0;
        camera_output_average_cost_time = 0;

        camera_output_duration = 0;
    }

    public void stop() {
        // The end time is the start of the last frame, not the moment stop() runs. For example,
        // with the first frame at 1000, the last at 3000 and 61 frames, the rate is 61000/2000 =
        // 30.5, stored as 30 and 30.5.
        this.camera_output_end_time = frame_start_time;
        camera_output_duration = camera_output_end_time == 0 ? 0 : camera_output_end_time - camera_output_start_time;
        this.camera_output_frame_count = mCameraFrames.get();
        long cost_time = camera_output_start_time > 0 ? camera_output_end_time - camera_output_start_time : 0;
        if (cost_time > 0) {
            float frame_rate = camera_output_frame_count * 1000f / cost_time;
            this.camera_output_framerate = (int) frame_rate;
            this.camera_output_framerate_f = frame_rate;
        }

        if (camera_output_frame_count > 0) {
            // Integer division over all counted frames, including any whose end was never
            // reported.
            camera_output_average_cost_time = camera_output_cost_time_sum / camera_output_frame_count;
        }

        // For example, brightness values 100 and 120 give "100,120" and an average of 110,
        // truncated toward zero.
        if (nv21Brightness.size() > 0) {
            float total = 0;
            for (Integer i : nv21Brightness) {
                total += i;
                if (!TextUtils.isEmpty(nv21_brightness_indexes)) {
                    nv21_brightness_indexes += "," + i;
                } else {
                    nv21_brightness_indexes = String.valueOf(i);
                }
            }
            nv21_avg_brightness = (long) (total / nv21Brightness.size());
        }
        // The lists are cleared after the map is built; the frame counter is reset only by
        // start().
        mLogs = LogUtils.getLogs(this);
        frames.clear();
        nv21Brightness.clear();
    }

    /**
     * Holds the 1-based arrival index and the wall-clock milliseconds at which the frame arrived.
     */
    public static class Frame {
        public int index;
        public long timestamp;
    }
}
