/*
 * Implements ISCamera on top of SCameraCaptureProcessor. initProcessor sets up the processor for a
 * camera and preview size, and init wraps the device state callback. buildCaptureRequest passes
 * request builders through the processor, captureImage runs a still capture, and release
 * deinitializes. The order initProcessor, then init, then capture or build, with release last, is
 * what keeps mScameraCaptureProcessor non-null for each call.
 */
package com.sina.weibo.camerakit.capture;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Size;

import com.samsung.android.sdk.camera.SCamera;
import com.samsung.android.sdk.camera.SCameraCaptureProcessor;
import com.sina.weibo.camerakit.utils.KeepNotProguard;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@KeepNotProguard
public class SCameraWrapper extends ISCamera {
    private SCameraCaptureProcessor mScameraCaptureProcessor;
    private CameraDevice.StateCallback mSemStateCallback;

    /**
     * Returns the availability code from SCamera; ISCamera.isSupport reaches this by reflection.
     */
    public static int checkSupport(Context context) {
        return SCamera.getInstance().checkAvailability(context);
    }

    @Override
    public void initProcessor(Context context, String cameraId, Size previewSize) {
        mScameraCaptureProcessor = SCameraCaptureProcessor.getInstance();
        try {
            // Errors from initialize are swallowed, so initProcessor gives the caller no sign of
            // failure.
            mScameraCaptureProcessor.initialize(context, cameraId, previewSize);
        } catch (Exception e) {
            // nothing
        }
    }

    /**
     * initProcessor must run first, or mScameraCaptureProcessor is null. The camera is opened with
     * the returned callback, so the processor sees the device's events.
     */
    @Override
    public CameraDevice.StateCallback init(CameraDevice.StateCallback deviceStateCallback, Handler handler) {
        mSemStateCallback = mScameraCaptureProcessor.createStateCallback(deviceStateCallback, handler);
        return mSemStateCallback;
    }

    @Override
    public void captureImage(Context context, CameraDevice cameraDevice, boolean flashOn, Rect zoomRect
            , int mSensorOrientation, CameraCaptureSession mCameraCaptureSession, final ISCameraWrapperListener listener) {
        // Without a context or device it returns without ever calling the listener.
        if (context == null) {
            return;
        }
        if (cameraDevice == null) {
            return;
        }
        // Capture parameters are continuous-picture autofocus, torch flash only when flashOn, the
        // crop region from zoomRect and JPEG orientation from the given sensor orientation.
        List<SCameraCaptureProcessor.CaptureParameter> param = new ArrayList<>();
        param.add(new SCameraCaptureProcessor.CaptureParameter(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE));
        if (flashOn) {
            param.add(new SCameraCaptureProcessor.CaptureParameter(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH));
        }
        param.add(new SCameraCaptureProcessor.CaptureParameter(CaptureRequest.SCALER_CROP_REGION, zoomRect));
        param.add(new SCameraCaptureProcessor.CaptureParameter(CaptureRequest.JPEG_ORIENTATION, mSensorOrientation));

        try {
            mScameraCaptureProcessor.capture(mCameraCaptureSession, new SCameraCaptureProcessor.CaptureCallback() {
                @Override
                public void onShutter() {
                    // nothing
                }

                @Override
                public void onPictureAvailable(ByteBuffer pictureBuffer) {
                    // The listener gets the processor's picture buffer directly; shutter and error
                    // events are ignored, so after a failed capture the listener is never called.
                    listener.onPicAvailable(pictureBuffer);
                }

                @Override
                public void onError(int error) {
                    // nothing
                }
            }, null, param);
        } catch (Exception e) {
            // nothing
        }
    }

    @Override
    public CaptureRequest buildCaptureRequest(CaptureRequest.Builder builder) {
        // Needs initProcessor first; the processor builds the request from the caller's builder.
        return mScameraCaptureProcessor.buildCaptureRequest(builder);
    }

    @Override
    public void release() {
        // A second call, or a call before initProcessor, returns at once; after release, init and
        // capture need a new initProcessor.
        if (mScameraCaptureProcessor == null) {
            return;
        }
        try {
            mScameraCaptureProcessor.deinitialize();
        } catch (Exception e) {
            // nothing
        }
        mScameraCaptureProcessor = null;
    }

}
