/*
 * Immutable set of inputs for one upload session, created through Builder. build checks the
 * required fields and derives the ones left unset: the media type, session ID and discovery type
 * from fileType, and a resume tag from the time, fileType and inputFile. Only build can create an
 * instance, since the constructor is private and copies every builder field.
 */
package com.sina.weibo.uploadkit.upload;

import com.sina.weibo.uploadkit.upload.utils.Asserts;
import com.sina.weibo.uploadkit.upload.utils.MD5;

import java.util.UUID;

/**
 * UploadSession传入的参数
 */
public class UploadParam {

    public static final long DEFAULT_TIMEOUT = 30_000L;

    /**
     * 默认mapi域名
     */
    public static final String DEFAULT_HOST = "https://api.weibo.cn";

    private final String sessionId;
    private final String source;
    private final String gsid;

    /**
     * 输入文件
     */
    private final String inputFile;

    /**
     * 输出文件目录
     */
    private final String outputDir;

    /**
     * resumeTag参数主要用于断点续传
     */
    private final String resumeTag;

    /**
     * 媒体类型{@link #fileType()}与上传平台对应
     * 用作存储相关配置时，命名为mediaType{@link #mediaType()}以便更可读
     */
    private final String mediaType;

    /**
     * 上传全流程调度地址
     */
    private final String dispatchUrl;

    /**
     * 继续走老MAPI通道的域名
     */
    private final String mapiHost;

    /**
     * 端类型
     */
    private final String discoveryType;

    /**
     * 上传平台类型
     */
    private final String fileType;

    /**
     * 预处理质量系数
     */
    private final String compressQuality;

    private final String md5;

    /**
     * fileSource defaults to 0 and encrypt to false when their setters are not called; both are
     * copied without checks.
     */
    private final int fileSource;
    private final boolean encrypt;
    private final String mediaProps;

    public String compressQuality() {
        return compressQuality;
    }

    public String discoveryType() {
        return discoveryType;
    }


    public String dispatchUrl() {
        return dispatchUrl;
    }

    public boolean encrypt() {
        return encrypt;
    }

    public int fileSource() {
        return fileSource;
    }

    public String fileType() {
        return fileType;
    }

    public String gsid() {
        return gsid;
    }

    public String inputFile() {
        return inputFile;
    }

    public String mapiHost() {
        return mapiHost;
    }

    public String md5() {
        return md5;
    }

    public String mediaProps() {
        return mediaProps;
    }

    public String mediaType() {
        return mediaType;
    }

    public String outputDir() {
        return outputDir;
    }

    public String resumeTag() {
        return resumeTag;
    }

    public String sessionId() {
        return sessionId;
    }

    public String source() {
        return source;
    }

    private UploadParam(Builder builder) {
        this.sessionId = builder.sessionId;
        this.source = builder.source;
        this.gsid = builder.gsid;
        this.inputFile = builder.inputFile;
        this.outputDir = builder.outputDir;
        this.resumeTag = builder.resumeTag;
        this.mediaType = builder.mediaType;
        this.dispatchUrl = builder.dispatchUrl;
        this.mapiHost = builder.mapiHost;
        this.discoveryType = builder.discoveryType;
        this.fileType = builder.fileType;
        this.compressQuality = builder.compressQuality;
        this.md5 = builder.md5;
        this.fileSource = builder.fileSource;
        this.encrypt = builder.encrypt;
        this.mediaProps = builder.mediaProps;
    }

    public static final class Builder {

        private String inputFile;
        private String outputDir;
        private String resumeTag;
        private String gsid;
        private String source;
        private String mediaType;
        private String dispatchUrl;
        private String mapiHost;
        private String discoveryType;
        private String fileType;
        private String compressQuality;
        private String sessionId;
        private String md5;

        private int fileSource;
        private boolean encrypt;
        private String mediaProps;

