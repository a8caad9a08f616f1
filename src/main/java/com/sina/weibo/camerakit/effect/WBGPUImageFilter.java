/*
 * Wraps a native GPU image filter, addressed by the handle mNativeClassId, behind Java methods
 * that create it, link it to other filters, set up shaders, set uniforms and properties, and
 * render one frame. Each call checks that the handle is nonzero and forwards to a native method.
 * When the handle is zero or the native call returns false, the call records an error code and
 * message in the optional statistic model instead of throwing. processTexture2DId is the per-frame
 * path: it sets the input size and texture at index 0, renders, reads the output size and fills a
 * shared result object. Helper methods upload bitmaps from assets or files into GL textures, and
 * releaseFilter frees the native filter and the display view.
 */
package com.sina.weibo.camerakit.effect;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.sina.weibo.camerakit.effectTools.WBCameraFilterStatisticModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * JNI interface class
 */

public class WBGPUImageFilter extends WBGPUImageBase {

    /**
     * Stores the statistic model, which may be null; every error path below checks it before
     * logging. Also creates the result object that processTexture2DId refills on each frame, and
     * creates a show view only when none is present yet.
     */
    public WBGPUImageFilter(WBCameraFilterStatisticModel logModel){
        this.mLogModel = logModel;
        mWbgpuImageResult = new WBGPUImageResult();
        if (mShowView == null) {
            mShowView = new WBGPUImageShowView();
        }
    }

