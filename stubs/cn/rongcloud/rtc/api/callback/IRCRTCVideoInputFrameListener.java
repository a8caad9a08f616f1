// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): decoded frames of a remote video stream.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCRemoteVideoFrame;

public interface IRCRTCVideoInputFrameListener {
    void onFrame(RCRTCRemoteVideoFrame frame);
}
