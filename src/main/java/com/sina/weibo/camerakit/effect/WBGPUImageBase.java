/*
 * Shared base for the GPU image classes: it loads wb3dmodel and declares the native calls for show
 * views, filters, filter groups, YUV and OES textures, plus the fields that subclasses fill in.
 * Most native calls take a long handle that identifies a native object; a subclass stores its own
 * handle in mNativeClassId and passes it on each call. What counts as a bad handle depends on the
 * subclass: WBGPUImageFilterGroup accepts only positive values, while WBGPUImageShowView treats -1
 * as absent.
 */
package com.sina.weibo.camerakit.effect;

import android.content.Context;

import com.sina.weibo.camerakit.effectTools.WBCameraFilterStatisticModel;

public abstract class WBGPUImageBase {
    /**
     * Orientation codes numbered 0 to 7, for callers that pass an orientation or rotation value to
     * native code.
     */
    public final static int NoRotation = 0;
    public final static int RotateLeft = 1;
    public final static int RotateRight = 2;
    public final static int FlipVertical = 3;
    public final static int FlipHorizontal = 4;
    public final static int RotateRightFlipVertical = 5;
    public final static int RotateRightFlipHorizontal = 6;
    public final static int Rotate180 = 7;
    protected Context mContext;
    /**
     * Starts at 0, which fails the positive-handle checks in WBGPUImageFilterGroup, until a
     * subclass constructor stores a handle from native code.
     */
    protected long mNativeClassId = 0;
    protected int mTexture2DId;
    protected int mWidth;
    protected int mHeight;
    /**
     * Used by WBGPUImageFilterGroup to draw its output, and set to null there on release.
     */
    protected WBGPUImageShowView mShowView;
    /**
     * WBGPUImageFilterGroup reuses one instance for every frame, so each frame overwrites the
     * previous result's fields.
     */
    protected WBGPUImageResult mWbgpuImageResult;
    /**
     * Holds the two values from nativeGetFilterGrouptextureSize, read as width at index 0 and
     * height at index 1.
     */
    protected int[] mProsessTextureSize;
    /**
     * Each use in WBGPUImageFilterGroup and WBGPUImageShowView checks it for null first.
     */
    protected WBCameraFilterStatisticModel mLogModel;
    //jni

    static {
        // Loaded when the class is first used, before any native method below can be called.
        System.loadLibrary("wb3dmodel");
    }
    /**
     * Creates a native show view and returns its handle; WBGPUImageShowView treats -1 as failure.
     */
    protected native long nativeInitShowView();
    protected native int nativeShowView(int inputTexture2DId, long nativeClassId, float ratio, int surfaceWidth, int surfaceHeight, int mirror, int checkFlag);

    protected native int nativeMatShowView(int inputTexture2DId, long nativeClassId, float[] matrix, int orientation, int flip, int fillMode);

    protected native void nativeVideoShowView(int inputTexture2DId, long nativeClassId, int surfaceWidth, int surfaceHeight, float ratio);

    protected native void nativeReleaseShowView(long nativeClassId);

    protected native boolean nativeInitVSAndFS(long nativeClassId, String nativeShaderVS, String nativeShaderFS);

    protected native boolean nativeInitialFs(long nativeClassId, String nativeShaderFS);

    protected native boolean nativeInitDefautShader(long classId);

    /**
     * Setters that address a value by name on the object behind the handle and return a boolean
     * result.
     */
    protected native boolean nativeSetIntProperty(long nativeClassId, String name, int value);

    protected native boolean nativeSetFloatProperty(long nativeClassId, String name, float value);

    protected native boolean nativeSetFloatVectorProperty(long nativeClassId, String name, float[] value);

    protected native boolean nativeSetIntVectorProperty(long nativeClassId, String name, int[] value);

    protected native boolean nativeSetStringProperty(long nativeClassId, String name, String value);

    protected native boolean nativeSetFloat(long nativeClassId, float value, String name);
    protected native boolean nativeSetPoint(long nativeClassId, String name, float Xpoint, float Ypoint);

    protected native boolean nativeSetSize(long nativeClassId, String name, float Width, float Height);

    protected native boolean nativeSetFloatArray(long nativeClassId, String name, float[] value);

    protected native boolean nativeSetFloatVec3(long nativeClassId, String name, float[] value);

    protected native boolean nativeSetFloatVec4(long nativeClassId, String name, float[] value);

    protected native boolean nativeSetInteger(long nativeClassId, String name, int value);

