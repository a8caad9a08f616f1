/*
 * Shared base for the wrapper classes, giving them engine and listener access through the owning
 * IRTCEngineForInternal plus a release hook.
 */
package cn.rongcloud.rtc.wrapper.core.wrapper;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWListener;

public class RTCBaseWrapper {
  protected final IRTCEngineForInternal rtcWrapper;

  public RTCBaseWrapper(IRTCEngineForInternal rtcWrapper) {
    this.rtcWrapper = rtcWrapper;
  }

  /**
   * Delegates on each call, so subclasses see whatever engine the owner currently holds, which may
   * be null.
   */
  protected RCRTCEngine getEngine() {
    return rtcWrapper.getEngine();
  }

  protected IRCRTCIWListener getListener() {
    return rtcWrapper.getListener();
  }

  /**
   * Empty hook for subclasses that hold resources to override.
   */
  public void release() {

  }
}
