// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): engine events.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RTCErrorCode;

public abstract class IRCRTCEngineEventListener {
    public void onError(RTCErrorCode errorCode) {
    }

    public void onKicked(String roomId, RCRTCParamsType.RCRTCKickedReason kickedReason) {
    }
}
