/*
 * Wraps a native object that uploads YUV data into a texture and draws it. The constructor creates
 * the object and stores its handle. draw passes that handle to native code on every call.
 * releaseYUV frees the object only when the handle is positive, and otherwise logs an error.
 */
package com.sina.weibo.camerakit.effect;

/**
 * YUV数据经过jni绘制成2D纹理
 */
public class WBGPUImageYUVTo2D extends WBGPUImageBase {

    public WBGPUImageYUVTo2D() {
        mNativeClassId = nativeCreateYUVTo2D();
        if (mNativeClassId < 0) {
            if (mLogModel != null) {
                mLogModel.setLogDic(mLogModel.WBGPUImageEffectError_YUVTo2D, "In the class WBGPUImageYUVTo2D. create WBGPUImageYUVTo2D error!");
            }
        }
    }

    /**
     * 将YUV数据写进纹理并绘制
     *
     * @return 纹理ID，小于0表示失败
     */
    public int draw(int[] byteArray, float[] verticesDate, float[] textureDate, int width, int height, int rotate) {
        // Unlike releaseYUV, this passes mNativeClassId to native code without checking it first,
        // so a failed create still reaches nativeDrawYUV.
        int textureId = nativeDrawYUV(mNativeClassId, byteArray, verticesDate, textureDate, width, height, rotate);
        // Only negative ids are treated as failures. A result of 0 is returned without being
        // logged.
        if (textureId < 0) {
            if (mLogModel != null) {
                mLogModel.setLogDic(mLogModel.WBGPUImageEffectError_YUVTo2D, "In the class WBGPUImageYUVTo2D. draw() error!纹理ID：" + textureId);
            }
        }
        return textureId;
    }

    /**
     * 释放YUV纹理资源
     */
    public void releaseYUV() {
        if (mNativeClassId > 0) {
            nativeReseaseYUV(mNativeClassId);
        } else {
            if (mLogModel != null) {
                mLogModel.setLogDic(mLogModel.WBGPUImageEffectError_YUVTo2D, "In the class WBGPUImageYUVTo2D. releaseYUV() no create WBGPUImageYUVTo2D error!");
            }
        }
    }
}
