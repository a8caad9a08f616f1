/*
 * Holds six video flags and values as an immutable object. Values come only from the nested
 * Builder: create sets the defaults, and each with method overwrites one value and returns the
 * same builder. build copies the values into a new RCRTCIWVideoSetup.
 */
package cn.rongcloud.rtc.wrapper.setup;

public final class RCRTCIWVideoSetup {

    /**
     * Returned as given to the builder with no range check, so zero or a negative value passes
     * through.
     */
    public int getHardwareEncoderFrameRate() {
        return hardwareEncoderFrameRate;
    }

    public boolean isEnableEncoderTexture() {
        return enableEncoderTexture;
    }

    public boolean isEnableHardwareDecoder() {
        return enableHardwareDecoder;
    }

    public boolean isEnableHardwareEncoder() {
        return enableHardwareEncoder;
    }

    /**
     * Stored independently of isEnableHardwareEncoder; nothing here stops it being true while the
     * hardware encoder flag is false.
     */
    public boolean isEnableHardwareEncoderHighProfile() {
        return enableHardwareEncoderHighProfile;
    }

    public boolean isEnableTinyStream() {
        return enableTinyStream;
    }

    private final boolean enableHardwareDecoder;
    private final boolean enableHardwareEncoder;
    private final boolean enableHardwareEncoderHighProfile;
    private final int hardwareEncoderFrameRate;
    private final boolean enableEncoderTexture;
    private final boolean enableTinyStream;

    /**
     * Private so that instances come only from Builder.build; every field is final.
     */
    private RCRTCIWVideoSetup(
            boolean enableHardwareDecoder,
            boolean enableHardwareEncoder,
            boolean enableHardwareEncoderHighProfile,
            int hardwareEncoderFrameRate,
            boolean enableEncoderTexture,
            boolean enableTinyStream) {
        this.enableHardwareDecoder = enableHardwareDecoder;
        this.enableHardwareEncoder = enableHardwareEncoder;
        this.enableHardwareEncoderHighProfile = enableHardwareEncoderHighProfile;
        this.hardwareEncoderFrameRate = hardwareEncoderFrameRate;
        this.enableEncoderTexture = enableEncoderTexture;
        this.enableTinyStream = enableTinyStream;
    }

    /**
     * Builder for RCRTCIWVideoSetup
     *
     * @see Boolean `Default true`
     * @see Boolean `Default true`
     * @see Boolean `Default false`
     * @see Int `Default 30`
     * @see Boolean `Default true`
     * @see Boolean `Default true`
     */
    public static final class Builder {
        /**
         * These mirror the setup's fields one for one and are copied by value at build, so later
         * with calls leave built setups unchanged.
         */
        private boolean enableHardwareDecoder;
        private boolean enableHardwareEncoder;
        private boolean enableHardwareEncoderHighProfile;
        private int hardwareEncoderFrameRate;
        private boolean enableEncoderTexture;
        private boolean enableTinyStream;

        private Builder() {
            this.enableHardwareDecoder = true;
            this.enableHardwareEncoder = true;
            this.enableHardwareEncoderHighProfile = false;
            this.hardwareEncoderFrameRate = 30;
            this.enableEncoderTexture = true;
            this.enableTinyStream = true;
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Each call returns a new instance. For example,
         * create().withEnableHardwareEncoder(false).build() turns off only the hardware encoder,
         * leaving the decoder, encoder texture and tiny stream on, high profile off and the frame
         * rate at 30.
         */
        public RCRTCIWVideoSetup build() {
            return new RCRTCIWVideoSetup(
                    enableHardwareDecoder,
                    enableHardwareEncoder,
                    enableHardwareEncoderHighProfile,
                    hardwareEncoderFrameRate,
                    enableEncoderTexture,
                    enableTinyStream);
        }

        public Builder withEnableEncoderTexture(boolean enableEncoderTexture) {
            this.enableEncoderTexture = enableEncoderTexture;
            return this;
        }

        public Builder withEnableHardwareDecoder(boolean enableHardwareDecoder) {
            this.enableHardwareDecoder = enableHardwareDecoder;
            return this;
        }

        public Builder withEnableHardwareEncoder(boolean enableHardwareEncoder) {
            this.enableHardwareEncoder = enableHardwareEncoder;
            return this;
        }

        /**
         * The with methods touch only their own field, so they may be called in any order before
         * build.
         */
        public Builder withEnableHardwareEncoderHighProfile(boolean enableHardwareEncoderHighProfile) {
            this.enableHardwareEncoderHighProfile = enableHardwareEncoderHighProfile;
            return this;
        }

        public Builder withEnableTinyStream(boolean enableTinyStream) {
            this.enableTinyStream = enableTinyStream;
            return this;
        }

        /**
         * Accepted without validation; calling it repeatedly keeps the last value.
         */
        public Builder withHardwareEncoderFrameRate(int hardwareEncoderFrameRate) {
            this.hardwareEncoderFrameRate = hardwareEncoderFrameRate;
            return this;
        }
    }
}
