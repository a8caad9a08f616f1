/*
 * Draws the inherited WBGLRenderer output into a Surface built on the given SurfaceTexture,
 * through its own WBGLEnv, and saves effect frames as pictures.
 */
package com.sina.weibo.camerakit.capture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.WBRenderCallBack;
import com.sina.weibo.camerakit.effectfilter.utils.WBGLReadPixelUtils;
import com.sina.weibo.camerakit.encoder.WBGLEnv;
import com.sina.weibo.camerakit.utils.Utils;
import com.sina.weibo.camerakit.utils.WBSize;

public class WBCameraRenderer extends WBGLRenderer {

    private WBGLEnv mGLEnvironment;
    private CameraConfig mConfig;

    public WBCameraRenderer(Context context, SurfaceTexture surfaceTexture, WBRenderCallBack callBack,
                            CameraConfig config) {
        super(context, callBack);
        if (config != null) {
            setPreviewMode(config.getPreviewMode());
        }
        mConfig = config;
        // The environment gets this renderer, and requestRender goes through it.
        this.mGLEnvironment = new WBGLEnv(new Surface(surfaceTexture), this);
        this.addFenceSync = true;
    }

    /**
     * 销毁特效渲染器
     */
    public void destroyRender() {
        // After this, isDestroyed is true and requestRender does nothing.
        if (mGLEnvironment != null) {
            mGLEnvironment.destroy();
            mGLEnvironment = null;
        }

        stopRender();
    }

    public boolean isDestroyed() {
        return mGLEnvironment == null;
    }

    public void requestRender() {
        if (mGLEnvironment != null) {
            mGLEnvironment.requestRender();
        }
    }

    /***
     * 创建并保存帧相框（特效帧截图）
     * @param rotation 旋转角度，保存EXIF里
     */
    public void saveFrame(final String fileName, final int rotation, final SavePicCallBack savePicCallBack) {
        // The saved width is 720 unless the config asks for 1080P preview.
        int width = 720;
        CameraConfig config = mConfig;
        if (config != null && config.getPreviewSize() == CameraConfig.PreviewSize.PREVIEW_1080P) {
            width = 1080;
        }
        WBGLReadPixelUtils readPixelUtils = new WBGLReadPixelUtils(fileName, new WBGLReadPixelUtils.WBGLRenderSaveFrameCallBack() {

            @Override
            public void saveFrame(boolean result) {
                // 将角度信息写入文件的EXIF
                try {
                    // The rotation is written into EXIF before the result is reported; if that
                    // write fails, the callback gets false even when the pixels were saved.
                    Utils.saveExif(fileName, rotation, false);
                    if (savePicCallBack != null) {
                        savePicCallBack.onSavePicture(result);
                    }
                } catch (Exception e) {
                    if (savePicCallBack != null) {
                        savePicCallBack.onSavePicture(false);
                    }
                }
            }

        }, width);

        // Hands the reader to the base renderer, which performs the capture.
        setReadPixelUtils(readPixelUtils);
    }

    @Override
    public void setInputSize(WBSize inputSize) {
        if (inputSize != null) {
            // Passes a new WBSize copy; a null size is ignored.
            super.setInputSize(new WBSize(inputSize.getWidth(),
                    inputSize.getHeight()));
        }
    }
}
