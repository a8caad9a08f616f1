/*
 * Wraps one camera backend, chosen once from the config (Camera1 or Camera2), and runs the session
 * work (open, close, switch, release, picture, record start and stop, surface resize) on a
 * dedicated handler thread so these calls don't block the caller. Effects, zoom, beauty, flash,
 * focus and the other setters call the backend directly on the caller's thread. Each queued
 * request first removes any pending message of its own kind, so only the latest request of each
 * kind waits in the queue. After release the session thread's looper quits, and requests sent
 * later are not processed.
 */
package com.sina.weibo.camerakit.capture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.commonfilter.WBCameraCropFilter;
import com.sina.weibo.camerakit.effectfilter.materialeffect.WBCameraMaterial;
import com.sina.weibo.camerakit.utils.WBMessage;
import com.sina.weibo.camerakit.utils.WBSize;

import java.util.HashMap;

public class WBCameraManager {
    /**
     * Camera-session codes sit in the 0x01xx range and recording codes in 0x02xx; the handler
     * dispatches on these values only.
     */
    private static final int MESSAGE_OPEN_CAMERA      = 0x0100;
    private static final int MESSAGE_CLOSE_CAMERA     = 0x0101;
    private static final int MESSAGE_SWITCH_CAMERA    = 0x0102;
    private static final int MESSAGE_RELEASE_CAMERA   = 0x0104;
    private static final int MESSAGE_TAKE_PICTURE     = 0x0105;
    private static final int MESSAGE_SURFACE_CHANGED  = 0x0106;

    private static final int MESSAGE_START_RECORD   = 0x0201;
    private static final int MESSAGE_STOP_RECORD    = 0x0202;


    /**
     * Fixed for the manager's lifetime; switching SDK type needs a new manager.
     */
    private final WBICamera mCamera;
    private final CameraSessionHandler mCameraSessionHandler;
    private final CameraConfig mConfig;

    public WBCameraManager(Context context, WBCameraSessionCallBack callback, CameraConfig config) {
        mConfig = config;
        // Only CAMERA1 selects the Camera1 backend; any other SDK type falls through to Camera2.
        if (mConfig.getSdkType() == CameraConfig.CameraSDKType.CAMERA1) {
            mCamera = new WBCamera1Impl(context, mConfig, callback);
        }  else {
            mCamera = new WBCamera2Impl(context, mConfig, callback);
        }
        // The thread is reachable only through the handler's looper, so it ends only when release
        // quits that looper; getLooper waits until the started thread has prepared it.
        HandlerThread mHandlerThread = new HandlerThread("cameraSessionThread");
        mHandlerThread.start();
        mCameraSessionHandler = new CameraSessionHandler(mHandlerThread.getLooper());
    }

    public void addEffect(WBEffect effect) {
        mCamera.addEffect(effect);
    }

    public void changeCameraSize(int outWidth, int outHeight) {
        Message message = mCameraSessionHandler.obtainMessage();
        message.what = MESSAGE_SURFACE_CHANGED;
        message.arg1 = outWidth;
        message.arg2 = outHeight;
        // Dropping a still-pending resize collapses a burst, e.g. 720x1280 then 1080x1920 sent
        // before the thread runs leaves only 1080x1920 to be applied.
        mCameraSessionHandler.removeMessages(MESSAGE_SURFACE_CHANGED);
        mCameraSessionHandler.sendMessage(message);
    }

    public void changeZoom(float zoom) {
        mCamera.changeZoom(zoom);
    }

    public void closeCamera() {
        Message message = mCameraSessionHandler.obtainMessage();
        message.what = MESSAGE_CLOSE_CAMERA;
        mCameraSessionHandler.removeMessages(MESSAGE_CLOSE_CAMERA);
        mCameraSessionHandler.sendMessage(message);
    }

    public void disableBeauty() {
        mCamera.disableBeauty();
    }

    public void enableBeauty(HashMap<String, Object> map) {
        mCamera.enableBeauty(map);
    }

