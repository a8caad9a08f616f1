/*
 * Three media type choices: audio only, video only, or both together.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWMediaType {
    AUDIO, VIDEO, AUDIO_VIDEO
}
