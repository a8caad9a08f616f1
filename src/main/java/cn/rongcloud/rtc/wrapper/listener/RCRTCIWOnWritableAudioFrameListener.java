/*
 * Receives an audio frame and returns a byte array, unlike the readable listener.
 */
package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.module.RCRTCIWAudioFrame;

public interface RCRTCIWOnWritableAudioFrameListener {
    byte[] onAudioFrame(RCRTCIWAudioFrame frame);
}
