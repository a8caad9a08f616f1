package cn.rongcloud.rtc.wrapper.constants;

/**
 * The codes the wrapper's calls return at once; SUCCESS is 0, every failure is negative.
 */
public enum RCRTCIWErrorCode {
    SUCCESS(0),
    PARAM_ERROR(-1),
    ENGINE_DESTROYED(-2),
    RTC_ENGINE_NOT_INIT(-3),
    LOCAL_USER_NOT_IN_RTC_ROOM(-4),
    REMOTE_USER_NOT_IN_RTC_ROOM(-5),
    STREAM_NOT_FIND(-6),
    START_AUDIO_MIX_FAILED(-7),
    CUSTOM_FILE_OPEN_ERROR(-8);

    private final int code;

    RCRTCIWErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
