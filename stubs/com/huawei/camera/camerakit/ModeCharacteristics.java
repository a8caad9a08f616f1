// Stand-in for the Huawei Camera Kit SDK (see CameraKit): what a camera's mode supports.
package com.huawei.camera.camerakit;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Size;

import java.util.List;

public abstract class ModeCharacteristics {
    public abstract <T> List<Size> getSupportedPreviewSizes(Class<T> clazz);

    public abstract int getMaxPreviewSurfaceNumber();

    public abstract <T> T get(CameraCharacteristics.Key<T> key);
}
