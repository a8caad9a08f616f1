// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): media kinds.
package cn.rongcloud.rtc.base;

public enum RCRTCMediaType { AUDIO, VIDEO, AUDIO_VIDEO }
