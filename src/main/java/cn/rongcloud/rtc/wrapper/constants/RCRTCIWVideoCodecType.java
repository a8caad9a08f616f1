/*
 * Video codec choices as an enum; H264 is the only constant.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWVideoCodecType {
    H264
}
