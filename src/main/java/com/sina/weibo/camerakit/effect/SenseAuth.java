/*
 * Checks authorization through native code: loading the class loads wbface_effect and runs
 * nativeSetup once, each instance sets up native state in its constructor, and auth() runs create,
 * request, query and release in that order on a throwaway instance.
 */
package com.sina.weibo.camerakit.effect;

public class SenseAuth {
    static {
        System.loadLibrary("wbface_effect");
        nativeSetup();
    }

    private long mNativeContext;

    public interface AuthCallBack {
        void auth(boolean suc);
    }

    public static void auth(AuthCallBack callBack) {
        SenseAuth authLogic = new SenseAuth();
        authLogic.requestAuth();
        if (callBack != null) {
            callBack.auth(authLogic.isAuthed());
        }
        // Runs whether or not a callback was given, so the native state is freed in both cases.
        authLogic.release();
    }

    public SenseAuth() {
        nativeInit();
    }

    public synchronized boolean isAuthed() {
        return nativeIsAuthed();
    }

    public synchronized void release() {
        nativeRelease();
    }

    public synchronized void requestAuth() {
        nativeRequestAuth();
    }

    private native void nativeInit();
    private native void nativeRelease();
    private native boolean nativeIsAuthed();
    private native void nativeRequestAuth();
    private static native void nativeSetup();
}
