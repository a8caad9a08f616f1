/*
 * Contract for an image editor: start it with a builder and an optional preview surface, register
 * a listener for finish or failure, and call update to render again.
 */
package com.sina.weibo.camerakit.session.image;

import android.graphics.SurfaceTexture;

public interface WBImageEditorInterface {

    interface WBImageEditorListener {
        void onProcessFinish();

        void onProcessFailed();
    }

    void start(WBImageBuilder builder, SurfaceTexture surfaceTexture);
    void setListener(WBImageEditorListener listener);
    void update();

}
