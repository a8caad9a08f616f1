/*
 * Collects diagnostics for one editing screen: playback time and first-frame status, stutter
 * statistics, export timing and outcome, and device and SDK details. Each part is a separate
 * IRecorder, fed by its own calls from elsewhere. WBNvsLogRecorder only combines them, OR-ing
 * their error codes into one bitmask and joining their JSON fragments into one object. Durations
 * are shown in seconds through a shared formatter. Playback input is in microseconds, while
 * stutter and export input is in milliseconds.
 */
package com.sina.weibo.avkit.editor.nvs;

import com.meicam.sdk.NvsStreamingContext;
import com.sina.weibo.avkit.editor.utils.EditorHardwareUtil;
import com.sina.weibo.avkit.editor.utils.log.ELog;

import java.text.DecimalFormat;

class WBNvsLogRecorder {
    public static final String TAG = "Recorder";

    /**
     * Allows up to two decimals, so 1234567 microseconds becomes "1.23s" and 1500 milliseconds
     * becomes "1.5s".
     */
    static DecimalFormat timeDecimal = new DecimalFormat("##.##");

    static String microToString(long microTime) {
        return timeDecimal.format(microTime / 1000000f) + "s";
    }

    static String milliToString(long milliTime) {
        return timeDecimal.format(milliTime / 1000f) + "s";
    }

    final VideoRecorder video = new VideoRecorder();
    final VideoDelayRecorder delay = new VideoDelayRecorder();
    final CompileRecorder compile = new CompileRecorder();
    final HardwareRecorder hardware = new HardwareRecorder();

    WBNvsLogRecorder() {
        ELog.i("------启动新的界面-------");
    }

    /**
     * Each recorder reports a distinct bit (1 playback, 2 stutter, 4 export, 8 hardware), so the
     * OR keeps them apart; for example, a missing first frame plus a failed export gives 5.
     */
    int haveError() {
        return video.haveError() | delay.haveError() | compile.haveError() | hardware.haveError();
    }

    /**
     * Each fragment is a quoted key followed by its object, so joining them with commas inside
     * braces yields one JSON object.
     */
    String toJson() {
        return "{" +
                video.toJson() + "," +
                delay.toJson() + "," +
                compile.toJson() + "," +
                hardware.toJson() +
                "}";
    }

    /**
     * Shared contract: an error code, 0 when there is none, and a JSON key-value fragment for the
     * combined report.
     */
    static interface IRecorder {
        int haveError();

        String toJson();
    }

    /**
     * Adds up playback time over start/stop pairs, measured in microseconds.
     */
    static class VideoRecorder implements IRecorder {
        private long start, total;
        private boolean isFirstFramePresented;
        private int errorType;
        private String errorString;

        void start(long nowUs) {
            this.start = nowUs;
            ELog.d("开始记录，当前时间 = " + microToString(this.start));
        }

        void stop(long nowUs) {
            addTime(nowUs);
        }

        public void firstFramePresented() {
            isFirstFramePresented = true;
        }

        public void error(int errorType, String errorString) {
            this.errorType = errorType;
            this.errorString = errorString;
        }

        /**
         * A start value of -1 marks no open interval, so a second stop adds nothing, and a stop
         * earlier than start is logged and dropped. Example: start(2000000) then stop(5500000)
         * adds 3.5s to total and closes the interval.
         */
        private void addTime(long nowUS) {
            long start = this.start;
            if (start < 0) {
                return;
            }

            if (nowUS < start) {
                ELog.e("记录播放时间异常，请检查使用位置");
                return;
            }

            long duration = nowUS - start;
            total += duration;
            this.start = -1;
            ELog.d("此次播放：" + microToString(duration) + " 总共播放：" + microToString(total));
        }

        @Override
        public int haveError() {
            // Playback counts as failed if no first frame was seen or an error string was set; an
            // error whose string is null does not count.
            if (!isFirstFramePresented || errorString != null) {
                return 1;
            }
            return 0;
        }

        @Override
        public String toJson() {
            return "\"VideoRecorder\": {" +
                    "\"totalTime\": \"" + microToString(total) + "\"," +
                    "\"isFirstFramePresented\": " + isFirstFramePresented + "," +
                    "\"errorType\": " + errorType + "," +
                    "\"errorString\": " + (errorString == null ? "null" : "\"" + errorString + "\"") +
                    "}";
        }

        @Override
        public String toString() {
            return "播放总时长：" + microToString(total) +
                    ", 是否成功加载第一帧：" + isFirstFramePresented +
                    ", errorType：" + errorType +
                    ", errorString：'" + errorString;
        }

        long getTotal() {
            return total;
        }
    }

    /**
     * Stutter statistics in milliseconds; min starts at 0, so the first sample replaces it.
     */
    static class VideoDelayRecorder implements IRecorder {
        private long min, max, total, average, number;

