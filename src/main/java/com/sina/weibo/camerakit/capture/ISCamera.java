/*
 * Base camera helper whose methods do nothing or hand their input back; newInstance uses
 * SCameraWrapper instead when that class loads, so callers make the same calls whether or not it
 * is present.
 */
package com.sina.weibo.camerakit.capture;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Size;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class ISCamera {
    /**
     * Calls SCameraWrapper.checkSupport by reflection and returns its result, or -1 when loading,
     * lookup or the call fails.
     */
    public static int isSupport(Context context) {
        try {
            Class<?> scamera = Class.forName("com.sina.weibo.camerakit.capture.SCameraWrapper");
            Method checkSupport = scamera.getMethod("checkSupport", Context.class);
            Object result = checkSupport.invoke(null, context);
            return (int) result;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * A load or construction failure, or an object that is not an ISCamera, gives the no-op base
     * instance.
     */
    public static ISCamera newInstance() {
        Class<?> scamera;
        try {
            scamera = Class.forName("com.sina.weibo.camerakit.capture.SCameraWrapper");
            Object object = scamera.newInstance();
            if (object instanceof ISCamera) {
                return (ISCamera) object;
            }
        } catch (Exception e) {
            return new ISCamera();
        }
        return new ISCamera();
    }

    public void initProcessor(Context context, String cameraId, Size previewSize) {
        // nothing
    }

    /**
     * Returns the given callback unchanged, so the camera opens with the caller's own callback.
     */
    public CameraDevice.StateCallback init(CameraDevice.StateCallback deviceStateCallback, Handler handler) {
        return deviceStateCallback;
    }

    public void captureImage(Context context, CameraDevice cameraDevice, boolean flashOn, Rect zoom, int mSensorOrientation
            , CameraCaptureSession mCameraCaptureSession, ISCameraWrapperListener listener) {
        // nothing
    }

    public CaptureRequest buildCaptureRequest(CaptureRequest.Builder builder) {
        return null;
    }

    public void release() {
        // nothing
    }


    interface ISCameraWrapperListener {
        void onPicAvailable(ByteBuffer buffer);
    }
}
