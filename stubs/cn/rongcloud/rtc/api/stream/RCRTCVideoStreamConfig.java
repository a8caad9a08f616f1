// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): settings of the local video stream.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;

public class RCRTCVideoStreamConfig {
    private int minRate;
    private int maxRate;
    private RCRTCParamsType.RCRTCVideoFps fps;
    private RCRTCParamsType.RCRTCVideoResolution resolution;

    public static class Builder {
        private final RCRTCVideoStreamConfig config = new RCRTCVideoStreamConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder setMinRate(int minRate) {
            config.minRate = minRate;
            return this;
        }

        public Builder setMaxRate(int maxRate) {
            config.maxRate = maxRate;
            return this;
        }

        public Builder setVideoFps(RCRTCParamsType.RCRTCVideoFps fps) {
            config.fps = fps;
            return this;
        }

        public Builder setVideoResolution(RCRTCParamsType.RCRTCVideoResolution resolution) {
            config.resolution = resolution;
            return this;
        }

        public RCRTCVideoStreamConfig build() {
            return config;
        }
    }
}
