package cn.rongcloud.rtc.wrapper.core;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWListener;

/**
 * What the wrappers need of the engine that owns them.
 */
public interface IRTCEngineForInternal {
    RCRTCEngine getEngine();

    IRCRTCIWListener getListener();
}
