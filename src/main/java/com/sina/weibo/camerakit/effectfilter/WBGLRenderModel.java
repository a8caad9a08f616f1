/*
 * Gathers timing and frame-drop statistics for one render session and turns them into a log map.
 * onFrameAvailable and onRequestDraw stamp times, and each onFinishRenderFrame measures against
 * them. It accumulates durations and lag counts, keeps the slowest frame with a per-effect
 * breakdown, and matches rendered camera frames against lost entries handed in by setCameraFrame.
 * start resets the counters. stop derives totals, averages, frame rate and drop index lists, then
 * fills mLogs, which getLog returns. All times are milliseconds from System.currentTimeMillis.
 */
package com.sina.weibo.camerakit.effectfilter;

import android.text.TextUtils;

import com.sina.weibo.camerakit.capture.WBCameraLogModel;
import com.sina.weibo.camerakit.effectfilter.commonfilter.WBLutModel;
import com.sina.weibo.camerakit.utils.AutoRecord;
import com.sina.weibo.camerakit.utils.KeepNotProguard;
import com.sina.weibo.camerakit.utils.LogUtils;
import com.sina.weibo.camerakit.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class WBGLRenderModel {

    /**
     * Frame render or get-frame durations above this many milliseconds count as lags.
     */
    private static final long INTERVAL = 33;
    /**
     * Tolerance in milliseconds for matching a lost entry and a camera frame by timestamp.
     */
    private static final int FRAME_INTERVAL_MARGIN = 15;

    @AutoRecord
    @KeepNotProguard
    private long render_init_source_time;
    @AutoRecord
    @KeepNotProguard
    private long render_start_time;
    @AutoRecord
    @KeepNotProguard
    private long render_end_time;
    @AutoRecord
    @KeepNotProguard
    private long render_firstframe;
    @AutoRecord
    @KeepNotProguard
    private int render_framerate;
    @AutoRecord
    @KeepNotProguard
    private float render_framerate_f;
    @AutoRecord
    @KeepNotProguard
    private int render_frameinterval;

    @AutoRecord
    @KeepNotProguard
    private int render_frame_lag_count;
    @AutoRecord
    @KeepNotProguard
    private long max_render_total_duration;
    @AutoRecord
    @KeepNotProguard
    private float display_average_frame_time;
    @AutoRecord
    @KeepNotProguard
    private float render_average_frame_time;

    @AutoRecord
    @KeepNotProguard
    private String render_frame_lag_index = "";
    @AutoRecord
    @KeepNotProguard
    private int render_frame_count;

    @AutoRecord
    @KeepNotProguard
    private int max_render_index = -1;
    @AutoRecord
    @KeepNotProguard
    private long max_render_display_duration;
    @AutoRecord
    @KeepNotProguard
    private float max_render_display_usage;

    @AutoRecord
    @KeepNotProguard
    private int render_frame_lost;
    @AutoRecord
    @KeepNotProguard
    private int camera_frame_lost;
    @AutoRecord
    @KeepNotProguard
    private String render_drop_indexs = "";
    @AutoRecord
    @KeepNotProguard
    private String camera_drop_indexs = "";

    @AutoRecord
    @KeepNotProguard
    private long render_init_time;
    @AutoRecord
    @KeepNotProguard
    private long render_duration;
    @AutoRecord
    @KeepNotProguard
    private long max_render_getframe_duration;
    @AutoRecord
    @KeepNotProguard
    private long render_getframe_lag_count;
    @AutoRecord
    @KeepNotProguard
    private long render_total_duration;

    private HashMap<String, Object> max_effect_info = new HashMap<>();
    private HashMap<String, Object> effect_info = new HashMap<>();
    /**
     * 核心数据
     */
    private HashMap<String, Object> mLogs = new HashMap<>();

    /**
     * Incremented once per counted frame; render_frame_count mirrors it.
     */
    public AtomicInteger mRenderFrames = new AtomicInteger();
    private long frame_available_stamp;
    private long display_duration;
    private long request_display_timestamp;

    /**
     * Camera frames rendered with no lost entry within the margin.
     */
    private List<WBCameraLogModel.Frame> cameraFrameLost = new ArrayList<>();
    /**
     * Entries from setCameraFrame not yet matched by a rendered camera frame.
     */
    private List<WBCameraLogModel.Frame> renderFrameLost = new ArrayList<>();

    public synchronized HashMap<String, Object> getLog() {
        return mLogs;
    }

    /**
     * Ignores frames until onFrameAvailable has stamped once since start. duration runs from the
     * last frame-available stamp and display_duration from the last draw request; index is
     * zero-based.
     */
    public synchronized void onFinishRenderFrame(List<WBEffect> runningFilters, WBEffect lutFilter, WBEffectFrame frame) {
        if (render_start_time == 0 || frame_available_stamp == 0) {
            return;
        }
        mRenderFrames.addAndGet(1);
        render_frame_count = mRenderFrames.get();

        // Example: available at 1000, draw requested at 1010, finished at 1040 gives duration 40
        // (a lag, above 33) and display 30.
        long duration = System.currentTimeMillis() - frame_available_stamp;
        long display_duration = System.currentTimeMillis() - request_display_timestamp;
        int index = render_frame_count - 1;

        // A zero duration (same millisecond) still adds to the totals but skips the first-frame,
        // lag and maximum checks.
        if (duration > 0) {
            // Milliseconds from start() to the first frame with a positive duration.
            if (render_firstframe == 0) {
                render_firstframe = System.currentTimeMillis() - render_init_time;
            }
            if (duration > INTERVAL) {
                render_frame_lag_count++;
                // Builds a comma-joined list such as "3,7".
                String split = TextUtils.isEmpty(render_frame_lag_index) ? "": ",";
                render_frame_lag_index += split + index;
            }
            // Display share of the slowest frame; e.g. display 30 over total 40 gives 0.75.
            if (duration > max_render_total_duration) {
                max_render_total_duration = duration;
                max_render_index = index;
                max_render_display_duration = display_duration;
                max_render_display_usage = Utils.ThreeDecimalFormat(display_duration / (float) max_render_total_duration);
                // Per-effect timings are kept only for the current slowest frame and are rebuilt
                // whenever a new maximum appears.
                max_effect_info.clear();
                if (runningFilters != null && runningFilters.size() > 0) {
                    for (WBEffect filter : runningFilters) {
                        float time = Utils.ThreeDecimalFormat(filter.getLogModel().getRender_curr_frame_time());
                        String name = filter.getFilterName();
                        max_effect_info.put("max_render_effect_" + name + "_duration", time);
                        max_effect_info.put("max_render_effect_" + name + "_usage", Utils.ThreeDecimalFormat(time / (float) max_render_total_duration));
                        // The extra timing applies only to LUT log models whose filter name
                        // contains the given substring.
                        if (filter.getLogModel() instanceof WBLutModel && name.contains("sensear")) {
                            max_effect_info.put("max_render_effect_" + name + "_sense_duration", ((WBLutModel) filter.getLogModel()).getRender_curr_sense_time());
                        }
                    }
                }
            }
        }
        render_duration += duration;
        // this. is needed because the local display_duration shadows the field.
        this.display_duration += display_duration;

        if (runningFilters != null && runningFilters.size() > 0) {
            // putAll overwrites equal keys, so each effect keeps the values from the latest frame.
            effect_info.putAll(LogUtils.getEffectLog(runningFilters));
        }
        if (lutFilter != null) {
            effect_info.putAll(LogUtils.getEffectLog(Collections.singletonList(lutFilter)));
        }
        // A camera frame within 15 ms of a pending lost entry cancels it; otherwise it is recorded
        // in cameraFrameLost. Example: lost at 1000, camera frame at 1012 cancels it; at 1020 the
        // camera frame is recorded.
        if (frame != null && frame.isCameraFrame()) {
            WBCameraLogModel.Frame cameraFrame = new WBCameraLogModel.Frame();
            cameraFrame.index = frame.getIndex();
            cameraFrame.timestamp = frame.getAvailableTimestamp();
            if (renderFrameLost.size() > 0) {
                boolean renderFrameActual = true;
                for (Iterator<WBCameraLogModel.Frame> iterator = renderFrameLost.iterator(); iterator.hasNext(); ) {
                    WBCameraLogModel.Frame renderFrame = iterator.next();
                    if (Math.abs(renderFrame.timestamp - cameraFrame.timestamp) <= FRAME_INTERVAL_MARGIN) {
                        iterator.remove();
                        renderFrameActual = false;
                        break;
                    }
                }
                if (renderFrameActual) {
                    cameraFrameLost.add(cameraFrame);
                }
                if (cameraFrameLost.size() > 0) {
                    // Second pass: any pending entry within the margin of a recorded camera frame
                    // removes both, one pair per pending entry. Removal goes through the iterators
                    // so iteration stays valid.
                    for (Iterator<WBCameraLogModel.Frame> it1 = renderFrameLost.iterator(); it1.hasNext(); ) {
                        WBCameraLogModel.Frame renderFrame = it1.next();
                        for (Iterator<WBCameraLogModel.Frame> it2 = cameraFrameLost.iterator(); it2.hasNext(); ) {
                            WBCameraLogModel.Frame cameraFrameShift = it2.next();
                            if (Math.abs(renderFrame.timestamp - cameraFrameShift.timestamp) <= FRAME_INTERVAL_MARGIN) {
                                it2.remove();
                                it1.remove();
                                break;
                            }
                        }
                    }
                }
            } else {
                // With nothing pending every camera frame is recorded.
                cameraFrameLost.add(cameraFrame);
            }
        }
    }

    /**
     * Not synchronized. The first call after start fixes render_start_time; every call moves the
     * stamp that frame durations and stop's end time use.
     */
    public void onFrameAvailable() {
        if (render_start_time == 0) {
            render_start_time = System.currentTimeMillis();
        }
        frame_available_stamp = System.currentTimeMillis();
    }

    public void onRequestDraw() {
        request_display_timestamp = System.currentTimeMillis();
    }

    /**
     * Entries stay pending until a later camera frame within the margin cancels them.
     */
    public synchronized void setCameraFrame(List<WBCameraLogModel.Frame> list) {
        renderFrameLost.addAll(list);
    }

    /**
     * Counts get-frame durations above INTERVAL and keeps the largest seen.
     */
    public void setGetFrameTime(long duration) {
        if (duration > INTERVAL) {
            render_getframe_lag_count += 1;
        }
        max_render_getframe_duration = Math.max(max_render_getframe_duration, duration);
    }

    public void setInitSourceTime(long duration) {
        this.render_init_source_time = duration;
    }

    /**
     * mLogs is left untouched, so getLog keeps the previous session's map until the next stop.
     */
    public synchronized void start() {
        frame_available_stamp = 0;
        render_start_time = 0;
        render_end_time = 0;
        render_duration = 0;
        render_frame_lag_count = 0;
        render_firstframe = 0;
        render_framerate = 0;
        render_framerate_f = 0;
        render_frameinterval = 0;
        max_render_total_duration = 0;
        max_render_index = -1;
        display_average_frame_time = 0;
        display_duration = 0;
        render_average_frame_time = 0;
        render_frame_lag_index = "";
        render_frame_count = 0;
        max_effect_info = new HashMap<>();
        effect_info = new HashMap<>();
        mRenderFrames.set(0);
        // 自动记录,无需手动接收
        render_init_time = System.currentTimeMillis();
        cameraFrameLost.clear();
        renderFrameLost.clear();
        render_frame_lost = 0;
        render_drop_indexs = "";
        camera_frame_lost = 0;
        camera_drop_indexs = "";
        max_render_getframe_duration = 0;
        render_getframe_lag_count = 0;
    }

    /**
     * Example: start 1000, last available 4300, 100 frames gives a total of 3300 and interval 33.
     * Then render_framerate is 1000/33 = 30 and render_framerate_f about 30.303. A fresh map
     * replaces mLogs, so maps returned earlier stay unchanged.
     */
    public synchronized void stop() {
        mLogs = new HashMap<>();
        // Ends at the last frame-available stamp, or now if no frame arrived.
        render_end_time = frame_available_stamp == 0 ? System.currentTimeMillis() : frame_available_stamp;
        render_total_duration = render_start_time > 0 ? (render_end_time - render_start_time) : 0;
        if (render_total_duration < 0) {
            render_total_duration = 0;
        }
        render_frame_count = mRenderFrames.get();
        // Lost counts are the sizes of the still-unmatched lists at stop.
        render_frame_lost = renderFrameLost.size();
        camera_frame_lost = cameraFrameLost.size();
        for (WBCameraLogModel.Frame frame : renderFrameLost) {
            String split = TextUtils.isEmpty(render_drop_indexs) ? "" : ",";
            render_drop_indexs += split + frame.index;
        }
        for (WBCameraLogModel.Frame frame : cameraFrameLost) {
            String split = TextUtils.isEmpty(camera_drop_indexs) ? "" : ",";
            camera_drop_indexs += split + frame.index;
        }
        if (render_frame_count > 0) {
            // The int cast truncates: 3350 ms over 100 frames gives 33.
            render_frameinterval = (int) ((render_end_time - render_start_time) / (float) render_frame_count);
        }
        if (render_frameinterval > 0) {
            render_framerate = 1000 / render_frameinterval;
            render_framerate_f = 1000 / (float) render_frameinterval;
        }
        if (render_frame_count > 0) {
            render_average_frame_time = Utils.ThreeDecimalFormat(render_duration / (float) render_frame_count);
            display_average_frame_time = Utils.ThreeDecimalFormat(display_duration / (float) render_frame_count);
        }
        // Later putAll calls override keys from earlier ones.
        mLogs.putAll(LogUtils.getLogs(this));
        mLogs.putAll(max_effect_info);
        mLogs.putAll(effect_info);
    }
}
