/*
 * Three audio mixing modes as constants: none, mix and replace.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWAudioMixingMode {
    NONE, MIX, REPLACE
}
