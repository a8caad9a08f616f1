/*
 * Collects playback diagnostics in three recorders: played time and first-frame status, stall
 * statistics, and hardware and SDK error details. Each reports an error flag and a JSON fragment;
 * the outer class ORs the flags into one bitmask and joins the fragments into a single JSON
 * object. The flags are 1 for video, 2 for stalls and 8 for hardware, so the combined value shows
 * which kinds occurred.
 */
package com.sina.weibo.avkit.timeline;

import android.text.TextUtils;

import com.meicam.sdk.NvsStreamingContext;
import com.sina.weibo.avkit.editor.utils.EditorHardwareUtil;
import com.sina.weibo.avkit.editor.utils.log.ELog;

import java.text.DecimalFormat;

class NvsPlayerLogRecorder {
    public static final String TAG = "Recorder";
    /**
     * Formats to at most two decimals, e.g. 1.5 becomes "1.5"; shared by all recorders.
     */
    static DecimalFormat timeDecimal = new DecimalFormat("##.##");

    /**
     * haveError returns a bit flag, or 0 when there is nothing to report.
     */
    interface IRecorder {
         int haveError();

        /**
         * 导出日志 json 格式
         * @return
         */
         String toJson();
    }

    static class VideoRecorder implements IRecorder {
        private long total;
        /**
         * Set to -1 after each stop to mark that no interval is open.
         */
        private long start;
        private boolean isFirstFramePresented;
        private int errorType;
        private String errorString;

        void start(long time) {
            start = time;
            ELog.d("开始记录，当前时间 = " + microToString(start));
        }

        void stop(long time) {
            addTime(time);
        }

        /**
         * Adds the time since start once, e.g. start(2000000) then stop(5000000) adds 3000000 µs,
         * logged as "3s". Resetting start to -1 makes a second stop without a new start add
         * nothing; a time before start is logged and dropped, leaving the interval open.
         */
        private void addTime(long time) {
            if (start < 0) {
                return;
            }
            if (time < start) {
                ELog.e("记录播放时间异常，请检查使用位置");
                return;
            }

            long temp = time - start;
            total += temp;
            start = -1;
            ELog.d("此次播放：" + microToString(temp) + " 总共播放：" + microToString(total));
        }

        /**
         * 获得视频总时长,单位微秒
         * @return
         */
        long getTotal() {
            return total;
        }

        public void firstFramePresented() {
            isFirstFramePresented = true;
        }

        public void error(int type, String errorString) {
            errorType = type;
            this.errorString = errorString;
        }

        @Override
        public int haveError() {
            // Flag 1 unless the first frame was shown and no error string was recorded.
            return isFirstFramePresented && errorString == null ? 0 : 1;
        }

        /**
         * 导出日志 json 格式
         * @return
         */
        @Override
        public String toJson() {
            return "\"VideoRecorder\": {" +
                    "\"totalTime\": \"" + microToString(total) + "\"" +
                    ",\"isFirstFramePresented\": " + isFirstFramePresented +
                    ",\"errorType\": " + errorType +
                    ",\"errorString\": " + (errorString == null ? "null" : "\"" + errorString + "\"") +
                    "}";
        }

        @Override
        public String toString() {
            return "播放总时长：" + microToString(total) +
                    ", 是否成功加载第一帧：" + isFirstFramePresented +
                    ", errorType：" + errorType +
                    ", errorString：'" + errorString;
        }
    }

    static class VideoDelayRecorder implements IRecorder {
        private long min;
        private long max;
        private long total;
        private long average;
        private long number;

        /**
         * A min of 0 counts as unset, so the first stall sets it; e.g. stalls 100, 300, 50 end
         * with min 50, max 300, total 450, number 3 and integer average 150.
         */
        void delay(long time) {
            if (min == 0) {
                min = time;
            }
            // On the first stall time equals min, so the else branch also sets max from its
            // initial 0.
            if (time < min) {
                min = time;
            } else if (time > max) {
                max = time;
            }
            total += time;
            number++;
            if (number != 0) {
                average = total / number;
            }
        }

        @Override
        public int haveError() {
            // Flag 2 whenever at least one stall was recorded.
            return number > 0 ? 2 : 0;
        }

