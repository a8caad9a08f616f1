// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): events of a renderer.
package cn.rongcloud.rtc.api.stream.view;

public interface RCRTCRendererEventsListener {
}
