/*
 * Java wrapper for one native show view that displays an input texture through native code, either
 * by ratio and surface size, by a transform matrix, or in a video mode. The handle is -1 when
 * there is no view: a failed create or releaseShowView leaves it at -1, and the drawing calls then
 * skip native code.
 */
package com.sina.weibo.camerakit.effect;

public class WBGPUImageShowView extends WBGPUImageBase {

    public WBGPUImageShowView() {
        // Replaces the base default of 0; only -1 counts as a failed create, matching every check
        // below.
        mNativeClassId = nativeInitShowView();
        if (mNativeClassId == -1) {
            if (mLogModel != null) {
                mLogModel.setLogDic(mLogModel.WBGPUImageEffectError_ShowView,
                        "In the class WBGPUImageShowView. create showView error!");
            }
        }
    }

    public void releaseShowView() {
        if (mNativeClassId != -1) {
            nativeReleaseShowView(mNativeClassId);
            // Reset to -1 so a second release logs an error instead of calling native release
            // again.
            mNativeClassId = -1;
        } else {
            if (mLogModel != null) {
                mLogModel.setLogDic(mLogModel.WBGPUImageEffectError_ShowView,
                        "In the class WBGPUImageShowView. no create showView error!");
            }
        }

    }

    public int showView(int inputTexture2DId, float ratio, int surfaceWidth, int surfaceHeight,
                        int checkFlag, int scaleType) {
        // Starts at -1, so this overload returns -1 both when there is no native view and when the
        // native draw fails.
        int result = -1;
        if (mNativeClassId != -1) {
            result = nativeShowView(inputTexture2DId, mNativeClassId, ratio, surfaceWidth, surfaceHeight,
                    checkFlag, scaleType);
            if (result == -1) {
                if (mLogModel != null) {
                    mLogModel.setLogDic(mLogModel.WBGPUImageEffectError_ShowView,
                            "In the class WBGPUImageShowView.showView() error!");
                }
                return -1;
            }
        }
        return result;
    }

    public void videoShowView(int inputTexture2DId, int surfaceWidth, int surfaceHeight, float ratio) {
        if (mNativeClassId != -1) {
            nativeVideoShowView(inputTexture2DId, mNativeClassId, surfaceWidth, surfaceHeight, ratio);
        } else {
            if (mLogModel != null) {
                mLogModel.setLogDic(mLogModel.WBGPUImageEffectError_ShowView,
                        "In the class WBGPUImageShowView.showView() error!");
            }
        }
    }

    public int showView(int inputTexture2DId, float[] surfaceMatrix, int orientation, int flip, int cropMode) {
        int result = -1;
        if (mNativeClassId != -1) {
            // cropMode is passed as the native fillMode argument.
            result = nativeMatShowView(inputTexture2DId, mNativeClassId, surfaceMatrix, orientation, flip, cropMode);
            if (result == -1) {
                if (mLogModel != null) {
                    mLogModel.setLogDic(mLogModel.WBGPUImageEffectError_ShowView,
                            "In the class WBGPUImageShowView.showView() error!");
                }
                return -1;
            }
        }
        return result;
    }
}
