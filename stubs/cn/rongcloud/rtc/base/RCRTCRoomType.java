// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): room kinds.
package cn.rongcloud.rtc.base;

public enum RCRTCRoomType { MEETING, LIVE_AUDIO, LIVE_AUDIO_VIDEO }
