package cn.rongcloud.rtc.wrapper;

import android.content.Context;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWListener;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWEngineSetup;

/**
 * Owns the RTC engine for the wrappers: sets it up for the user the IM connection logged in and
 * hands the wrappers the listener the app set (an empty one until then).
 */
public class RCRTCIWEngineImpl implements IRTCEngineForInternal {
    private final RCRTCEngine engine;
    private IRCRTCIWListener listener = new RCRTCIWListener() {
    };

    public RCRTCIWEngineImpl(Context context, String userId, RCRTCIWEngineSetup setup) {
        engine = RCRTCEngine.getInstance();
        engine.init(context, RCRTCIWrapper.toConfig(setup), userId);
    }

    public void setListener(IRCRTCIWListener listener) {
        this.listener = listener;
    }

    @Override
    public RCRTCEngine getEngine() {
        return engine;
    }

    @Override
    public IRCRTCIWListener getListener() {
        return listener;
    }
}