    public void enableDuet(String duetMediaPath, long startTimeMS) {
        mCamera.enableDuet(duetMediaPath, startTimeMS);
    }

    public int getCameraId() {
        if (mCamera != null) {
            return mCamera.getCameraId();
        } else {
            return -1;
        }
    }

    /**
     * First line is the string form of the encoding size, followed by the backend's own debug
     * text.
     */
    public String getDebugInfo() {
        String debugInfo = mCamera.getEncodingSize() + "\n";
        debugInfo += mCamera.getDebugInfo();
        return debugInfo;
    }

    public WBSize getEncodingSize() {
        return mCamera.getEncodingSize();
    }

    public int getOrientation() {
        return mCamera.getOrientation();
    }

    public void initBgmPlayer(WBCameraBgmPlayer.CameraBgmPlayerParam param) {
        mCamera.initBgmPlayer(param);
    }

    /**
     * A null surface is ignored without queuing anything; the camera id travels in arg1 and the
     * surface in obj.
     */
    public void openCamera(int cameraId, SurfaceTexture surface) {
        if (surface == null) {
            return;
        }

        Message message = mCameraSessionHandler.obtainMessage();
        message.what = MESSAGE_OPEN_CAMERA;
        message.arg1 = cameraId;
        message.obj = surface;
        // A newer open request replaces a pending one, so only the last id and surface are used.
        mCameraSessionHandler.removeMessages(MESSAGE_OPEN_CAMERA);
        mCameraSessionHandler.sendMessage(message);
    }

    public void releaseCamera() {
        Message message = mCameraSessionHandler.obtainMessage();
        message.what = MESSAGE_RELEASE_CAMERA;
        mCameraSessionHandler.removeMessages(MESSAGE_RELEASE_CAMERA);
        mCameraSessionHandler.sendMessage(message);
    }

    public void removeEffect(WBEffect effect) {
        mCamera.removeEffect(effect);
    }

    public void seekDuetPlayer(long seekPosition) {
        mCamera.seekDuetPlayer(seekPosition);
    }

    public void setBackground(boolean isBackground) {
        mCamera.setBackground(isBackground);
    }

    public void setCameraOutputSize(WBCameraConstant.CameraOutSizeRatio ratio) {
        mCamera.setCameraOutputSize(ratio);
    }

    public void setCustomEvent(int customEvent, float anchorX, float anchorY) {
        mCamera.setCustomEvent(customEvent, anchorX, anchorY);
    }

    public void setCustomParams(HashMap<String, Object> params) {
        mCamera.setCustomParams(params);
    }

    public void setFlash(boolean toOpenFlash) {
        mCamera.setFlash(toOpenFlash);
    }

    public void setFocus(float x, float y, int previewWidth, int previewHeight) {
        // In render-up mode the y coordinate is shifted by the offset cropped from the 1280-high texture
        float cropY = 0.0f;
        if (mConfig.getPreviewMode() == WBGLRenderer.PreviewMode.PREVIEW_RENDER_UP_MODE) {
            for (WBEffect effect : mCamera.getEffects()) {
                if (effect instanceof WBCameraCropFilter) {
                    // Offsets add up over every crop filter in the effect list; one filter with
                    // output height 960 shifts y by (1280 - 960) / 2 = 160.
                    cropY += (1280 - ((WBCameraCropFilter)effect).getOutHeight())/2;
                }
            }
        }
        // Runs on the caller's thread, not through the session queue, so it can reach the backend
        // before a queued open or switch has run.
        mCamera.setFocus(x, y + cropY, previewWidth, previewHeight);
    }

    public void setMakeUpParams(HashMap<String, Object> makeupParams) {
        mCamera.setMakeUpParams(makeupParams);
    }

    public void setMaterial(WBCameraMaterial material) {
        mCamera.setMaterial(material);
    }