        void recordComplete() {
            ELog.i("卡顿记录结束 " + toString());
        }

        /**
         * 导出日志 json 格式
         * @return
         */
        @Override
        public String toJson() {
            // Stall values are milliseconds and print as seconds.
            return "\"VideoDelayRecorder\": {" +
                    "\"min\": \"" + milliToString(min) + "\"" +
                    ",\"max\": \"" + milliToString(max) + "\"" +
                    ",\"average\": \"" + milliToString(average) + "\"" +
                    ",\"total\": \"" + milliToString(total) + "\"" +
                    ",\"number\": " + number +
                    "}";
        }

        @Override
        public String toString() {
            if (number == 0) {
                return "没有发生卡顿";
            }
            return "卡顿最小值：" + milliToString(min) + ",卡顿最大值：" + milliToString(max) + ",卡顿平均值：" + milliToString(average) + ",卡顿总时长：" + milliToString(total) + ",卡顿次数：" + number;
        }
    }

    static class HardwareRecorder implements IRecorder {
        private int errorType;
        private String errorString;
        private String deviceInfo;

        /**
         * Caches "major.minor.revision" once known; with no streaming context it returns an empty
         * string without caching, so later calls try again.
         */
        private String getNvsVersion() {
            if (!TextUtils.isEmpty(nvsVersion)) {
                return nvsVersion;
            }
            if (NvsStreamingContext.getInstance() == null) {
                return "";
            }
            NvsStreamingContext.SdkVersion version = NvsStreamingContext.getInstance().getSdkVersion();
            nvsVersion = version.majorVersion + "." + version.minorVersion + "." + version.revisionNumber;
            return nvsVersion;
        }

        private String nvsVersion;

        HardwareRecorder() {
            deviceInfo = EditorHardwareUtil.getHardwareInfo();
            nvsVersion = getNvsVersion();

        }

        public void error(int type, String errorString) {
            errorType = type;
            this.errorString = errorString;
            nvsVersion = getNvsVersion();
        }

        @Override
        public int haveError() {
            // Flag 8 whenever an error string was recorded.
            return errorString != null ? 8 : 0;
        }

        /**
         * 导出日志 json 格式
         * @return
         */
        @Override
        public String toJson() {
            // Refreshes the cached version first, in case the streaming context appeared after
            // construction.
            getNvsVersion();
            return "\"HardwareRecorder\": {" +
                    "\"errorType\": " + errorType +
                    ",\"errorString\": " + (errorString == null ? "null" : "\"" + errorString + "\"") +
                    ",\"deviceInfo\": \"" + deviceInfo + "\"" +
                    ",\"nvsVersion\": \"" + nvsVersion + "\"" +
                    "}";
        }

        @Override
        public String toString() {
            getNvsVersion();
            return "errorType=" + errorType +
                    ", errorString='" + errorString + '\'' +
                    ", deviceInfo='" + deviceInfo + '\'' +
                    ", nvsVersion='" + nvsVersion;
        }
    }

    final VideoRecorder video = new VideoRecorder();
    final VideoDelayRecorder delay = new VideoDelayRecorder();
    final HardwareRecorder hardware = new HardwareRecorder();

    NvsPlayerLogRecorder() {
        ELog.i("------启动新的界面-------");
    }

    static String milliToString(long milli){
        // E.g. 1500 ms prints as "1.5s".
        return timeDecimal.format(milli/1000.0f) + "s";
    }

    static String microToString(long micro){
        // E.g. 2500000 µs prints as "2.5s".
        return timeDecimal.format(micro/1000000.0f) + "s";
    }

    int haveError() {
        // Bitwise OR keeps each recorder's bit, e.g. a video error (1) plus a hardware error (8)
        // gives 9.
        return video.haveError() | delay.haveError() | hardware.haveError();
    }

    /**
     * 导出日志 json 格式
     * @return
     */
    String toJson() {
        // Each fragment is a named member, so wrapping them in braces yields one JSON object.
        return "{" + video.toJson() + "," + delay.toJson() + "," + hardware.toJson() + "}";
    }
}
