// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): a remote user's stream; mute stops receiving it.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStream;

public class RCRTCInputStream extends RCRTCStream {
    private boolean muted;

    public RCRTCInputStream(String userId, String tag, RCRTCMediaType mediaType, RCRTCType type) {
        super(userId, tag, mediaType, type);
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean isMute() {
        return muted;
    }
}
