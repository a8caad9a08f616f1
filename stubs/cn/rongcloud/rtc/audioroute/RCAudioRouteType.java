// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): audio routes.
package cn.rongcloud.rtc.audioroute;

public enum RCAudioRouteType { EARPIECE, HEADSET, HEADSET_BLUETOOTH, SPEAKER_PHONE }
