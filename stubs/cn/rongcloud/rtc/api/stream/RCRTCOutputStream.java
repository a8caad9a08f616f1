// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): a stream the local user sends.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStream;

public class RCRTCOutputStream extends RCRTCStream {
    public RCRTCOutputStream(String userId, String tag, RCRTCMediaType mediaType, RCRTCType type) {
        super(userId, tag, mediaType, type);
    }
}
