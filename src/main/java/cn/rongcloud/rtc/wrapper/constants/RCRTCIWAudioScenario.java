/*
 * Three audio scenarios: default, music chat room and music classroom.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWAudioScenario {
    DEFAULT, MUSIC_CHATROOM, MUSIC_CLASSROOM
}
