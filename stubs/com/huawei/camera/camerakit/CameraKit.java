// Stand-in for the Huawei Camera Kit SDK (a device vendor's camera service; not served): a phone without it, so it
// lists no cameras and every mode creation fails; HWCameraSource's callers then fall back or report a failed open.
package com.huawei.camera.camerakit;

import android.content.Context;
import android.os.Handler;

public class CameraKit {
    private static final CameraKit INSTANCE = new CameraKit();

    public static CameraKit getInstance(Context context) {
        return INSTANCE;
    }

    public String[] getCameraIdList() {
        return new String[0];
    }

    public ModeCharacteristics getModeCharacteristics(String cameraId, int modeType) {
        throw new IllegalArgumentException("no camera " + cameraId);
    }

    public void createMode(String cameraId, int modeType, ModeStateCallback callback, Handler handler) {
        handler.post(() -> callback.onCreateFailed(cameraId, modeType, 0));
    }
}
