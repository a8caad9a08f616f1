/*
 * Describes an abstract video exporter and the settings it takes. Callers fill an
 * ExportParam.Builder, whose setters check each value as it arrives, then call build(). build()
 * requires an output path and a positive size, adjusts width and height with Utils.align, and then
 * freezes everything into an ExportParam. That param goes to export() together with a Callback,
 * which receives progress, the finished path, cancellation or a WBEditException. newBuilder()
 * copies a finished param back into a builder, so one setting can change without entering the rest
 * again.
 */
package com.sina.weibo.avkit.editor;

import com.sina.weibo.avkit.editor.utils.Asserts;
import com.sina.weibo.avkit.editor.utils.Utils;
import com.sina.weibo.avkit.editor.utils.log.ELog;

/**
 * 视频导出
 */
public abstract class VideoExport {
    /**
     * Starts an export using param and reports through callback; it returns a VideoExport, so
     * calls on the result can be chained.
     */
    public abstract VideoExport export(ExportParam param, Callback callback);
    public abstract boolean isCanceled();
    public abstract void cancel();
    public abstract String log();
    public abstract void resumeExport();
    public abstract void pauseExport();
    /**
     * Listener for one export: progress as a float, the output path on success, or a
     * WBEditException carrying a code on failure.
     */
    public interface Callback {
        void onExportProgress(float progress);
        void onExportComplete(String path);
        void onExportCanceled();
        void onExportError(WBEditException e);
    }
    /**
     * Settings are private with getters only, and because the constructor is private they can be
     * set only through Builder. Fields never set keep Java defaults: null encoder names, zero
     * numbers and false flags.
     */
    public static class ExportParam {
        private String videoEncoderName;
        private String audioEncoderName;
        private int width;
        private int height;
        private long startTime;
        private long endTime;
        private long bitrate;
        private long audioBitrate;
        private String outputPath;
        private int fps;
        private long gopSize;
        private boolean moovOnTop;
        /** 是否输出为原始的音频数据 */
        private boolean rawAudio;
        private boolean disableHardwareEncoder;
        /**
         * Names the encoder setters accept: the video setter takes one of the first two, and the
         * audio setter takes only the third.
         */
        public static String VIDEO_ENCODER_NAME_AVC = "avc";
        public static String VIDEO_ENCODER_NAME_HEVC = "hevc";
        public static String AUDIO_ENCODER_NAME_AMR_WB = "amr-wb";

        public long startTime() {
            return startTime;
        }

        public boolean disableHardwareEncoder() {
            return disableHardwareEncoder;
        }

        public long endTime() {
            return endTime;
        }

        public long gopSize() {
            return gopSize;
        }

        public long bitrate() {
            return bitrate;
        }

        public int fps() {
            return fps;
        }

        public boolean moovOnTop() {
            return moovOnTop;
        }

        public String audioEncoderName() {
            return audioEncoderName;
        }

        public String videoEncoderName() {
            return videoEncoderName;
        }

        public long audioBitrate() {
            return audioBitrate;
        }

        public String outputPath() {
            return outputPath;
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }

        public boolean rawAudio() {
            return rawAudio;
        }

        /**
         * Returns a builder preloaded with all fourteen values of this param, including width and
         * height as already aligned by build().
         */
        public Builder newBuilder() {
            return new Builder(this);
        }

        /**
         * Copies every builder field; in this code it is called only from Builder.build(), after
         * the size has been aligned.
         */
        private ExportParam(ExportParam.Builder builder) {
            this.videoEncoderName = builder.videoEncoderName;
            this.audioEncoderName = builder.audioEncoderName;
            this.outputPath = builder.outputPath;
            this.startTime = builder.startTime;
            this.endTime = builder.endTime;
            this.bitrate = builder.bitrate;
            this.fps = builder.fps;
            this.gopSize = builder.gopSize;
            this.rawAudio = builder.rawAudio;
            this.audioBitrate = builder.audioBitrate;
            this.moovOnTop = builder.moovOnTop;
            this.disableHardwareEncoder = builder.disableHardwareEncoder;
            this.width = builder.width;
            this.height = builder.height;
        }

        public static final class Builder {
            private String videoEncoderName;
            private String audioEncoderName;
            private int width;
            private int height;
            private long startTime;
            private long endTime;
            private long bitrate;
            private long audioBitrate;
            private String outputPath;
            private int fps;
            private long gopSize;
            private boolean moovOnTop;
            private boolean rawAudio;
            private boolean disableHardwareEncoder;

            /**
             * A fresh builder holds a null output path and a zero size, so build() throws unless
             * size() has been called, and it checks outputPath against null.
             */
            public Builder() {
            }