    public void setPreviewMode(WBGLRenderer.PreviewMode previewMode) {
        // The config is updated as well because setFocus reads the preview mode from it to decide
        // whether to apply the crop offset.
        mConfig.setPreviewMode(previewMode);
        mCamera.setPreviewMode(previewMode);
    }

    public void setWTCosmeticPath(String cosmeticPath) {
        mCamera.setWTCosmeticPath(cosmeticPath);
    }

    public void setZoom(float zoom) {
        mCamera.setZoom(zoom);
    }

    public void startRecord(WBCameraRecorder.CameraRecorderParam recordParam) {
        // A null parameter is ignored without queuing a start.
        if (recordParam == null) {
            return;
        }

        Message message = mCameraSessionHandler.obtainMessage();
        message.what = MESSAGE_START_RECORD;
        message.obj = recordParam;
        mCameraSessionHandler.removeMessages(MESSAGE_START_RECORD);
        mCameraSessionHandler.sendMessage(message);
    }

    public void stopRecord() {
        Message message = mCameraSessionHandler.obtainMessage();
        message.what = MESSAGE_STOP_RECORD;
        mCameraSessionHandler.removeMessages(MESSAGE_STOP_RECORD);
        mCameraSessionHandler.sendMessage(message);
    }

    public void switchCamera() {
        Message message = mCameraSessionHandler.obtainMessage();
        message.what = MESSAGE_SWITCH_CAMERA;
        mCameraSessionHandler.removeMessages(MESSAGE_SWITCH_CAMERA);
        mCameraSessionHandler.sendMessage(message);
    }

    public void takePicture(String imagePath) {
        Message message = mCameraSessionHandler.obtainMessage();
        message.what = MESSAGE_TAKE_PICTURE;
        message.obj = imagePath;
        mCameraSessionHandler.removeMessages(MESSAGE_TAKE_PICTURE);
        mCameraSessionHandler.sendMessage(message);
    }


    /**
     * Handles messages one at a time on the session thread, so queued operations reach the backend
     * in the order they were sent, apart from stop-record, which is moved to its own thread.
     */
    private class CameraSessionHandler extends Handler {

        public CameraSessionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_OPEN_CAMERA:
                    // The type check guards the cast; a message without a SurfaceTexture is
                    // dropped.
                    if (msg.obj instanceof SurfaceTexture) {
                        mCamera.openCamera(msg.arg1, (SurfaceTexture) msg.obj);
                    }
                    break;
                case MESSAGE_CLOSE_CAMERA:
                    mCamera.closeCamera();
                    break;
                case MESSAGE_RELEASE_CAMERA:
                    mCamera.releaseCamera();
                    // quitSafely still lets messages that were already due be handled, then the
                    // thread ends and later sendMessage calls are not delivered.
                    getLooper().quitSafely();
                    break;
                case MESSAGE_START_RECORD:
                    mCamera.startRecord((WBCameraRecorder.CameraRecorderParam) msg.obj);
                    break;
                case MESSAGE_STOP_RECORD:
                    // Stopping runs on a fresh thread so the session thread stays free; it can
                    // therefore overlap with session messages handled after it, with no ordering
                    // between them.
                    new Thread(() -> {
                        mCamera.stopRecord();
                    }).start();
                    break;
                case MESSAGE_TAKE_PICTURE:
                    // The path is passed through as sent, including null.
                    mCamera.takePicture((String)msg.obj);
                    break;
                case MESSAGE_SWITCH_CAMERA:
                    mCamera.switchCamera();
                    break;
                case MESSAGE_SURFACE_CHANGED:
                    // Width arrives in arg1 and height in arg2, as set by changeCameraSize.
                    mCamera.setSurfaceSize(msg.arg1, msg.arg2);
                    break;
            }
        }
    }

    /**
     * Adds nothing to WBMessage.MessageHandler; the constructor hands the callback to the chosen
     * backend.
     */
    public interface WBCameraSessionCallBack extends WBMessage.MessageHandler {}
}