        void delay(long delayTime) {
            if (min == 0) {
                min = delayTime;
            }
            // The else-if lets one sample update at most one bound; the first sample still sets
            // max because max starts at 0.
            if (delayTime < min) {
                min = delayTime;
            } else if (delayTime > max) {
                max = delayTime;
            }
            total += delayTime;
            number++;

            // Integer division truncates: delays of 100 and 301 give a total of 401 and an average
            // of 200.
            if (number != 0)
                average = total / number;
        }

        void recordComplete() {
            ELog.i("卡顿记录结束 " + toString());
        }

        @Override
        public int haveError() {
            // Any recorded stutter counts as an error.
            if (number > 0) {
                return 2;
            }
            return 0;
        }

        @Override
        public String toJson() {
            return "\"VideoDelayRecorder\": {" +
                    "\"min\": \"" + milliToString(min) + "\"," +
                    "\"max\": \"" + milliToString(max) + "\"," +
                    "\"average\": \"" + milliToString(average) + "\"," +
                    "\"total\": \"" + milliToString(total) + "\"," +
                    "\"number\": " + number +
                    "}";
        }

        @Override
        public String toString() {
            return number == 0 ? "没有发生卡顿" : ("卡顿最小值：" + milliToString(min) +
                    ",卡顿最大值：" + milliToString(max) +
                    ",卡顿平均值：" + milliToString(average) +
                    ",卡顿总时长：" + milliToString(total) +
                    ",卡顿次数：" + number);
        }
    }

    /**
     * Times an export in wall-clock milliseconds and records whether one was started, whether it
     * succeeded and whether it was cancelled.
     */
    static class CompileRecorder implements IRecorder {
        private long startTime;
        private long compileTime;
        private boolean isCompileSuccess;
        private boolean isCompiled;
        private boolean isCompileCancel;

        void startCompile() {
            this.startTime = System.currentTimeMillis();
            // Marks that an export was used, which haveError depends on.
            isCompiled = true;
        }

        void stopCompile(boolean state) {
            compileTime = System.currentTimeMillis() - startTime;
            isCompileSuccess = state;
            ELog.i("导出详情  " + toString());
        }

        public void cancelCompile() {
            // Leaves isCompileSuccess as it was, so an export cancelled before any successful stop
            // still reports code 4.
            compileTime = System.currentTimeMillis() - startTime;
            this.isCompileCancel = true;
        }

        @Override
        public int haveError() {
            // Only an export that was started and did not end through stopCompile(true) reports an
            // error.
            if (isCompiled && !isCompileSuccess) {
                return 4;
            }
            return 0;
        }

        @Override
        public String toJson() {
            return "\"CompileRecorder\":{" +
                    "\"time\": \"" + milliToString(compileTime) + "\"," +
                    "\"isCompiled\": " + isCompiled + "," +
                    "\"isCompileSuccess\": " + isCompileSuccess + "," +
                    "\"isCompileCancel\": " + isCompileCancel +
                    "}";
        }

        @Override
        public String toString() {
            return "导出耗时：" + milliToString(compileTime) +
                    ", 是否使用了导出：" + isCompiled +
                    ", 导出是否成功：" + isCompileSuccess +
                    ", 导出是否取消：" + isCompileCancel;
        }
    }

    /**
     * Device and SDK details are read once, when this recorder is created together with its
     * WBNvsLogRecorder.
     */
    static class HardwareRecorder implements IRecorder {
        private String deviceInfo = EditorHardwareUtil.getHardwareInfo();
        private String nvsVersion = getNvsVersion();

        private String getNvsVersion() {
            NvsStreamingContext.SdkVersion version = NvsStreamingContext.getInstance().getSdkVersion();
            // Formats the version as major.minor.revision.
            return version.majorVersion + "." + version.minorVersion + "." + version.revisionNumber;
        }

        private int errorType;
        private String errorString;

        public void error(int type, String errorString) {
            this.errorType = type;
            this.errorString = errorString;
        }

        @Override
        public int haveError() {
            // Only a non-null error string raises code 8; the error type on its own does not.
            if (errorString != null) {
                return 8;
            }
            return 0;
        }

        @Override
        public String toJson() {
            return "\"HardwareRecorder\": {" +
                    "\"errorType\": " + errorType + "," +
                    "\"errorString\": " + (errorString == null ? "null" : "\"" + errorString + "\"") + "," +
                    "\"deviceInfo\": \"" + deviceInfo + "\"," +
                    "\"nvsVersion\": \"" + nvsVersion + "\"" +
                    "}";
        }

        @Override
        public String toString() {
            return "errorType=" + errorType +
                    ", errorString='" + errorString + '\'' +
                    ", deviceInfo='" + deviceInfo + '\'' +
                    ", nvsVersion='" + nvsVersion;
        }
    }
}
