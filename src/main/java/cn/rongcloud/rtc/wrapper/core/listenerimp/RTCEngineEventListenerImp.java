/*
 * Forwards engine-level SDK errors and kicks to the wrapper listener: an error goes out as its
 * numeric value and reason, and a kick as the room id plus the reason enum's name. After a kick,
 * the shared room wrapper is reset.
 */
package cn.rongcloud.rtc.wrapper.core.listenerimp;

import cn.rongcloud.rtc.api.callback.IRCRTCEngineEventListener;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.wrapper.RCRTCIWEngineImpl;
import cn.rongcloud.rtc.wrapper.core.wrapper.RTCRoomWrapper;

public class RTCEngineEventListenerImp extends IRCRTCEngineEventListener {

    private final RCRTCIWEngineImpl              engine;
    private final RTCRoomWrapper                  roomHelper;

    public RTCEngineEventListenerImp(RCRTCIWEngineImpl engine, RTCRoomWrapper roomWrapper) {
        this.engine = engine;
        this.roomHelper = roomWrapper;
    }

    @Override
    public void onError(RTCErrorCode errCode) {
        super.onError(errCode);
        engine.getListener().onError(errCode.getValue(), errCode.getReason());
    }

    @Override
    public void onKicked(String roomId, RCRTCParamsType.RCRTCKickedReason kickedReason) {
        engine.getListener().onKicked(roomId, kickedReason.name());
        onLeaveRoom();
    }

    private void onLeaveRoom() {
        // The room wrapper can be absent. In that case a kick only notifies the listener and no
        // state is reset.
        if (this.roomHelper != null) {
            this.roomHelper.onReset();
        }
    }
}
