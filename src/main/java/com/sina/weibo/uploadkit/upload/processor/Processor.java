/*
 * Declares a cancelable file-processing step that is started with start() and reports start,
 * segment results, progress, failure, finish or cancel to an OnProcessListener. Its input is a
 * Config made through Config.Builder, whose build() checks the fields each protocol needs:
 * "binary" cuts by bytes and needs an output directory only when compressing, while "sve" cuts by
 * milliseconds and always needs a CompressStrategy and an output directory. A Factory pairs
 * create(), which turns a Config and an UploadLog into a Processor, with a Capability listing
 * encoders and protocols.
 */
package com.sina.weibo.uploadkit.upload.processor;

import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.utils.Asserts;
import com.sina.weibo.uploadkit.upload.utils.concurrent.Cancelable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 文件处理接口
 */
public interface Processor extends Cancelable {

    void start();

    @Override
    void cancel(boolean notify, boolean interrupt, String reason);

    /**
     * @return 操作是否被取消
     */
    @Override
    boolean isCanceled();

    void setOnProcessListener(OnProcessListener listener);

    /**
     * Processor 配置信息
     */
    class Config {

        private final String inputPath;

        private final String outputDir;

        private final String protocol;

        /**
         * Segment size in bytes, checked only when the protocol is binary.
         */
        private final long segmentBytes;

        /**
         * Segment length in milliseconds, checked only when the protocol is sve.
         */
        private final long segmentMs;

        /**
         * build() checks this for non-null only under sve.
         */
        private final CompressStrategy compressStrategy;

        /**
         * Only build() calls this, after its protocol checks, so a Config cannot skip validation.
         */
        private Config(Builder builder) {
            this.inputPath = builder.inputPath;
            this.outputDir = builder.outputDir;
            this.protocol = builder.protocol;
            this.compressStrategy = builder.compressStrategy;
            this.segmentBytes = builder.segmentBytes;
            this.segmentMs = builder.segmentMs;
        }

        public CompressStrategy compressStrategy() {
            return compressStrategy;
        }

        public String inputPath() {
            return inputPath;
        }

        public String outputDir() {
            return outputDir;
        }

        public String protocol() {
            return protocol;
        }

        public long segmentBytes() {
            return segmentBytes;
        }

        public long segmentMs() {
            return segmentMs;
        }

        /**
         * The returned builder starts from all six values of config, including its protocol and
         * strategy, and calling build() on it runs the checks again.
         */
        public static Builder newBuilder(Config config) {
            return new Builder(config);
        }

        public static final class Builder {

            private String inputPath;
            private String outputDir;
            /**
             * Defaults to binary, so a builder that never calls binary(...) or sve(...) is
             * validated as binary.
             */
            private String protocol = "binary";
            private CompressStrategy compressStrategy;
            private long segmentBytes;
            private long segmentMs;

            /**
             * Private: callers reach these only through binary(...) or sve(...), which set the
             * protocol and its segment unit together.
             */
            private Builder compressStrategy(CompressStrategy cs) {
                compressStrategy = cs;
                return this;
            }

            private Builder protocol(String protocol) {
                // checkOneOf is given exactly the two names build() handles, and build() itself
                // throws IllegalArgumentException for any other.
                this.protocol = Asserts.checkOneOf(protocol, new String[]{"sve", "binary"});
                return this;
            }

            private Builder segmentBytes(long segmentBytes) {
                Asserts.checkArgument(segmentBytes > 0);
                this.segmentBytes = segmentBytes;
                return this;
            }

            private Builder segmentMs(long segmentMs) {
                this.segmentMs = segmentMs;
                Asserts.checkArgument(segmentMs > 0);
                return this;
            }

            /**
             * Leaves compressStrategy as it was, so a builder copied from an sve Config keeps that
             * strategy, and build() then wants outputDir if it compresses.
             */
            public Builder binary(long segmentBytes) {
                return protocol("binary")
                        .segmentBytes(segmentBytes);
            }

            public Builder binary(CompressStrategy cs, long segmentBytes) {
                return protocol("binary")
                        .compressStrategy(cs)
                        .segmentBytes(segmentBytes);
            }

            /**
             * segmentBytes is left as it was, and build() ignores it for sve.
             */
            public Builder sve(CompressStrategy cs, long segmentMs) {
                return protocol("sve")
                        .compressStrategy(Asserts.checkNotNull(cs))
                        .segmentMs(segmentMs);
            }

            public Config build() {
                Asserts.checkNotNull(inputPath);
                Asserts.checkNotNull(protocol);
                // Example: binary with a strategy of quality "720p" and bitrate 2000000 makes
                // isCompress() true, so outputDir is checked; the same strategy with bitrate 0
                // skips that check.
                if ("binary".equals(protocol)) {
                    if (compressStrategy != null && compressStrategy.isCompress()) {
                        Asserts.checkNotNull(outputDir);
                    }
                    Asserts.checkArgument(segmentBytes > 0);
                } else if ("sve".equals(protocol)) {
                    Asserts.checkNotNull(compressStrategy);
                    Asserts.checkNotNull(outputDir);
                    Asserts.checkArgument(segmentMs > 0);
                } else {
                    throw new IllegalArgumentException("unsupported protocol: " + protocol);
                }
                return new Config(this);
            }

