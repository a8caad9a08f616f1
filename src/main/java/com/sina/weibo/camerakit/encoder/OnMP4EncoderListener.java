package com.sina.weibo.camerakit.encoder;

/**
 * Events of an MP4 encoder, on its own threads.
 */
public interface OnMP4EncoderListener {
    void onAudioEncoderStarted();

    void onVideoEncoderPrepared();

    void onFinishFrame();

    void onEncoderStopped(boolean success);
}
