/*
 * Six stream kinds, from normal and live through file, screen, CDN and not-normal.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWStreamType {
    NORMAL, LIVE, FILE, SCREEN, CDN, NOT_NORMAL
}