        public UploadParam build() {
            // source, gsid and fileType are required, and each missing one throws
            // NullPointerException naming the field. fileType must be checked before the switch
            // below, which would otherwise throw without that message.
            if (source == null) {
                throw new NullPointerException("source == null");
            }
            if (gsid == null) {
                throw new NullPointerException("gsid == null");
            }
            if (fileType == null) {
                throw new NullPointerException("fileType == null");
            }
            if (mediaType == null) {
                // Only the three video types get "video"; every other type, including story_image
                // and story_cover, becomes "binary".
                switch (fileType) {
                    case FileType.TYPE_VIDEO:
                    case FileType.TYPE_STORY_VIDEO:
                    case FileType.TYPE_DM_VIDEO:
                        mediaType = "video";
                        break;
                    default:
                        mediaType = "binary";
                }
            }
            // The default ID is the current time in milliseconds, an underscore and a random UUID,
            // for example "1234_" followed by the 36-character UUID text.
            if (sessionId == null) {
                sessionId = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
            }
            // The derivation throws IllegalArgumentException for types that DiscoveryType does not
            // map, such as "audio" or "binary"; setting discoveryType explicitly avoids the call.
            if (discoveryType == null) {
                discoveryType = DiscoveryType.fileType2DiscoveryType(fileType);
            }
            // outputDir is required only when compressQuality is set; without a quality, both may
            // be null.
            if (compressQuality != null && outputDir == null) {
                throw new NullPointerException("outputDir == null");
            }

            // inputFile is not checked in build, so an unset inputFile throws NullPointerException
            // here unless a resumeTag was supplied. Example: fileType "video" gives a tag like
            // "1234_video_" followed by MD5.bytesToString of the inputFile string's bytes in the
            // platform default charset.
            if (resumeTag == null) {
                resumeTag = System.currentTimeMillis()
                        + "_"
                        + fileType
                        + "_"
                        + MD5.bytesToString(inputFile.getBytes());
            }

            return new UploadParam(this);
        }

        public Builder compressQuality(String compressQuality) {
            this.compressQuality = compressQuality;
            return this;
        }

        public Builder discoveryType(String discoveryType) {
            this.discoveryType = discoveryType;
            return this;
        }

        public Builder dispatchUrl(String dispatchUrl) {
            this.dispatchUrl = dispatchUrl;
            return this;
        }

        public Builder encrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder fileSource(int fileSource) {
            this.fileSource = fileSource;
            return this;
        }

        /**
         * Setters for required fields pass their value through Asserts.checkNotNull. The optional
         * ones, such as discoveryType or mediaType, store null as given, and build then derives a
         * value.
         */
        public Builder fileType(String fileType) {
            this.fileType = Asserts.checkNotNull(fileType);
            return this;
        }

        public Builder gsid(String gsid) {
            this.gsid = Asserts.checkNotNull(gsid);
            return this;
        }

        public Builder inputFile(String inputFile) {
            this.inputFile = Asserts.checkNotNull(inputFile);
            return this;
        }

        public Builder mapiHost(String mapiHost) {
            this.mapiHost = mapiHost;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder mediaProps(String mediaProps) {
            this.mediaProps = mediaProps;
            return this;
        }

        /**
         * Setting mediaType skips the fileType-based default, so any string is kept as given.
         */
        public Builder mediaType(String mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * Optional unless compressQuality is set, yet this setter still passes its value through
         * Asserts.checkNotNull like the required fields.
         */
        public Builder outputDir(String outputDir) {
            this.outputDir = Asserts.checkNotNull(outputDir);
            return this;
        }

        /**
         * A non-null tag here skips the derivation in build, including its use of inputFile.
         */
        public Builder resumeTag(String resumeTag) {
            this.resumeTag = resumeTag;
            return this;
        }

        /**
         * A supplied ID replaces the time-and-UUID default from build.
         */
        public Builder sessionId(String sessionId) {
            this.sessionId = Asserts.checkNotNull(sessionId);
            return this;
        }

        public Builder source(String source) {
            this.source = Asserts.checkNotNull(source);
            return this;
        }
    }
}
