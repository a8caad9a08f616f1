/*
 * Four audio device kinds: phone, wired headset, Bluetooth headset and speaker.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWAudioDeviceType {
    PHONE, WIRED_HEADSET, BLUETOOTH_HEADSET, SPEAKER
}
