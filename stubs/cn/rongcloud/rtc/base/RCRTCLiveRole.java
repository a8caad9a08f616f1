// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): live roles.
package cn.rongcloud.rtc.base;

public enum RCRTCLiveRole { AUDIENCE, BROADCASTER }
