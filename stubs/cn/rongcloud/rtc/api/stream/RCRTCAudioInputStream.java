// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): a remote audio stream.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.base.RCRTCMediaType;

public class RCRTCAudioInputStream extends RCRTCInputStream {
    private IRCRTCAudioDataListener audioDataListener;

    public RCRTCAudioInputStream(String userId, String tag, RCRTCType type) {
        super(userId, tag, RCRTCMediaType.AUDIO, type);
    }

    public void setAudioDataListener(IRCRTCAudioDataListener listener) {
        audioDataListener = listener;
    }
}
