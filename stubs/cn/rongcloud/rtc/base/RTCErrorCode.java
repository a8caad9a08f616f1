// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): an error of an engine call.
package cn.rongcloud.rtc.base;

public enum RTCErrorCode {
    SUCCESS(0, "success"),
    RongRTCCodeNotInRoom(50002, "not in room"),
    RongRTCCodeParameterError(50004, "parameter error"),
    RongRTCCodeStreamNotFound(50010, "stream not found");

    private final int value;
    private final String reason;

    RTCErrorCode(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int getValue() {
        return value;
    }

    public String getReason() {
        return reason;
    }
}