            public Builder inputPath(String inputPath) {
                this.inputPath = Asserts.checkNotNull(inputPath);
                return this;
            }

            public Builder outputDir(String outputDir) {
                this.outputDir = Asserts.checkNotNull(outputDir);
                return this;
            }

            /**
             * Copies every field, so the copy keeps the source's protocol rather than the "binary"
             * default.
             */
            public Builder(Config config) {
                this.inputPath = config.inputPath;
                this.outputDir = config.outputDir;
                this.protocol = config.protocol;
                this.segmentBytes = config.segmentBytes;
                this.segmentMs = config.segmentMs();
                this.compressStrategy = config.compressStrategy;
            }

            /**
             * Starts with protocol binary and both segment sizes at 0, so build() fails at least
             * the segmentBytes > 0 check until binary(...) supplies a positive size.
             */
            public Builder() {
            }
        }

        /**
         * 压缩参数
         */
        public static class CompressStrategy {

            /**
             * Named quality values; the builder accepts any string, and isCompress() only tests
             * that quality is non-null.
             */
            public static final String QUALITY_360P = "360p";

            public static final String QUALITY_480P = "480p";

            public static final String QUALITY_720P = "720p";

            public static final String QUALITY_1080P = "1080p";

            public static final String QUALITY_ORIGINAL = "original";

            private long bitrate;

            private int keyframeInterval;

            private String quality;

            public long bitrate() {
                return bitrate;
            }

            /**
             * Needs both a quality and a positive bitrate: quality "480p" with bitrate 0 gives
             * false, and keyframeInterval plays no part.
             */
            public boolean isCompress() {
                return quality != null && bitrate > 0;
            }

            public int keyframeInterval() {
                return keyframeInterval;
            }

            public String quality() {
                return quality;
            }

            private CompressStrategy(Builder builder) {
                this.keyframeInterval = builder.keyframeInterval;
                this.bitrate = builder.bitrate;
                this.quality = builder.quality;
            }

            /**
             * Sets values without checks, and any field left unset stays null or 0.
             */
            public final static class Builder {

                private int keyframeInterval;

                private long bitrate;

                private String quality;

                public Builder bitrate(long bitrate) {
                    this.bitrate = bitrate;
                    return this;
                }

                public CompressStrategy build() {
                    return new CompressStrategy(this);
                }

                public Builder keyframeInterval(int keyframeInterval) {
                    this.keyframeInterval = keyframeInterval;
                    return this;
                }

                public Builder quality(String quality) {
                    this.quality = quality;
                    return this;
                }
            }
        }
    }

    interface OnProcessListener {

        void onProcessStart();

        void onProcessSegmentResult(Uploader.Segment segment);

        /**
         * Progress is a percent; factor is the weight of processing in the overall progress.
         */
        void onProcessProgressChanged(float progress, float factor);

        void onProcessFailed(Exception e);

        void onProcessFinished();

        void onProcessCanceled(String msg);
    }

    final class Capability {

        /**
         * 已支持的视频编码格式列表
         */
        private final List<Encoder> encoders;

        /**
         * 支持的通道类型：binary or sve
         */
        private final List<String> protocols;

        /**
         * Null, not empty, when the builder's encoders(...) got no values.
         */
        public List<Encoder> encoders() {
            return encoders;
        }

        public List<String> protocols() {
            return protocols;
        }

        private Capability(Builder builder) {
            this.protocols = builder.protocols;
            this.encoders = builder.encoders;
        }

        public final static class Builder {

            private List<Encoder> encoders;

            private List<String> protocols;

            public Builder() {
            }

            public Capability build() {
                return new Capability(this);
            }

            /**
             * A null or empty argument leaves the previous list in place; otherwise the list is a
             * read-only view over the passed array, so later writes to that array show through.
             */
            public Builder encoders(Encoder... encoders) {
                if (encoders != null && encoders.length > 0) {
                    this.encoders = Collections.unmodifiableList(Arrays.asList(encoders));
                }
                return this;
            }

            /**
             * Same rule as encoders(...): empty input is ignored and the view is backed by the
             * array.
             */
            public Builder protocols(String... protocols) {
                if (protocols != null && protocols.length > 0) {
                    this.protocols = Collections.unmodifiableList(Arrays.asList(protocols));
                }
                return this;
            }
        }

        public static class Encoder {

            /**
             * 编码器名称
             */
            public final String name;

            /**
             * 版本号
             */
            public final int version;

            public Encoder(String name, int version) {
                this.name = name;
                this.version = version;
            }
        }
    }

    interface Factory {

        Capability capability();

        /**
         * Any non-null Config it receives has passed Builder.build()'s checks for its protocol.
         */
        Processor create(Config configuration, UploadLog uploadLog);
    }
}
