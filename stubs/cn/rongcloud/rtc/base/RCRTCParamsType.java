// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): engine parameter enums.
package cn.rongcloud.rtc.base;

public class RCRTCParamsType {
    public enum AudioCodecType { OPUS, PCMU }

    public enum AudioQuality { SPEECH, MUSIC, MUSIC_HIGH }

    public enum AudioScenario { DEFAULT, MUSIC_CHATROOM, MUSIC_CLASSROOM }

    public enum RCRTCVideoFps { Fps_10, Fps_15, Fps_24, Fps_30 }

    public enum RCRTCVideoResolution {
        RESOLUTION_144_176, RESOLUTION_144_256, RESOLUTION_180_180, RESOLUTION_180_240, RESOLUTION_180_320,
        RESOLUTION_240_240, RESOLUTION_240_320, RESOLUTION_360_360, RESOLUTION_360_480, RESOLUTION_360_640,
        RESOLUTION_480_480, RESOLUTION_480_640, RESOLUTION_480_848, RESOLUTION_480_720, RESOLUTION_720_960,
        RESOLUTION_720_1280, RESOLUTION_1080_1920
    }

    public enum RCRTCKickedReason { KICKED_BY_SERVER, ROOM_DISPOSED }
}