    protected native boolean nativeSetInputTextureId(long nativeClassId, int inputTexture2DId, int location);

    protected native boolean nativeSetInputSize(long nativeClassId, int width, int height, int inputFramebufferNLocation);

    protected native int nativeNewFrameReadyAtTime(long nativeClassId, int inputFramebufferNLocation);

    protected native void nativeReleaseFilter(long nativeClassId);
    protected native long nativeCreateFilterParserItem(String FilterParserPath);

    protected native long nativeCreateFilterParserAssetsItem(String assets);

    protected native long nativeCreateEmptyFilterItem();

    /**
     * Connect or disconnect a source object's output and a target; the variants with a
     * textureLocation also pass which input location of the target to use.
     */
    protected native boolean nativeAddTarget(long nativeSourceClassId, long nativeTargetClassId);

    protected native boolean nativeAddTarget1(long nativeSourceClassId, long nativeTargetClassId, int textureLocation);

    protected native boolean nativeRemoveTarget(long nativeSourceClassId, long nativeTargetClassId);

    protected native boolean nativeRemoveAllTargets(long nativeClassId);

    /**
     * Filter group calls used by WBGPUImageFilterGroup, where each member filter is identified by
     * its own handle.
     */
    protected native long nativeCreateFilterGroup();

    protected native int[] nativeGetFilterGrouptextureSize(long nativeClassId);

    protected native boolean nativeFilterGroupRelease(long nativeClassId);

    protected native boolean nativeFilterGroupRemoveAllTarget(long nativeClassId);

    protected native boolean nativeFilterGroupAddFilter(long nativeClassId, long nativeSourceClassId);
    protected native boolean nativeFilterGroupAddTarget(long nativeClassId, long nativeTargetClassId);

    protected native boolean nativeFilterGroupAddTarget1(long nativeClassId, long nativeTargetClassId, int textureLocation);

    protected native boolean nativeFilterGroupHasFilter(long nativeClassId, long nativeSourceClassId);

    protected native boolean nativeFilterGroupRemoveFilter(long nativeClassId, long nativeSourceClassId);

    protected native boolean nativeFilterGroupRemoveTarget(long nativeClassId, long nativeTargetClassId);

    protected native boolean nativeFilterGroupRemoveALLFilter(long nativeClassId);

    protected native boolean nativeFilterGroupSetInputTexture(long nativeClassId, int inputTexture2DId, int inputLocation);

    protected native boolean nativeFilterGroupSetInputSize(long nativeClassId, float widht, float height, int inputLocation);

    protected native boolean nativeFilterGroupSetModelMatrix(long nativeClassId, float[] teapotMatrix);

    /**
     * Returns a filter handle, which WBGPUImageFilterGroup maps back to its Java wrapper.
     */
    protected native long nativeFilterGroupGetTerminalFilter(long nativeClassId);

    protected native boolean nativeFilterGroupNewFrameReadyAtTime(long nativeClassId, int time, int position, int sequenceNumber);

    protected native int nativeFilterGroupTextureForOutput(long nativeClassId);

    protected native int[] nativeGetFilterSize(long nativeClassId);

    protected native boolean nativeSetModelMatrix(long nativeClassId, float[] teapotMatrix);

    /**
     * YUV-to-2D converters and OES texture objects each get their own handle from these create
     * calls and are freed by the matching release calls.
     */
    protected native long nativeCreateYUVTo2D();

    protected native boolean nativeReseaseYUV(long nativeClassId);


    protected native long nativeInitTextureOES();

    protected native void nativeReleaseTextureOES(long nativeClassId);

    protected native int nativeSetInputTextureOESId(long nativeClassId, int inputTexture2DId, int width, int height, float[] surfaceMatrix, int flag);

    protected native int nativeDrawYUV(long nativeClassId, int[] yuv, float[] ShapesVertices_Y, float[] ShapesVertices_UV, int Width, int height, int ox);

    /**
     * WBGPUImageFilterGroup uses this handle both to pass a filter to native calls and to match
     * filters in its list.
     */
    public long getNativeClassId() {
        return mNativeClassId;
    }

    /**
     * These setters only store the value; none of them passes it to native code.
     */
    protected void setWidth(int widht) {
        mWidth = widht;
    }

    protected void setHeight(int height) {
        mHeight = height;
    }

    protected void setTexture2DId(int Texture2DId) {
        mTexture2DId = Texture2DId;
    }
}
