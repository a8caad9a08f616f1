/*
 * Runs native vision detection, such as face detection, on bitmaps and reports the results through
 * a listener. The first use of the class loads the native library and calls nativeSetup. Each
 * instance then initialises the native side with the asset types it needs. detectBitmap stores the
 * listener and starts detection. The native side reports back through the two private callback
 * methods, which forward to that listener. release frees the native resources on a separate
 * thread.
 */
package com.sina.weibo.camerakit.effect;

import android.graphics.Bitmap;

import com.sensetime.stmobile.model.STFaceAttribute;
import com.sensetime.stmobile.model.STHumanAction;
import com.sina.weibo.camerakit.filecache.AssetType;

import java.util.List;

/**
 * 视觉算法处理工具，如人脸检测等
 */
public class WBVisionKit {

    private long mNativeContext;

    private OnVisionListener mVisionListener;

    static {
        // This static block runs once per class load, before any instance exists, so nativeSetup
        // always precedes nativeInit.
        System.loadLibrary("wbface_effect");
        nativeSetup();
    }

    public WBVisionKit(List<AssetType> longs) {
        // A null or empty list skips nativeInit entirely.
        if (longs != null && longs.size() > 0) {
            int types[] = new int[longs.size()];
            for (int index = 0; index < longs.size(); index++) {
                // Each asset type is sent as its enum position, so reordering the AssetType
                // constants changes the values native code receives.
                types[index] = longs.get(index).ordinal();
            }
            nativeInit(types);
        }
    }

    public interface OnVisionListener {
        void onDetect(STHumanAction humanAction, STFaceAttribute faceAttribute);

        void onError();
    }

    private native static void nativeSetup();

    private native void nativeInit(int[] modes);

    private native void nativeDetect(Bitmap bitmap);

    private native void nativeRelease();

    // 由native层在检测失败时回调
    private void getErrorByDetect() {
        // If no listener has been set, a detection error is dropped silently.
        if (mVisionListener != null) {
            mVisionListener.onError();
        }
    }

    // 由native层在检测完成时回调
    private void getResultByNativeDetect(STHumanAction humanAction, STFaceAttribute attribute) {
        // Each call replaces the previous listener, so results are delivered only to the listener
        // from the latest detectBitmap call.
        if (mVisionListener != null) {
            mVisionListener.onDetect(humanAction, attribute);
        }
    }

    /**
     * 输入指定bitmap,并根据{@link #nativeInit(int[])} 设置的type检测对应的结果
     */
    public void detectBitmap(Bitmap detectBitmap, OnVisionListener listener) {
        // The listener is set before nativeDetect, which may call back before it returns.
        this.mVisionListener = listener;
        nativeDetect(detectBitmap);
    }

    /**
     * 释放资源
     */
    public void release() {
        // nativeRelease runs on a new thread, so release returns before the native resources are
        // actually freed.
        new Thread(WBVisionKit.this::nativeRelease).start();
    }
}
