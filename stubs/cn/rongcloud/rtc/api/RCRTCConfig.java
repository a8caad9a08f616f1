// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): engine settings.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.base.RCRTCParamsType;

/**
 * The builder only records settings: the fields have no getters, and the engine stub stores the
 * config without reading it. None of them changes behaviour here, unlike the SDK, where they
 * configure the engine.
 */
public class RCRTCConfig {
    private boolean autoReconnect = true;
    private boolean srtp;
    private int statusReportInterval;
    private RCRTCParamsType.AudioCodecType audioCodecType = RCRTCParamsType.AudioCodecType.OPUS;
    private int audioSource;
    private int audioSampleRate;
    private boolean microphone = true;
    private boolean stereo;
    private boolean hardwareDecoder;
    private boolean hardwareEncoder;
    private boolean hardwareEncoderHighProfile;
    private int hardwareEncoderFrameRate;
    private boolean encoderTexture;

    public static class Builder {
        private final RCRTCConfig config = new RCRTCConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder enableAutoReconnect(boolean enable) {
            config.autoReconnect = enable;
            return this;
        }

        public Builder enableSRTP(boolean enable) {
            config.srtp = enable;
            return this;
        }

        public Builder setStatusReportInterval(int interval) {
            config.statusReportInterval = interval;
            return this;
        }

        public Builder setAudioCodecType(RCRTCParamsType.AudioCodecType type) {
            config.audioCodecType = type;
            return this;
        }

        public Builder setAudioSource(int source) {
            config.audioSource = source;
            return this;
        }

        public Builder setAudioSampleRate(int sampleRate) {
            config.audioSampleRate = sampleRate;
            return this;
        }

        public Builder enableMicrophone(boolean enable) {
            config.microphone = enable;
            return this;
        }

        public Builder enableStereo(boolean enable) {
            config.stereo = enable;
            return this;
        }

        public Builder enableHardwareDecoder(boolean enable) {
            config.hardwareDecoder = enable;
            return this;
        }

        public Builder enableHardwareEncoder(boolean enable) {
            config.hardwareEncoder = enable;
            return this;
        }

        public Builder enableHardwareEncoderHighProfile(boolean enable) {
            config.hardwareEncoderHighProfile = enable;
            return this;
        }

        public Builder setHardwareEncoderFrameRate(int frameRate) {
            config.hardwareEncoderFrameRate = frameRate;
            return this;
        }

        public Builder enableEncoderTexture(boolean enable) {
            config.encoderTexture = enable;
            return this;
        }

        public RCRTCConfig build() {
            return config;
        }
    }
}
