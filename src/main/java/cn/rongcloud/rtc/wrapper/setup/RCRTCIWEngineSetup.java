/*
 * Combines engine options with optional audio and video setups in one immutable object built
 * through its nested Builder. The builder starts from defaults, its with methods overwrite single
 * values and chain, and build copies them into a new RCRTCIWEngineSetup.
 */
package cn.rongcloud.rtc.wrapper.setup;

/**
 * Setting up the engine combines the setup of video and audio
 *
 * <p>Use the factory class of builder to set other attributes
 */
public class RCRTCIWEngineSetup {
    /**
     * Null unless withAudioSetup supplied one.
     */
    public RCRTCIWAudioSetup getAudioSetup() {
        return audioSetup;
    }

    /**
     * Null when withMediaUrl was never called.
     */
    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getStatsReportInterval() {
        return statsReportInterval;
    }

    /**
     * Null unless withVideoSetup supplied one.
     */
    public RCRTCIWVideoSetup getVideoSetup() {
        return videoSetup;
    }

    public boolean isEnableSRTP() {
        return enableSRTP;
    }

    public boolean isReconnectable() {
        return reconnectable;
    }

    private final String mediaUrl;
    private final boolean reconnectable;
    private final int statsReportInterval;
    private final boolean enableSRTP;
    private final RCRTCIWAudioSetup audioSetup;
    private final RCRTCIWVideoSetup videoSetup;

    /**
     * Stores the references as passed; the nested setups are immutable, so one can be reused in
     * several engine setups without them affecting each other.
     */
    private RCRTCIWEngineSetup(
            String mediaUrl,
            boolean reconnectable,
            int statsReportInterval,
            boolean enableSRTP,
            RCRTCIWAudioSetup audioSetup,
            RCRTCIWVideoSetup videoSetup) {
        this.mediaUrl = mediaUrl;
        this.reconnectable = reconnectable;
        this.statsReportInterval = statsReportInterval;
        this.enableSRTP = enableSRTP;
        this.audioSetup = audioSetup;
        this.videoSetup = videoSetup;
    }

    /**
     * Builder for RCRTCIWEngineSetup
     *
     * @see String `Default null`
     * @see Boolean `Default true ` Automatically reconnect when disconnected
     * @see Int `Default 1000`
     * @see Boolean `Default false`
     * @see RCRTCIWAudioSetup
     * @see RCRTCIWVideoSetup
     */
    public static final class Builder {
        private String mediaUrl;
        private boolean reconnectable;
        private int statsReportInterval;
        private boolean enableSRTP;
        private RCRTCIWAudioSetup audioSetup;
        private RCRTCIWVideoSetup videoSetup;

        /**
         * The nested setups default to null rather than to their own builders' defaults, so
         * building with neither set gives null from getAudioSetup and getVideoSetup.
         */
        private Builder() {
            this.mediaUrl = null;
            this.reconnectable = true;
            this.statsReportInterval = 1000;
            this.enableSRTP = false;
            this.audioSetup = null;
            this.videoSetup = null;
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Each call makes a new object from the current values. For example,
         * create().withReconnectable(false).build() yields reconnect off, interval 1000, SRTP off,
         * and a null URL and null setups.
         */
        public RCRTCIWEngineSetup build() {
            return new RCRTCIWEngineSetup(
                    mediaUrl,
                    reconnectable,
                    statsReportInterval,
                    enableSRTP,
                    audioSetup,
                    videoSetup);
        }

        public Builder withAudioSetup(RCRTCIWAudioSetup audioSetup) {
            this.audioSetup = audioSetup;
            return this;
        }

        public Builder withEnableSRTP(boolean enableSRTP) {
            this.enableSRTP = enableSRTP;
            return this;
        }

        public Builder withMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public Builder withReconnectable(boolean reconnectable) {
            this.reconnectable = reconnectable;
            return this;
        }

        /**
         * Taken as it is; zero or negative values are not rejected here.
         */
        public Builder withStatsReportInterval(int statsReportInterval) {
            this.statsReportInterval = statsReportInterval;
            return this;
        }

        public Builder withVideoSetup(RCRTCIWVideoSetup videoSetup) {
            this.videoSetup = videoSetup;
            return this;
        }
    }
}
