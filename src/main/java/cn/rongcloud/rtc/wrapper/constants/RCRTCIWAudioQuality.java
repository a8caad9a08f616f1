/*
 * Three audio quality levels, from speech through music to high music.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWAudioQuality {
    SPEECH, MUSIC, MUSIC_HIGH
}
