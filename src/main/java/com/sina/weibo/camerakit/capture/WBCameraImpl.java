/*
 * Implements the camera session by splitting the work between a WBCameraChoroegrapher, which
 * handles render, recording, effects, duet and background music, and a WBCameraNewSource, which
 * handles the camera device, preview, flash, focus, zoom and still pictures. Results and logs
 * reach the session callback as numbered WBMessage objects posted on the main thread. openCamera
 * must run first: it sets the Start status that closeCamera checks and stores the SurfaceTexture
 * that switchCamera reuses. The render's texture is handed to the camera source inside a GL lock
 * that the choreographer callbacks open and release. Closing, switching and recording each reset
 * the camera log and post a preview or record log.
 */
package com.sina.weibo.camerakit.capture;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.log.WBCameraLogManager;
import com.sina.weibo.camerakit.session.CameraConfig;
import com.sina.weibo.camerakit.session.SavePicCallBack;
import com.sina.weibo.camerakit.session.WBCameraBgmPlayer;
import com.sina.weibo.camerakit.session.WBMessage;
import com.sina.weibo.camerakit.utils.Utils;

import java.io.FileOutputStream;
import java.util.List;

public class WBCameraImpl implements WBICamera {


    private Context mContext;
    private CameraConfig config;
    private WBCameraNewSource mCameraSource;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Goes from Default to Start in openCamera, back to Default if opening throws, and to Stop in
     * closeCamera.
     */
    private WBICamera.CameraStatus mCameraStatus = CameraStatus.Default;

    private final WBCameraChoroegrapher wbCameraChoroegrapher;

    private final WBCameraChoroegrapher.CameraCallback cameraCallback = new WBCameraChoroegrapher.CameraCallback() {
        @Override
        public void onRecordStart() {
            new WBMessage(10005).postOnMainThread(callBack);
        }

        @Override
        public void onDrawFrame() {
            new WBMessage(10001).postOnMainThread(callBack);
        }

        @Override
        public void onInitRender() {
            // Paired with countDownGlLock in onRenderCreate, which is called only after the
            // render's SurfaceTexture has been passed to the camera source.
            mCameraSource.initGlLock();
        }

        @Override
        public void onRenderCreate() {
            // Each new camera frame on the render texture triggers a render request, as long as a
            // render exists.
            wbCameraChoroegrapher.getTextureSource().setOnFrameCallback(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    if (wbCameraChoroegrapher.getRender() != null) {
                        wbCameraChoroegrapher.getRender().requestRender();
                    }
                }
            });


