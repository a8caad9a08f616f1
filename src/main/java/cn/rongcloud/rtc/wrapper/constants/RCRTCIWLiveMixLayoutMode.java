/*
 * Three live mix layout modes: custom, suspension and adaptive.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWLiveMixLayoutMode {
    CUSTOM, SUSPENSION, ADAPTIVE
}
