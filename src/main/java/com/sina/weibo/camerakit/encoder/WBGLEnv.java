/*
 * Java handle to a native GL environment bound to a Surface and a WBGLRenderer. The constructor
 * creates the native context and then its surface; the other methods forward to native calls and
 * discard their boolean results. The libraries load when the class initializes, before any native
 * call can run.
 */
package com.sina.weibo.camerakit.encoder;

import android.view.Surface;

import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.utils.KeepNotProguard;

@KeepNotProguard
public class WBGLEnv {
    /**
     * Not touched from Java; only the native methods use it, so it is kept from renaming.
     */
    @KeepNotProguard
    private long mNativeContext;

    private native void nativeCreate();

    private native boolean nativeClearSurface();

    private native boolean nativeCreateSurface(Surface surface, WBGLRenderer renderer);

    private native boolean nativeDestory();

    private native boolean nativeRemoveAllMessage();

    private native boolean nativeRequestRender();

    /**
     * Creation must come before surface setup, which is the order used here.
     */
    public WBGLEnv(Surface surface, WBGLRenderer renderer) {
        nativeCreate();
        nativeCreateSurface(surface, renderer);
    }

    public void destroy() {
        nativeDestory();
    }

    public void clearSurface() {
        nativeClearSurface();
    }

    public void requestRender() {
        nativeRequestRender();
    }

    public void removeAllMessage() {
        nativeRemoveAllMessage();
    }

    static {
        System.loadLibrary("yuv");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("mediapro");
    }
}