            private Builder(ExportParam param) {
                this.videoEncoderName = param.videoEncoderName;
                this.audioEncoderName = param.audioEncoderName;
                this.outputPath = param.outputPath;
                this.startTime = param.startTime;
                this.endTime = param.endTime;
                this.bitrate = param.bitrate;
                this.fps = param.fps;
                this.gopSize = param.gopSize;
                this.rawAudio = param.rawAudio;
                this.audioBitrate = param.audioBitrate;
                this.moovOnTop = param.moovOnTop;
                this.disableHardwareEncoder = param.disableHardwareEncoder;
                this.width = param.width;
                this.height = param.height;
            }

            public Builder videoEncoderName(String videoEncoderName) {
                // The argument is checked against the AVC and HEVC names before it is stored.
                this.videoEncoderName = Asserts.checkOneOf(videoEncoderName, new String[] {VIDEO_ENCODER_NAME_AVC, VIDEO_ENCODER_NAME_HEVC});
                return this;
            }

            public Builder disableHardwareEncoder(boolean disable) {
                this.disableHardwareEncoder = disable;
                return this;
            }

            public Builder moovOnTop(boolean onTop) {
                this.moovOnTop = onTop;
                return this;
            }

            public Builder audioEncoderName(String audioEncoderName) {
                this.audioEncoderName = Asserts.checkOneOf(audioEncoderName, new String[] {AUDIO_ENCODER_NAME_AMR_WB});
                return this;
            }

            public Builder gopSize(long gopSize) {
                // Only positive values pass; bitrate, audioBitrate, fps and size apply the same
                // rule to their arguments.
                Asserts.checkArgument(gopSize > 0);
                this.gopSize = gopSize;
                return this;
            }

            public Builder bitrate(long bitrate) {
                Asserts.checkArgument(bitrate > 0);
                this.bitrate = bitrate;
                return this;
            }

            public Builder audioBitrate(long audioBitrate) {
                Asserts.checkArgument(audioBitrate > 0);
                this.audioBitrate = audioBitrate;
                return this;
            }

            public Builder outputPath(String outputPath) {
                this.outputPath = Asserts.checkNotNull(outputPath);
                return this;
            }

            public Builder rawAudio(boolean rawAudio) {
                this.rawAudio = rawAudio;
                return this;
            }

            public Builder timeRange(long startTime, long endTime) {
                // Checks both bounds together, which the separate startTime and endTime setters do
                // not. For example, (0, 3000) passes, while (3000, 3000) fails because the end
                // must exceed the start.
                Asserts.checkArgument(startTime >= 0 && endTime > 0 && endTime > startTime);
                this.startTime = startTime;
                this.endTime = endTime;
                return this;
            }

            public Builder startTime(long startTime) {
                Asserts.checkArgument(startTime >= 0);
                this.startTime = startTime;
                return this;
            }

            public Builder endTime(long endTime) {
                Asserts.checkArgument(endTime > 0);
                this.endTime = endTime;
                return this;
            }

            public Builder size(int width, int height) {
                Asserts.checkArgument(width > 0 && height > 0);
                this.width = width;
                this.height = height;
                return this;
            }

            public ExportParam.Builder fps(int fps) {
                Asserts.checkArgument(fps > 0);
                this.fps = fps;
                return this;
            }

            /**
             * Validates and adjusts the size, then creates the param. The aligned width and height
             * are written back into this builder, so a later build() aligns values that are
             * already aligned.
             */
            public ExportParam build() throws IllegalArgumentException {
                Asserts.checkNotNull(outputPath);
                // Checked here as well as in size() because a builder that never had size() called
                // still holds 0 and 0. For example, new Builder().outputPath(p).build() throws
                // "illegal width or height: 0, 0".
                if (width <= 0 || height <= 0) {
                    throw new IllegalArgumentException("illegal width or height: " + width + ", " + height);
                }
                // With the hardware encoder disabled, Utils.align gets 4 for width and 2 for
                // height; otherwise both get 16 plus a list of common dimensions from 360 to 1080.
                if (disableHardwareEncoder) {
                    this.width = Utils.align(width, 4);
                    this.height = Utils.align(height, 2);
                } else {
                    int[] standardSizes = {360, 480, 540, 720, 1080};
                    this.width = Utils.align(width, 16, standardSizes);
                    this.height = Utils.align(height, 16, standardSizes);
                }
                // Logs the size after alignment, which may differ from the values passed to
                // size().
                ELog.d("Export Video Size: width = " + width + " height = " + height);
                return new ExportParam(this);
            }
        }
    }
}