            mCameraSource.setSurfaceTexture(wbCameraChoroegrapher.getTextureSource().getSurfaceTexture());
            mCameraSource.countDownGlLock();

        }
    };

    private final WBCameraManager.WBCameraSessionCallBack callBack;
    /**
     * Accumulated zoom level kept within 0 to 1; closing and switching the camera reset it to 0.
     */
    private float mZoom;


    public WBCameraImpl(Context context, CameraConfig config, final WBCameraManager.WBCameraSessionCallBack callBack, final WBCameraNewSource.CameraFrameCallBack frameCallBack) {
        this.wbCameraChoroegrapher = new WBCameraChoroegrapher((Activity) context, config, cameraCallback);
        this.callBack = callBack;
        mContext = context;
        this.config = config;
        mCameraSource = new WBCameraNewSource((Activity) context, config);
        mCameraSource.setCameraFrameCallBack(new WBCameraNewSource.CameraFrameCallBack() {
            @Override
            public void onCameraFrameCallBack(byte[] bytes, int index, WBCameraSize size, int format) {
                if (frameCallBack != null) {
                    // The fourth argument passed on is the choreographer's camera id, not the
                    // format the source reported.
                    frameCallBack.onCameraFrameCallBack(bytes, index, size, wbCameraChoroegrapher.getCameraId());
                }
            }
        });

    }

    /**
     * Does nothing while recording. Otherwise it resets the render preview log and the camera log,
     * builds a preview log from both objects, and posts it as message 10002.
     */
    private void savePreviewLog() {
        if (wbCameraChoroegrapher.isRecording()) {
            return;
        }
        if (wbCameraChoroegrapher.getRender() != null) {
            wbCameraChoroegrapher.getRender().saveAndResetPreviewLog();
        }

        if (mCameraSource != null) {
            mCameraSource.saveAndResetCameraLog();
        }

        WBCameraLogManager.getInstance().createPreviewLog(mCameraSource, wbCameraChoroegrapher);
        new WBMessage(10002).appedObj1(WBCameraLogManager.getInstance().getPreviewLog()).postOnMainThread(callBack);
    }

    @Override
    public void addEffect(WBEffect effect) {
        wbCameraChoroegrapher.addEffect(effect);
    }

    @Override
    public void closeCamera() {
        // Only an open camera is closed, so repeated calls or a call after a failed open do
        // nothing.
        if (mCameraStatus != CameraStatus.Start) {
            return;
        }
        mCameraStatus = CameraStatus.Stop;
        wbCameraChoroegrapher.closeCamera();

        // Recording is stopped before the source stops; stopRecord already posts a record log when
        // it ran.
        boolean isRecord = stopRecord();

        mCameraSource.stop();
        mZoom = 0;

        // A preview log is saved only when stopRecord returned false, meaning no recording was
        // active or the stop reported failure.
        if (!isRecord) {
            savePreviewLog();
        }

    }

    @Override
    public void enableDuet(String videoPath, long startTime) {
        wbCameraChoroegrapher.enableDuet(videoPath, startTime);
    }

    @Override
    public String getDebugInfo() {
        return wbCameraChoroegrapher.getDebugInfo();
    }

    @Override
    public int getOrientation() {
        return wbCameraChoroegrapher.getOrientation();
    }

    @Override
    public WBCameraSize getPreviewSize() {
        return mCameraSource.getPreviewSize();
    }

    @Override
    public void initPlayer(WBCameraBgmPlayer.CameraBgmPlayerParam param) {
        wbCameraChoroegrapher.initPlayer(param);
    }

    @Override
    public void openCamera(int cameraId, SurfaceTexture surfaceTexture) {

        mSurfaceTexture = surfaceTexture;

        try {
            mCameraStatus = CameraStatus.Start;
            // The render is initialized before the camera is opened.
            wbCameraChoroegrapher.initRender(mCameraSource, mSurfaceTexture);
            wbCameraChoroegrapher.openCamera(cameraId);

            // Camera id 0 maps to facing 1 and any other id maps to facing 0.
            if (wbCameraChoroegrapher.getCameraId() == 0) {
                mCameraSource.setFacing(1);
            } else {
                mCameraSource.setFacing(0);
            }

            mCameraSource.start();
            // The render input size and the choreographer's prepare step both take the source's
            // preview size after start.
            wbCameraChoroegrapher.getRender().setInputSize(mCameraSource.getPreviewSize());
            wbCameraChoroegrapher.onPreparedCamera(mCameraSource.getPreviewSize());

        } catch (Exception e) {
            // On any failure the status goes back to Default, so closeCamera ignores this session,
            // and the exception is recorded in the session log, which is then stopped.
            mCameraStatus = CameraStatus.Default;
            wbCameraChoroegrapher.getSessionLog().setException(e);
            wbCameraChoroegrapher.getSessionLog().stop();
        }
    }

    @Override
    public void releaseCamera() {
        mCameraSource.release();
        wbCameraChoroegrapher.releaseCamera();
    }

    @Override
    public void removeEffect(WBEffect effect) {
        wbCameraChoroegrapher.removeEffect(effect);
    }

    @Override
    public void seekDuetPlayer(long time) {
        wbCameraChoroegrapher.seekDuetPlayer(time);
    }

    @Override
    public void setCameraOutputSize(CameraOutSizeRatio r) {
        if (wbCameraChoroegrapher != null) {
            wbCameraChoroegrapher.setCameraRatio(r);
        }
    }

    @Override
    public void setEffect(List<WBEffect> list) {
        wbCameraChoroegrapher.setEffect(list);
    }

    @Override
    public void setFlash(boolean isOpen) {
        mCameraSource.toggleFlash(isOpen);
    }

    @Override
    public void setFocus(float x, float y, int surfaceWidth, int surfaceHeight) {
        mCameraSource.setFocus(x, y, surfaceWidth, surfaceHeight);
    }

    @Override
    public void setSurfaceSize(int width, int height) {
        wbCameraChoroegrapher.onSurfaceChanged(width, height);
    }

    @Override
    public void setZoom(float value) {
        // Values are relative steps that are added and then clamped, for example 0.8 + 0.5 = 1.3
        // becomes 1, and a following -0.3 gives 0.7.
        mZoom += value;
        if (mZoom > 1) {
            mZoom = 1;
        } else if (mZoom < 0) {
            mZoom = 0;
        }
        mCameraSource.setZoom(mZoom);
    }

    @Override
    public void startRecord(WBNewCameraRecorder.CameraRecorderParam param) {
        boolean isSuccess = wbCameraChoroegrapher.startRecord(param);
        // After a successful start the camera log is reset and the preview period that just ended
        // is posted as message 10002.
        if (isSuccess) {
            if (mCameraSource != null) {
                mCameraSource.saveAndResetCameraLog();
                WBCameraLogManager.getInstance().createPreviewLog(mCameraSource, wbCameraChoroegrapher);
                new WBMessage(10002).appedObj1(WBCameraLogManager.getInstance().getPreviewLog()).postOnMainThread(callBack);
            }
        }
    }

    @Override
    public boolean stopRecord() {
        // Returns false without posting anything when no recording is active.
        if (!wbCameraChoroegrapher.isRecording()) {
            return false;
        }

        boolean bret = wbCameraChoroegrapher.stopRecord();
        mCameraSource.saveAndResetCameraLog();
        WBCameraLogManager.getInstance().createRecordLog(mCameraSource, wbCameraChoroegrapher);
        // The stop result is posted as message 10006 before the record log, which is posted as
        // message 10003.
        new WBMessage(10006).appedObj1(bret).postOnMainThread(callBack);
        new WBMessage(10003).appedObj1(WBCameraLogManager.getInstance().getRecordLog()).postOnMainThread(callBack);
        return bret;
    }

    @Override
    public void switchCamera() {
        // The choreographer switches first, so the getCameraId() passed to openCamera below is the
        // new camera; reopening reuses the SurfaceTexture stored by the last openCamera.
        wbCameraChoroegrapher.switchCamera();
        mCameraSource.stop();
        mZoom = 0;
        savePreviewLog();
        openCamera(wbCameraChoroegrapher.getCameraId(), mSurfaceTexture);
    }

    @Override
    public void takePicture(final String path) {
        // Nothing is captured, and no result is posted, while there is no render.
        if (wbCameraChoroegrapher.getRender() != null) {
            // With effects active, the rendered frame is saved so the effects appear in the
            // picture; otherwise the camera's own still capture is used.
            if (WBEffect.hasEffect(wbCameraChoroegrapher.getEffect())) {
                boolean photoRotationEnable = false;
                if (config != null) {
                    photoRotationEnable = config.isAutoRotation();
                }

                // The rotation is the device orientation when auto-rotation is configured, and 0
                // otherwise.
                wbCameraChoroegrapher.getRender().saveFrame(path, photoRotationEnable ? wbCameraChoroegrapher.getOrientation() : 0, new SavePicCallBack() {

                    @Override
                    public void onSavePicture(boolean isSuccess) {
                        new WBMessage(10004).appedObj1(isSuccess).postOnMainThread(callBack);
                    }
                });
            } else {
                mCameraSource.takePicture(new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        FileOutputStream fileOutputStream = null;
                        try {
                            // Front facing is kept as 1 or 0 because determineDisplayOrientation
                            // takes an int.
                            int isCameraFrontFacing = mCameraSource.isFrontCamera() ? 1 : 0;
                            fileOutputStream = new FileOutputStream(path);
                            fileOutputStream.write(data);
                            boolean photoRotationEnable = false;
                            if (config != null) {
                                photoRotationEnable = config.isAutoRotation();
                            }
                            int rotation = WBCameraSource.determineDisplayOrientation((Activity) mContext, isCameraFrontFacing,
                                    photoRotationEnable ? wbCameraChoroegrapher.getOrientation() : 0);

                            // The written bytes are left as they are, and the rotation and the
                            // front-camera flag are stored as EXIF data.
                            Utils.saveExif(path, rotation, isCameraFrontFacing != 0);
                            new WBMessage(10004).appedObj1(true).postOnMainThread(callBack);
                        } catch (Exception e) {
                            // Any failure, whether writing, computing the orientation or saving
                            // the EXIF data, posts a false result with message 10004.
                            new WBMessage(10004).appedObj1(false).postOnMainThread(callBack);
                        } finally {
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (Exception e) {
                                    // closing failure is ignored
                                }
                            }
                        }
                    }
                });

            }
        }

    }

}
