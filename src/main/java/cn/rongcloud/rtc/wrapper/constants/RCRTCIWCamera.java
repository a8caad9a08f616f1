/*
 * Two camera choices as enum constants: the front and back camera.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWCamera {
    FRONT, BACK
}
