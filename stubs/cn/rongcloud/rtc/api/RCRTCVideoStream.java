// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): a video stream a view renders.
package cn.rongcloud.rtc.api;

public interface RCRTCVideoStream {
}
