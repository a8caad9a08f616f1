/*
 * Receives a video frame to read and returns nothing back.
 */
package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.module.RCRTCIWVideoFrame;

public interface RCRTCIWOnReadableVideoFrameListener {
    void onVideoFrame(RCRTCIWVideoFrame frame);
}
