// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): whether a stream is on.
package cn.rongcloud.rtc.base;

public enum RCRTCResourceState { NORMAL, DISABLED }
