package com.sina.weibo.camerakit.capture;

/**
 * Events of WBAudioRecord, on its recording thread.
 */
public interface OnAudioRecordListener {
    void onPrepared();

    void onRecordFrame(byte[] data, int length);

    void onCallBackBeforeStop();
}
