/*
 * Java front end for a native mixer that combines a video's audio with an optional background
 * track. The constructor checks the background file and initializes the native mixer. startMix
 * must then succeed before getFrameAudioMixBuffer returns a mixed buffer for each audio chunk, and
 * stopMix and release finish the job. Native state lives in mNativeContext, which the Java code
 * here never reads or writes.
 */
package com.sina.weibo.camerakit.encoder.utils;

import android.text.TextUtils;

import com.sina.weibo.camerakit.encoder.WBAudioEncoderParam;
import com.sina.weibo.camerakit.utils.KeepNotProguard;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class WBAudioMixUtils {

    private static final String TAG = "WBAudioMixUtils";

    static {
        System.loadLibrary("yuv");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("mediapro");
    }

    //nativeContext
    @KeepNotProguard
    private long mNativeContext;

    private native boolean initAudioMix(String videoInputPath, String bgAudioPath, WBAudioEncoderParam audioEncoderParam);

    private native Object pushAudioFrame(long us, byte[] buffer, int size);

    private native boolean nativeStopMix(boolean release);

    private native boolean startAudioMix();

    private native boolean nativeRelease();

    public WBAudioMixUtils(String originalVideoPath, String bgAudioPath, WBAudioEncoderParam audioEncoderParam) throws IOException {

        // A null or empty background path skips the file check and is passed to the native side as
        // is. A missing file and a failed native init throw the same message.
        if (!TextUtils.isEmpty(bgAudioPath)) {
            if (!new File(bgAudioPath).exists()) {
                throw new IOException("Audio Mix init failed");
            }
        }
        if (!initAudioMix(originalVideoPath, bgAudioPath, audioEncoderParam)) {
            throw new IOException("Audio Mix init failed");
        }
    }

    public ByteBuffer getFrameAudioMixBuffer(byte[] buffer, int size, long us) {
        // Whatever the native side returns is cast, so null passes through and any non-ByteBuffer
        // object throws ClassCastException.
        Object result = pushAudioFrame(us, buffer, size);
        return (ByteBuffer) result;
    }

    public boolean release() {
        return nativeRelease();
    }

    public boolean startMix() throws IOException {
        // Failure is reported by throwing, so a normal return is always true.
        boolean result = startAudioMix();
        if (!result) {
            throw new IOException("Audio Mix init failed");
        }
        return result;
    }

    public void stopMix(boolean release) {
        nativeStopMix(release);
    }
}
