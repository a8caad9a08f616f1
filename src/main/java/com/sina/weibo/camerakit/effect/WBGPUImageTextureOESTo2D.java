/*
 * Wraps a native object that draws an OES texture into a framebuffer and returns the id of the
 * resulting 2D texture. The constructor creates the native object and keeps its handle in
 * mNativeClassId. setInputTextureOESId and releaseTextureOESClass call into native code only when
 * that handle is positive. Otherwise they write an error into mLogModel, if one is set.
 */
package com.sina.weibo.camerakit.effect;

/**
 * OES纹理转2D纹理
 */
public class WBGPUImageTextureOESTo2D extends WBGPUImageBase {
    /**
     * Last id returned by the native draw. It is returned unchanged when the handle is not
     * positive, so it stays 0 until a draw has run.
     */
    private int textureId;

    public WBGPUImageTextureOESTo2D() {
        create();
    }

    /**
     * 创建OES类
     */
    protected void create() {
        mNativeClassId = nativeInitTextureOES();
        // Only a negative handle is logged here. A handle of 0 is not logged, yet the other
        // methods still skip native calls for it because they require a positive value.
        if (mNativeClassId < 0) {
            if (mLogModel != null) {
                mLogModel.setLogDic(mLogModel.WBGPUImageEffectError_OESTo2D, "In the class WBGPUImageTextureOESTo2D. create() error!");
            }
        }
    }

    /**
     * 将OES类资源进行释放
     */
    public void releaseTextureOESClass() {
        if (mNativeClassId > 0) {
            nativeReleaseTextureOES(mNativeClassId);
        } else {
            if (mLogModel != null) {
                mLogModel.setLogDic(mLogModel.WBGPUImageEffectError_OESTo2D, "In the class WBGPUImageTextureOESTo2D. no create WBGPUImageTextureOESTo2D error!");
            }
        }
    }

    /**
     * 将OES纹理绘制到FBO并输出纹理ID
     *
     * @param textureId_OES OES纹理ID
     * @param width         待转化纹理宽度
     * @param height        待转化纹理高度
     * @return 转化后的纹理ID，未创建时返回上一次的纹理ID
     */
    public int setInputTextureOESId(int textureId_OES, int width, int height, float[] vertexMatrix, int type) {
        if (mNativeClassId > 0) {
            textureId = nativeSetInputTextureOESId(mNativeClassId, textureId_OES, width, height, vertexMatrix, type);
            // A non-positive id is logged but still stored and returned, so the next call with no
            // handle returns that same value.
            if (textureId <= 0) {
                if (mLogModel != null) {
                    mLogModel.setLogDic(mLogModel.WBGPUImageEffectError_OESTo2D, "In the class WBGPUImageTextureOESTo2D. setInputTextureOESId() error!纹理ID：" + textureId);
                }
            }

        }
        return textureId;
    }
}
