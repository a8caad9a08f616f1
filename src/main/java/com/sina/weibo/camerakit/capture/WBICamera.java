/*
 * Abstract camera front end that joins a camera source, which drives the hardware, to a
 * choreographer, which owns rendering, effects and recording. openCamera sets up the renderer on
 * the caller's SurfaceTexture first, then opens the camera in the choreographer and starts the
 * source with the choreographer's camera id. The shared callback links the two sides on the GL
 * path: each new texture frame requests a render, and the source's GL lock is set up and later
 * counted down once it has the render texture. mCameraStatus guards open, close and switch. Most
 * other public methods forward directly, and results go to mSessionCallBack as WBMessage codes
 * posted on the main thread.
 */
package com.sina.weibo.camerakit.capture;

import android.graphics.SurfaceTexture;
import android.util.Log;

import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.materialeffect.WBCameraMaterial;
import com.sina.weibo.camerakit.utils.WBMessage;
import com.sina.weibo.camerakit.utils.WBSize;

import java.util.HashMap;
import java.util.List;

public abstract class WBICamera {
    /**
     * Lifecycle guard: Default before the first open or after a failed open, Start while open,
     * Stop after a close or during a switch.
     */
    enum CameraStatus {
        Default,
        Start,
        Stop
    }

    protected WBICameraSource mCameraSource;
    protected WBCameraChoreographer mCameraChoreographer;
    protected WBCameraManager.WBCameraSessionCallBack mSessionCallBack;
    protected CameraStatus mCameraStatus = CameraStatus.Default;
    protected SurfaceTexture mSurfaceTexture;
    protected float mZoom;
    /**
     * onInitRender calls initGlLock, and onRenderCreate calls countDownGlLock only after
     * setSurfaceTexture, so the source already has the render texture when the lock is counted
     * down.
     */
    protected final WBCameraChoreographer.CameraCallback mCameraCallback = new WBCameraChoreographer.CameraCallback() {
        @Override
        public void onDrawFrame() {
            // Posts message code 10001 once per drawn frame.
            new WBMessage(10001).postOnMainThread(mSessionCallBack);

        }

        @Override
        public void onInitRender() {
            mCameraSource.initGlLock();
        }

        @Override
        public void onRenderCreate() {
            // Every new frame on the texture source asks the renderer to redraw; the null check
            // covers a renderer that does not exist yet.
            mCameraChoreographer.getTextureSource().setOnFrameCallback(surfaceTexture -> {
                if (mCameraChoreographer.getRender() != null) {
                    mCameraChoreographer.getRender().requestRender();
                }
            });
            mCameraSource.setSurfaceTexture((mCameraChoreographer.getTextureSource().getSurfaceTexture()));
            mCameraSource.countDownGlLock();
        }

        @Override
        public void onRecordStart(boolean result) {
            // Passes the recording-start result on as message code 10005.
            new WBMessage(10005).setResult(result).postOnMainThread(mSessionCallBack);
        }
    };

    abstract void changeZoom(float zoom);

    abstract void takePicture(String filePath);

    /**
     * Returns at once if already started; status becomes Start before the steps run, and the order
     * is renderer, then choreographer camera, then source with the choreographer's id.
     */
    public void openCamera(int cameraId, SurfaceTexture surfaceTexture) {
        if (mCameraStatus == CameraStatus.Start) {
            return;
        }
        mSurfaceTexture = surfaceTexture;
        try {
            mCameraStatus = CameraStatus.Start;
            mCameraChoreographer.initRender(surfaceTexture);
            mCameraChoreographer.openCamera(cameraId);
            mCameraSource.start(mCameraChoreographer.getCameraId());
            // The preview size becomes the renderer's input size only when the source reports one.
            if (mCameraSource.getPreviewSize() != null) {
                mCameraChoreographer.getRender().setInputSize(mCameraSource.getPreviewSize());
            }
        }  catch (Exception e) {
            Log.e("WBICamera", "openCamera failed", e);
            mCameraStatus = CameraStatus.Default;
            mCameraChoreographer.closeCamera();
            mCameraSource.stop();
        }
    }

    public void setSurfaceSize(int width,int height){
        mCameraChoreographer.onSurfaceChanged(width,height);
    }
    
