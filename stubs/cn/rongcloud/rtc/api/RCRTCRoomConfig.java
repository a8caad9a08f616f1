// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): settings of a room to join.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCRoomType;

public class RCRTCRoomConfig {
    private RCRTCLiveRole liveRole = RCRTCLiveRole.BROADCASTER;
    private RCRTCRoomType roomType = RCRTCRoomType.MEETING;

    public static class Builder {
        private final RCRTCRoomConfig config = new RCRTCRoomConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder setLiveRole(RCRTCLiveRole role) {
            config.liveRole = role;
            return this;
        }

        public Builder setRoomType(RCRTCRoomType type) {
            config.roomType = type;
            return this;
        }

        public RCRTCRoomConfig build() {
            return config;
        }
    }
}
