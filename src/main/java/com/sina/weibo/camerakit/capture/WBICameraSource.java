/*
 * Contract for the hardware camera used by WBICamera, covering start by id, stop and release,
 * focus, zoom, flash, pictures, and the GL lock and SurfaceTexture hand-off.
 */
package com.sina.weibo.camerakit.capture;

import android.graphics.SurfaceTexture;

import com.sina.weibo.camerakit.utils.WBSize;

public interface WBICameraSource {
    void start(int id) throws Exception;

    void takePicture(String filePath);

    void stop();

    void setFocus(float x, float y, int width, int height);

    void setZoom(float zoom);

    void setFlash(boolean on);

    void release();

    boolean canTakePicture();

    void initGlLock();

    void countDownGlLock();

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    WBSize getPreviewSize();

}