    public void setPreviewMode(WBGLRenderer.PreviewMode mode){
        mCameraChoreographer.setPreviewMode(mode);

    }
    /**
     * Status is set to Stop so the Start guard in openCamera lets the reopen through, reusing the
     * SurfaceTexture stored by the last openCamera and the id the choreographer just switched to.
     */
    public void switchCamera() {
        mCameraChoreographer.switchCamera();
        mCameraSource.stop();
        mCameraStatus = CameraStatus.Stop;
        openCamera(mCameraChoreographer.getCameraId(), mSurfaceTexture);
    }

    /**
     * Acts only when started; any running recording is stopped, posting code 10006, before the
     * source stops.
     */
    public void closeCamera() {
        if (mCameraStatus != CameraStatus.Start) {
            return;
        }
        mCameraStatus = CameraStatus.Stop;
        mCameraChoreographer.closeCamera();
        stopRecord();
        mCameraSource.stop();
    }

    /**
     * Releases both sides without checking status.
     */
    public void releaseCamera(){
        mCameraSource.release();
        mCameraChoreographer.releaseCamera();
    }
    public void setFocus(float x, float y, int width, int height) {
        mCameraSource.setFocus(x, y, width, height);
    }

    public void setZoom(float zoom) {
        // Keeps the last requested zoom.
        mZoom = zoom;
        mCameraSource.setZoom(zoom);
    }

    public void setFlash(boolean on) {
        mCameraSource.setFlash(on);
    }

    /**
     * True only when the effect list is non-null and non-empty.
     */
    public boolean hasEffect(){
        return mCameraChoreographer.getEffect() != null && mCameraChoreographer.getEffect().size() > 0;
    }

    public void setWTCosmeticPath(String path) {
        mCameraChoreographer.setWTCosmeticPath(path);
    }


    public void enableBeauty(HashMap<String, Object> param) {
        mCameraChoreographer.enableBeauty(param);
    }

    public void disableBeauty() {
        mCameraChoreographer.disableBeauty();
    }

    public void addEffect(WBEffect effect) {
        mCameraChoreographer.addEffect(effect);
    }

    public void removeEffect(WBEffect effect) {
        mCameraChoreographer.removeEffect(effect);
    }

    public List<WBEffect> getEffects() {
        return mCameraChoreographer.getEffect();
    }

    public void setCustomParams(HashMap<String, Object> params) {
        mCameraChoreographer.setCustomParams(params);
    }

    public void setMakeUpParams(HashMap<String, Object> params) {
        mCameraChoreographer.setMakeUpParams(params);
    }

    public void setMaterial(WBCameraMaterial material) {
        mCameraChoreographer.setMaterial(material);
    }

    public void initBgmPlayer(WBCameraBgmPlayer.CameraBgmPlayerParam param) {
        mCameraChoreographer.initPlayer(param);
    }

    public void enableDuet(String duetPath, long start) {
        mCameraChoreographer.enableDuet(duetPath, start);
    }


    public void seekDuetPlayer(long time) {
        mCameraChoreographer.seekDuetPlayer(time);
    }

    public void startRecord(WBCameraRecorder.CameraRecorderParam param) {
        mCameraChoreographer.startRecord(param);
    }

    /**
     * Returns false and posts nothing when not recording; otherwise posts the stop result as code
     * 10006 and returns it.
     */
    public boolean stopRecord() {
        if (!mCameraChoreographer.isRecording()){
            return false;
        }
        boolean result = mCameraChoreographer.stopRecord();
        new WBMessage(10006).setResult(result).postOnMainThread(mSessionCallBack);
        return result;
    }

    public void setCameraOutputSize(WBCameraConstant.CameraOutSizeRatio size){
        mCameraChoreographer.setCameraRatio(size);
    }

    public int getCameraId() {
        return mCameraChoreographer.getCameraId();
    }


    public int getOrientation() {
        return mCameraChoreographer.getOrientation();
    }

    public void setCustomEvent(int code, float value1, float value2) {
        mCameraChoreographer.setCustomEvent(code, value1, value2);
    }

    /**
     * Null until the choreographer has a renderer.
     */
    public WBSize getEncodingSize() {
        if (mCameraChoreographer.getRender() != null) {
            return mCameraChoreographer.getRender().getOutputSize();
        }
        return null;
    }

    public void setBackground(boolean backGround){
        mCameraChoreographer.setBackground(backGround);
    }

    public String getDebugInfo(){
        return mCameraChoreographer.getDebugInfo();
    }

}
