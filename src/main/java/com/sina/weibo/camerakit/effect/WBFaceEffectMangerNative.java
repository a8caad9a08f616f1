/*
 * Java handle for a native face-effect engine that takes beauty, makeup and material settings as
 * maps or paths and renders camera frames or bitmaps. The constructor builds the native state,
 * setters and update push data into it, and release frees it. Most methods are synchronized on the
 * instance, while setCosmeticPath and both update overloads are not. Native code calls
 * getMakeupParamsByNative to hand default makeup parameters back, and they are forwarded to the
 * listener set with setOnGetDefaultParams.
 */
package com.sina.weibo.camerakit.effect;

import android.graphics.Bitmap;

import com.sina.weibo.camerakit.util.EffectNotProguard;

import java.util.HashMap;

@EffectNotProguard
public class WBFaceEffectMangerNative {

    static {
        System.loadLibrary("yuv");
        System.loadLibrary("wb3dmodel");
        System.loadLibrary("wbface_effect");
        // The three libraries load in this order, and nativeSetup runs once per class load after
        // them, since a native method can only be called once its library is loaded.
        nativeSetup();
    }

    /**
     * 0、视频
     * 1、图片
     */
    public final static int VIDEO_TYPE = 0;
    /**
     * Passed as the type argument of the constructor.
     */
    public final static int IMAGE_TYPE = 1;

    private final static String TAG = "WBEffectMangerNative";

    private long mNativeContext;
    /**
     * Returned by getFaceCount under the instance lock; no Java method in this class assigns it or
     * animalCount.
     */
    private int faceCount;
    private int animalCount;

    private OnGetDefaultMakeUpParams mCallBack;

    public interface OnGetDefaultMakeUpParams {
        void onGetMakeupParams(String tag, HashMap<String, Object> params);
    }

    public void setOnGetDefaultParams(OnGetDefaultMakeUpParams callBack) {
        mCallBack = callBack;
    }

    public WBFaceEffectMangerNative(HashMap<String, Object> initParams, int type) {
        // A null map is replaced by an empty one, so the native side receives a map either way.
        nativeInit(null == initParams ? new HashMap<String, Object>() : initParams, type);
    }

    // Called from native code
    private void getMakeupParamsByNative(String tag, HashMap<String, Object> params) {
        // Reads the field once into a local, so a listener cleared by another thread between the
        // null check and the call cannot cause a NullPointerException.
        OnGetDefaultMakeUpParams callBack = mCallBack;
        if (null != callBack) {
            callBack.onGetMakeupParams(tag, params);
        }
    }

    public synchronized void setBeautyParams(HashMap<String, Object> beautyParams) {
        nativeSetBeautyParams(beautyParams);
    }

    public synchronized void setMakeupParams(HashMap<String, Object> makeupParams) {
        nativeSetMakeupParams(makeupParams);
    }

    public synchronized void setMaterialParams(HashMap<String, Object> materialParams) {
        nativeSetMaterialParams(materialParams);
    }

    public void setCosmeticPath(String path, float opacity) {
        // Not synchronized, unlike the other setters, so it can run while another thread is inside
        // a synchronized method.
        nativeSetWTCosmeticPath(path, opacity);
    }

    public synchronized String getLog() {
        return nativeGetLog();
    }

    //帧数据
    public int update(int inTextureId, byte[] frame, int textureType, boolean display, int widht,
                      int height, int stride, boolean flip) {
        // Passes the frame straight through and returns the native result unchanged; this overload
        // is also not synchronized.
        int result = nativeUpdate(inTextureId, frame, textureType, display, widht, height, stride, flip);
        return result;
    }

    public int update(Bitmap bitmap, int colorSpace) {
        return nativeUpdateBitmap(bitmap, colorSpace);
    }

    public synchronized String getDebugInfo() {
        return nativeGetDebugInfo();
    }

    public synchronized void setMaterial(String materialPath, String modelTag,
                                         String modelData, int promotePriority, boolean pose) {
        nativeSetMaterial(materialPath, modelTag, modelData, promotePriority, pose);
    }

    public synchronized void setCustomEvent(int eventId, float x, float y) {
        nativeSetCustomEvent(eventId, x, y);
    }

    public synchronized void addMaterialModel(String modelData) {
        nativeAddMaterialModel(modelData);
    }

    public synchronized int getAnimalCount() {
        return animalCount;
    }

    public synchronized int getFaceCount() {
        return faceCount;
    }

    public synchronized void release() {
        // Frees the native engine while holding the same lock as the setters, so it cannot
        // interleave with them.
        nativeRelease();
    }

    private native void nativeInit(HashMap<String, Object> initParams, int type);
    private native void nativeRelease();
    private native void nativeSetBeautyParams(HashMap<String, Object> params);
    private native void nativeSetMakeupParams(HashMap<String, Object> params);
    private native void nativeSetMaterialParams(HashMap<String, Object> params);
    private native void nativeSetWTCosmeticPath(String path, float opacity);
    private native int nativeUpdate(int inTextureId, byte[] frame, int textureType, boolean display, int widht,
                                     int height, int stride, boolean flip);

    private native int nativeUpdateBitmap(Bitmap bitmap, int colorSpace);

    private native String nativeGetLog();
    private native String nativeGetDebugInfo();
    private native void nativeSetMaterial(String materialPath, String modelTag,
                                          String modelData, int promotePriority, boolean pose);
    private native void nativeSetCustomEvent(int eventId, float x, float y);
    private native int nativeAddMaterialModel(String modelData);

    private static native void nativeSetup();
}
