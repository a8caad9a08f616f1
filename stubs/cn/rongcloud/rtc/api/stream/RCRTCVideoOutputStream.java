// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): a local video stream.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;

public class RCRTCVideoOutputStream extends RCRTCOutputStream {
    public RCRTCVideoOutputStream(String userId, String tag, RCRTCType type) {
        super(userId, tag, RCRTCMediaType.VIDEO, type);
    }
}
