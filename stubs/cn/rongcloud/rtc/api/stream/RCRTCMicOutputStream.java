// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): the local microphone stream.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;

public class RCRTCMicOutputStream extends RCRTCOutputStream {
    public RCRTCMicOutputStream(String userId, String tag) {
        super(userId, tag, RCRTCMediaType.AUDIO, RCRTCType.DEFAULT);
    }
}
