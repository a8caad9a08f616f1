// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): progress of a file video stream.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;

public interface IRCRTCOnStreamSendListener {
    void onStart(RCRTCVideoOutputStream stream);

    void onComplete(RCRTCVideoOutputStream stream);

    void onFailed();
}
