// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): the audio level of one live stream.
package cn.rongcloud.rtc.api.report;

public class RCRTCLiveAudioState {
    public String streamId;
    public String userId;
    public int audioLevel;

    public static class Builder {
        private final RCRTCLiveAudioState state = new RCRTCLiveAudioState();

        public Builder setUserId(String userId) {
            state.userId = userId;
            return this;
        }

        public Builder setStreamId(String streamId) {
            state.streamId = streamId;
            return this;
        }

        public Builder setAudioLevel(int audioLevel) {
            state.audioLevel = audioLevel;
            return this;
        }

        public RCRTCLiveAudioState build() {
            return state;
        }
    }
}
