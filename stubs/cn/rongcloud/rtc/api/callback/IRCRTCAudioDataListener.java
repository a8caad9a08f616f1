// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): audio frames of a stream or the room mix.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCAudioFrame;

public interface IRCRTCAudioDataListener {
    byte[] onAudioFrame(RCRTCAudioFrame frame);
}
