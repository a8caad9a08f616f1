/*
 * Declares the encoder contract: prepare, start, push audio and video samples, request renders,
 * stop (with a cancel flag) and release. It also covers attaching an EGL context and renderer,
 * progress for a media source and a log model. Prepare, start and the push calls may throw checked
 * exceptions.
 */
package com.sina.weibo.camerakit.encoder;

import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;

import com.sina.weibo.camerakit.decoder.WBMediaSource;
import com.sina.weibo.camerakit.decoder.hardware.WBSampleInfo;

public interface WBBaseEncoder {
    double getProgress(WBMediaSource mediaSource);

    void prepare() throws Exception;

    void pushAudioFrame(WBSampleInfo sampleInfo) throws Exception;

    void pushVideoFrame(WBSampleInfo sampleInfo) throws Exception;

    boolean release();

    void requestRender();

    void setAudioSoon();

    void setEglContext(EGLContext eglContext, GLSurfaceView.Renderer renderer);

    void startEncoder() throws Exception;

    void stopEncoder(boolean cancel);

    WBEncoderLogModel getLogModel();
}
