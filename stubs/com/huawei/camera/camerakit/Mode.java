// Stand-in for the Huawei Camera Kit SDK (see CameraKit): a camera mode; CameraKit never creates one.
package com.huawei.camera.camerakit;

import android.graphics.Rect;

public abstract class Mode {
    public abstract ModeConfig.Builder getModeConfigBuilder();

    public abstract void configure();

    public abstract void startPreview();

    public abstract void setFlashMode(int mode);

    public abstract void setFocus(int mode, Rect rect);

    public abstract void setZoom(float zoom);

    public abstract void release();
}
