// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): big or tiny video.
package cn.rongcloud.rtc.base;

public enum RCRTCStreamType { NORMAL, TINY }