    /**
     * Links this filter to another filter's native handle. Failures and a missing handle are only
     * logged, so the caller gets no return value. The other filter's handle is read at call time,
     * so a filter that is not created yet is passed as its current, possibly zero, handle.
     */
    public void addTarget(WBGPUImageFilter filter) {
        if (mNativeClassId != 0) {
            if (!nativeAddTarget(mNativeClassId, filter.getNativeClassId())){
                if (this.mLogModel!= null){
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_AddTageet, "In the class WBGPUImageBase。addTarget() error!");
                }
            }
        } else {
            if (this.mLogModel!= null){
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageBase。not create filter error!");
            }
        }
    }

    /**
     * Creates a native filter with no config. A returned handle of 0 means creation failed, and
     * every later call then takes the logging-only branch.
     */
    public void createEmptyFilterItem(){
        this.mNativeClassId = nativeCreateEmptyFilterItem();
        if (this.mNativeClassId == 0) {
            if (this.mLogModel!= null){
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Works like createFilterParserItem but also keeps the Context, which loadAssetsDate and
     * loadAssetsImgTexture need to reach the AssetManager. In the code shown, this is the only
     * place mContext is assigned.
     */
    public void createFilterParseAssetsItem(final String configPath, Context context){
        this.mContext = context;
        this.mNativeClassId = nativeCreateFilterParserAssetsItem(configPath);
        if (this.mNativeClassId == 0) {
            if (this.mLogModel!= null){
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Builds the native filter from the config at configPath. No Context is stored here, so the
     * asset loaders need createFilterParseAssetsItem instead.
     */
    public void createFilterParserItem(final String configPath) {
        this.mNativeClassId = nativeCreateFilterParserItem(configPath);
        if (this.mNativeClassId == 0) {
            if (this.mLogModel!= null){
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Draws a texture through the show view, always passing 0 as the second argument and -1 as the
     * last. After releaseFilter has nulled mShowView, the call returns without drawing.
     */
    public void displayTexture2D(int textureID, int surfaceWidth, int surfaceHeight, int angle){
        if (this.mShowView == null){
            return;
        }
        this.mShowView.showView(textureID, 0, surfaceWidth, surfaceHeight, angle, -1);
    }

    /**
     * Asks the native side to set up its default shader program. A false return is logged as a
     * program link error.
     */
    public void initShader(){
        if (this.mNativeClassId != 0) {
            if (!nativeInitDefautShader(this.mNativeClassId)){
                if (this.mLogModel!= null){
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_ProgramLink, "In the class WBGPUImageFilter。initShader() error!");
                }
            }
        } else {
            if (this.mLogModel!= null){
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Supplies both vertex and fragment shader source. Unlike the other methods, this guard
     * requires a positive handle, so a negative handle is treated like an uncreated filter and
     * only logged.
     */
    public void initialShaderText(String vs, String fs){
        if (this.mNativeClassId > 0) {
            if (!nativeInitVSAndFS(this.mNativeClassId, vs, fs)){
                if (this.mLogModel!= null){
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_ProgramLink, "In the class WBGPUImageFilter。initialShaderText() error!");
                }
            }
        } else {
            if (this.mLogModel!= null){
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Reads a text asset through mContext, which must already be set by
     * createFilterParseAssetsItem. A line break is appended after each line, so "a\r\nb" comes
     * back as "a\nb\n" with a trailing newline. It returns null when there is no AssetManager or
     * the reader is not ready at first. An IOException returns whatever text was read so far,
     * which may be empty.
     */
    public String loadAssetsDate(String fileName){
        StringBuilder sb = new StringBuilder();
        try{
            AssetManager am = mContext.getAssets();
            if (am != null){
                BufferedReader bfReader = null;
                InputStreamReader  isReader = null;
                isReader = new InputStreamReader(am.open(fileName));
                try {
                // ready() only reports whether a read would not block. This check therefore
                // chooses between reading and returning null before any data has been read.
                if (isReader.ready()){
                    bfReader = new BufferedReader(isReader);
                    String line;
                    while ((line = bfReader.readLine()) != null){
                        sb.append(line + "\n");
                    }
                    bfReader.close();
                    isReader.close();
                }else{
                    // This null return still passes through the finally block below, so the stream
                    // reader is closed on this path too.
                    return null;
                }
                } finally {
                    isReader.close();
                }
            }else{
                return null;
            }
        }catch (IOException e){
            // An exception from opening the asset lands here with nothing read, which gives an
            // empty string rather than null.
            return sb.toString();
        }
        return sb.toString();
    }

    /**
     * Uploads an image asset as a GL_TEXTURE_2D and returns its texture name. It must run on a
     * thread with a current GL context. If opening or decoding fails, the exception is swallowed
     * and a texture is still generated and configured, but it gets no image data.
     */
    public int loadAssetsImgTexture(String imgPath){
        int texture_id;
        Resources res = mContext.getResources();
        AssetManager asset = res.getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = asset.open(imgPath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
        }
        // glGenTextures fills the one-element array with a fresh texture name, which becomes the
        // return value.
        int[] textureids = new int[1];
        GLES20.glGenTextures(1,textureids,0);
        texture_id = textureids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_id);

        // Set filtering
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // Linear filtering without mipmaps means no mipmap chain has to be generated after the
        // upload.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // Set filtering GL_CLAMP_TO_EDGE else REPEAT
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        // In OpenGL ES 2.0 a non-power-of-two texture is only complete with clamp-to-edge wrapping
        // and no mipmap filtering. These settings let camera-sized images such as 1280x720 sample
        // correctly.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if (bitmap != null){
            // texImage2D copies the bitmap's pixels into the bound texture at mip level 0. After
            // that the Bitmap is no longer needed.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        // Unbinding resets the binding to 0, so later GL code does not change this texture by
        // accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (bitmap != null){
            // Recycling frees the bitmap's pixel memory right away, while the GL texture keeps its
            // own copy.
            bitmap.recycle();
        }
        return texture_id;
    }

    /**
     * Does the same upload as loadAssetsImgTexture but decodes from a file path and needs no
     * Context. A missing file skips decoding, and the method still returns a generated texture
     * name without image data.
     */
    public int loadImgTexture(String imgPath){
        int texture_id;
        File file = new File(imgPath);
        Bitmap bitmap = null;
        if (file.exists()){
            bitmap = BitmapFactory.decodeFile(imgPath);
        }
        int[] textureids = new int[1];
        GLES20.glGenTextures(1,textureids,0);
        texture_id = textureids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_id);

        // Set filtering
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // Uses the same linear filtering and clamp-to-edge wrapping as the asset loader, for the
        // same non-power-of-two reason.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // Set filtering GL_CLAMP_TO_EDGE else REPEAT
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if (bitmap != null){
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (bitmap != null){
            bitmap.recycle();
        }
        return texture_id;
    }

    /**
     * Maps a native error code to a statistic model error id and logs it with the given message.
     * Nothing is logged when no model is set. For example, code 3 maps to InputSizeZero. Any code
     * outside 0 to 6, such as 9, keeps the Unkownn id set before the switch.
     */
    public void nativeErrorCallBack(int errorCode, String errorString){
        if (this.mLogModel != null){
            int errorId = this.mLogModel.WBGPUImageEffectError_Unkownn;
            String error = errorString;
            if (errorString.equals("未知错误")){
                error = "未知错误";
            }
            switch (errorCode){
                case 0:{
                    errorId = this.mLogModel.WBGPUImageEffectError_ProgramLink;
                    break;
                }
                case 1:{
                    errorId = this.mLogModel.WBGPUImageEffectError_CheckFramebufferStatus;
                    break;
                }
                case 2:{
                    errorId = this.mLogModel.WBGPUImageEffectError_DrawNoTexture;
                    break;
                }
                case 3:{
                    errorId = this.mLogModel.WBGPUImageEffectError_InputSizeZero;
                    break;
                }
                case 4:{
                    errorId = this.mLogModel.WBGPUImageEffectError_RegisterPropertyRepeat;
                    break;
                }
                case 5:{
                    errorId = this.mLogModel.WBGPUImageEffectError_SetPropertyFail;
                    break;
                }
                case 6:{
                    errorId = this.mLogModel.WBGPUImageEffectError_GetPropertyFail;
                    break;
                }
                default:{
                    break;
                }
            }
            this.mLogModel.setLogDic(errorId, error);
        }
    }

    /**
     * Renders from the input set at textureIndex and returns the native result, which
     * processTexture2DId uses as the output texture id. The value -1 marks a failed render, and it
     * is also returned when no handle exists.
     */
    protected int newFrameReadyAtTime(int textureIndex){
        int result = -1;
        if (this.mNativeClassId != 0) {
            result = nativeNewFrameReadyAtTime(mNativeClassId, textureIndex);
            if (result == -1) {
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_DrawNoTexture, "In the class WBGPUImageFilter。newFrameReadyAtTime() error!");
                }
            }
        } else {
            if (this.mLogModel!= null){
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
        return result;
    }

    /**
     * Per-frame entry point, bracketed by beginFrame and endFrame on the model. With a handle, it
     * sets the input size and texture at index 0, renders, and reads the output size as an array
     * of width then height. Without a handle, the input passes through: a 1280x720 frame returns
     * 1280x720 and the same texture id. Every call returns the same result object, overwritten by
     * the next call, and it is null after releaseFilter.
     */
    public WBGPUImageResult processTexture2DId(int textureId, int frameWidth, int frameHeight){
        if (this.mLogModel != null){
            this.mLogModel.beginFrame(frameWidth,frameHeight);
        }
        // 数据收集
        int outputTexture2DId = -1;
        if (mNativeClassId != 0) {
            // Both inputs are set on index 0 before rendering, because newFrameReadyAtTime(0)
            // draws from what index 0 holds at that moment.
            setInputSize(frameWidth,frameHeight, 0);
            setTexture2DId(textureId, 0);
            outputTexture2DId = newFrameReadyAtTime(0);
            // The output size comes from the native filter, not from the frame arguments.
            mProsessTextureSize = nativeGetFilterSize(mNativeClassId);
            mWbgpuImageResult.setWidth(mProsessTextureSize[0]);
            mWbgpuImageResult.setHeight(mProsessTextureSize[1]);
            mWbgpuImageResult.setTexture2DId(outputTexture2DId);
        } else {
            mWbgpuImageResult.setWidth(frameWidth);
            mWbgpuImageResult.setHeight(frameHeight);
            mWbgpuImageResult.setTexture2DId(textureId);
        }

        // outputTexture2DId stays -1 on the pass-through branch too, so a frame without a native
        // filter is still counted as a render error.
        if (this.mLogModel != null && outputTexture2DId == -1){
            this.mLogModel.errorRenderFrame();
        }
        if (this.mLogModel != null){
            this.mLogModel.endFrame();
        }
        return mWbgpuImageResult;
    }

    /**
     * Frees the native filter if one exists; otherwise it logs both a create error and a release
     * error. Either way the show view is released and the result object is dropped. After this,
     * displayTexture2D does nothing and processTexture2DId cannot be used.
     */
    public void releaseFilter(){
        if (mNativeClassId != 0) {
            nativeReleaseFilter(mNativeClassId);
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。releaseFilter() not create filter error!");
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_Release, "In the class WBGPUImageFilter。releaseFilter() not create filter error!");
            }
        }
        if (this.mShowView != null) {
            this.mShowView.releaseShowView();
            this.mShowView = null;
        }
        if (mWbgpuImageResult != null){
            mWbgpuImageResult = null;
        }
    }

    /**
     * Removes every link created by addTarget. A failure is logged as a remove-target error.
     */
    public void removeAlltargets(){
        if (this.mNativeClassId != 0) {
            if (!nativeRemoveAllTargets(mNativeClassId)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_RemoveTageet, "In the class WBGPUImageBase。removeAlltargets() error!");
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageBase。not create filter error!");
            }
        }
    }

    /**
     * Unlinks one filter by its current native handle, the reverse of the one-argument addTarget.
     */
    public void removeTarget(WBGPUImageFilter filter){
        if (this.mNativeClassId != 0) {
            if (!nativeRemoveTarget(mNativeClassId, filter.getNativeClassId())){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_RemoveTageet, "In the class WBGPUImageBase。removeTarget() error!");
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageBase。not create filter error!");
            }
        }
    }

    /**
     * Sets a float uniform by name. The value comes first and the name second, the reverse of the
     * other setters.
     */
    public void setFloat(float lookupIntensity, String lookuptype){
        if (this.mNativeClassId != 0) {
            if (!nativeSetFloat(this.mNativeClassId, lookupIntensity, lookuptype)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_SetPropertyFail, "In the class WBGPUImageFilter。setFloat() error!lookuptye：" + lookupIntensity);
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * The setters below share one pattern: they forward a name and its data to the native filter
     * and log a set-property failure when it returns false. Array lengths are not checked on the
     * Java side.
     */
    public void setFloatArray(String uniformValue, float[] uniformData){
        if (this.mNativeClassId != 0) {
            if (!nativeSetFloatArray(mNativeClassId, uniformValue, uniformData)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_SetPropertyFail, "In the class WBGPUImageFilter。setFloatVector() error!");
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Sets a named float property instead of a uniform. A false return is logged together with the
     * value.
     */
    public void setFloatProperty(String propertyName, float value){
        if (this.mNativeClassId != 0) {
            if (!nativeSetFloatProperty(mNativeClassId, propertyName, value)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_SetPropertyFail, "In the class WBGPUImageFilter。setFloatProperty() error!value：" + value);
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Passes the array for a vec3 uniform unchanged, with no length check here.
     */
    public void setFloatVec3(String uniformValue, float[] uniformData){
        if (this.mNativeClassId != 0) {
            if (!nativeSetFloatVec3(mNativeClassId, uniformValue, uniformData)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_SetPropertyFail, "In the class WBGPUImageFilter。setFloatVec3() error!");
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Passes the array for a vec4 uniform unchanged, like setFloatVec3.
     */
    public void setFloatVec4(String uniformValue, float[] uniformData){
        if (this.mNativeClassId != 0) {
            if (!nativeSetFloatVec4(mNativeClassId, uniformValue, uniformData)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_SetPropertyFail, "In the class WBGPUImageFilter。setFloatVec4() error!");
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Sets a named property from a float array.
     */
    public void setFloatVectorProperty(String propertyName, float[] array){
        if (this.mNativeClassId != 0) {
            if (!nativeSetFloatVectorProperty(mNativeClassId, propertyName, array)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_SetPropertyFail, "In the class WBGPUImageFilter。setFloatVectorProperty() error!value：" + array);
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Records the input size for slot textureIndex; processTexture2DId always uses slot 0. A
     * native failure is logged as an input-size-zero error.
     */
    protected void setInputSize(int textureWidth, int textureHeight, int textureIndex){
        if (this.mNativeClassId != 0) {
            if (!nativeSetInputSize(this.mNativeClassId, textureWidth, textureHeight, textureIndex)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_InputSizeZero, "In the class WBGPUImageFilter。setInputSize() error!");
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Sets an integer uniform by name, and logs the value when the native call fails.
     */
    public void setInt(String uniformValue, int uniformData){
        if (this.mNativeClassId != 0) {
            if (!nativeSetInteger(mNativeClassId, uniformValue, uniformData)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_SetPropertyFail, "In the class WBGPUImageFilter。setInt() error!uniformValue：" + uniformData);
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Sets a named integer property, the integer counterpart of setFloatProperty.
     */
    public void setIntProperty(String propertyName, int value){
        if (this.mNativeClassId != 0) {
            if (!nativeSetIntProperty(mNativeClassId, propertyName, value)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_SetPropertyFail, "In the class WBGPUImageFilter。setIntProperty() error!value：" + value);
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Sets a named property from an int array.
     */
    public void setIntVectorProperty(String propertyName, int[] array){
        if (this.mNativeClassId != 0) {
            if (!nativeSetIntVectorProperty(mNativeClassId, propertyName, array)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_SetPropertyFail, "In the class WBGPUImageFilter。setIntVectorProperty() error!value：" + array);
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Passes the model matrix array to the native filter unchanged, with no length check here.
     */
    public void setModelMatrix(float[] array){
        if (this.mNativeClassId != 0) {
            if(!nativeSetModelMatrix(mNativeClassId, array)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_SetPropertyFail, "In the class WBGPUImageFilter。setModelMatrix() error!");
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Sets a two-component uniform from two separate floats.
     */
    public void setPoint(String titlePointUniform, float mTilePoint0, float mTilePoint1){
        if (this.mNativeClassId != 0) {
            if (!nativeSetPoint(mNativeClassId, titlePointUniform, mTilePoint0, mTilePoint1)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_SetPropertyFail, "In the class WBGPUImageFilter。setPoint() error!");
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Uses the same two-float shape as setPoint, here for a width and height pair.
     */
    public void setSize(String imageHeightFactorUniform, float backgroudWidth, float backgroudHeight){
        if (this.mNativeClassId != 0) {
            if (!nativeSetSize(mNativeClassId, imageHeightFactorUniform, backgroudWidth, backgroudHeight)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_SetPropertyFail, "In the class WBGPUImageFilter。setSize() error!");
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Sets a named string property. Failures use the set-property error code.
     */
    public void setStringProperty(String propertyName, String value){
        if (this.mNativeClassId != 0) {
            if (!nativeSetStringProperty(mNativeClassId, propertyName, value)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_SetPropertyFail, "In the class WBGPUImageFilter。setFloatProperty() error!value：" + value);
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

    /**
     * Binds an input texture to slot textureIndex. A rejection is logged as a draw-without-texture
     * error that includes the texture id.
     */
    protected void setTexture2DId(int textureId, int textureIndex){
        if (this.mNativeClassId != 0) {
            if (!nativeSetInputTextureId(mNativeClassId, textureId, textureIndex)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_DrawNoTexture, "In the class WBGPUImageFilter。setTexture2DId() error!纹理ID：" + textureId);
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }


    /**
     * Works like the one-argument addTarget but also passes index to the native link call.
     * Failures are logged with the same add-target code.
     */
    public void addTarget(WBGPUImageFilter filter, int index) {
        if (mNativeClassId != 0) {
            if (!nativeAddTarget1(mNativeClassId, filter.getNativeClassId(), index)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_AddTageet, "In the class WBGPUImageBase。addTarget1() error!");
                }
            }
        } else {
            if (this.mLogModel!= null){
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageBase。not create filter error!");
            }
        }
    }

    /**
     * Variant that takes only fragment shader source. Unlike the two-argument form, it accepts any
     * nonzero handle.
     */
    public void initialShaderText(String fs){
        if (this.mNativeClassId != 0) {
            if (!nativeInitialFs(mNativeClassId, fs)){
                if (this.mLogModel != null) {
                    this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_ProgramLink, "In the class WBGPUImageFilter。initialShaderText() error!");
                }
            }
        } else {
            if (this.mLogModel != null) {
                this.mLogModel.setLogDic(this.mLogModel.WBGPUImageEffectError_CreateFilter, "In the class WBGPUImageFilter。not create filter error!");
            }
        }
    }

}
