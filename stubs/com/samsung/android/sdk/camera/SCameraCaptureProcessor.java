// Stand-in for the Samsung Camera SDK (see SCamera): without the vendor service the processor can't be initialized,
// its state callback is the caller's own, and a capture reports an error.
package com.samsung.android.sdk.camera;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Size;

import java.nio.ByteBuffer;
import java.util.List;

public class SCameraCaptureProcessor {
    private static final SCameraCaptureProcessor INSTANCE = new SCameraCaptureProcessor();

    public static SCameraCaptureProcessor getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String cameraId, Size previewSize) {
        throw new IllegalStateException("Samsung camera service not available");
    }

    public CameraDevice.StateCallback createStateCallback(CameraDevice.StateCallback callback, Handler handler) {
        return callback;
    }

    public void capture(CameraCaptureSession session, CaptureCallback callback, Handler handler, List<CaptureParameter> parameters) {
        callback.onError(-1);
    }

    public CaptureRequest buildCaptureRequest(CaptureRequest.Builder builder) {
        return builder.build();
    }

    public void deinitialize() {
    }

    public static class CaptureParameter {
        public final CaptureRequest.Key<?> key;
        public final Object value;

        public <T> CaptureParameter(CaptureRequest.Key<T> key, T value) {
            this.key = key;
            this.value = value;
        }
    }

    public interface CaptureCallback {
        void onShutter();

        void onPictureAvailable(ByteBuffer pictureBuffer);

        void onError(int error);
    }
}
