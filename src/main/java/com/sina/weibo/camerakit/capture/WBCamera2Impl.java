/*
 * Connects a camera2-style capture source to the shared camera base class and sends capture
 * results back through the session callback. The constructor builds the choreographer, then a
 * source listener that passes preview frames to the choreographer and posts picture results as
 * message 10004 on the main thread. For the HW SDK type the source is loaded by reflection, with
 * WBCamera2Source as the fallback. Zoom builds up in mZoom and goes back to 1 on close or switch,
 * and takePicture picks direct capture or a rendered-frame save.
 */
package com.sina.weibo.camerakit.capture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import com.sina.weibo.camerakit.utils.WBMessage;
import com.sina.weibo.camerakit.utils.WBSize;

import java.lang.reflect.Constructor;

/**
 * camera2.0
 */
@SuppressLint("NewApi")
public class WBCamera2Impl extends WBICamera {
    public WBCamera2Impl(Context context, CameraConfig config,
                         WBCameraManager.WBCameraSessionCallBack sessionCallBack) {
        mSessionCallBack = sessionCallBack;

        // The context must be an Activity, or this cast throws ClassCastException.
        mCameraChoreographer = new WBCameraChoreographer((Activity) context, config, mCameraCallback, mSessionCallBack);

        WBCamera2Source.WBCamera2SourceListener cameraSourceListener = new WBCamera2Source.WBCamera2SourceListener() {
            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {

            }

            @Override
            public void onCameraSenseARCallback(byte[] data, Integer format, WBSize previewSize) {
                mCameraChoreographer.processCameraData(data, format, previewSize);
            }

            @Override
            public void onCameraPictureCallback(boolean success) {
                // Without a render the picture result is dropped and no message is posted.
                if (mCameraChoreographer.getRender() == null) {
                    return;
                }
                new WBMessage(10004)
                        .setResult(success)
                        .postOnMainThread(mSessionCallBack);
            }
        };

        // HW SDK 时通过反射加载 HWCameraSource，失败则回退到 WBCamera2Source
        if (config != null && config.getSdkType() == CameraConfig.CameraSDKType.HW) {
            try {
                Class<?> hwCameraSource = Class.forName("com.sina.weibo.camerakit.capture.HWCameraSource");
                // Reflection needs a public constructor taking exactly (Context, CameraConfig,
                // WBCamera2SourceListener).
                Constructor<?> createCameraSource = hwCameraSource.getConstructor(Context.class, CameraConfig.class, WBCamera2Source.WBCamera2SourceListener.class);
                mCameraSource = (WBICameraSource) createCameraSource.newInstance(context, config, cameraSourceListener);
            } catch (Exception e) {
                // Any exception falls back to the plain source, including a missing class or
                // constructor, a throwing constructor or a failed cast.
                mCameraSource = new WBCamera2Source(context, config, cameraSourceListener);
            }
        } else {
            mCameraSource = new WBCamera2Source(context, config, cameraSourceListener);
        }
    }

    @Override
    public void changeZoom(float delta) {
        // Only a lower bound applies: with mZoom 1.2 and delta -0.5 the sum 0.7 is clamped to 1,
        // and growth is not capped here.
        mZoom += delta;
        if (mZoom <= 1f) {
            mZoom = 1f;
        }
        mCameraSource.setZoom(mZoom);
    }

    @Override
    public void closeCamera() {
        super.closeCamera();

        // Only the local value is reset, so the next changeZoom builds from 1.
        mZoom = 1f;
    }

    @Override
    public void switchCamera() {
        super.switchCamera();

        mZoom = 1f;
    }

    @Override
    public void takePicture(String fileName) {
        // No render means no frame to save, so failure is reported right away.
        if (mCameraChoreographer.getRender() == null) {
            new WBMessage(10004)
                    .setResult(false)
                    .postOnMainThread(mSessionCallBack);
            return;
        }
        // The source captures directly only when there is no effect and it says it can; otherwise
        // the rendered frame, effects included, is saved.
        if (!hasEffect() && mCameraSource.canTakePicture()) {
            mCameraSource.takePicture(fileName);
        } else {
            mCameraChoreographer.getRender().requestRender();
            // The frame is saved with the choreographer's current orientation, and the callback
            // result is posted as message 10004.
            mCameraChoreographer.getRender().saveFrame(fileName, mCameraChoreographer.getOrientation(), result -> {
                new WBMessage(10004)
                        .setResult(result)
                        .postOnMainThread(mSessionCallBack);
            });
        }
    }

}
