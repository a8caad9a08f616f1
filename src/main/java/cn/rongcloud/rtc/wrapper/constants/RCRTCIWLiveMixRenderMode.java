/*
 * Two live mix render modes as constants: crop and whole.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWLiveMixRenderMode {
    CROP, WHOLE
}
