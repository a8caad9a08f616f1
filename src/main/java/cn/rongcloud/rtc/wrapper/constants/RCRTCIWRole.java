/*
 * Three roles: meeting member, live broadcaster and live audience.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWRole {
    MEETING_MEMBER, LIVE_BROADCASTER, LIVE_AUDIENCE
}
