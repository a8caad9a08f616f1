/*
 * Two audio codec choices as enum constants: OPUS and PCMU.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWAudioCodecType {
    OPUS, PCMU
}
