/*
 * Drives camera preview rendering. The constructor builds a private WBGLRenderer subclass bound to
 * the camera source, adds the given effects and starts its preview log. It then wraps the caller's
 * SurfaceTexture in a Surface for a WBGLEnv that runs that renderer. Public methods forward to the
 * renderer or the GL environment and skip the call when the target is null. After destroyRender()
 * nulls the environment, requestRender() does nothing. Frames the renderer pulls are marked as
 * camera frames and pass the source's getFrames() value into the render model.
 */
package com.sina.weibo.camerakit.session;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.sina.weibo.camerakit.capture.WBCameraSize;
import com.sina.weibo.camerakit.capture.WBICameraSource;
import com.sina.weibo.camerakit.effectfilter.RenderFrameSize;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.WBRenderCallBack;
import com.sina.weibo.camerakit.effectfilter.utils.WBGLReadPixelUtils;
import com.sina.weibo.camerakit.encoder.WBGLEnv;
import com.sina.weibo.camerakit.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WBCameraRenderer {
    private WBGLRenderer mPreviewRender;
    private WBGLEnv mGLEnvironment;
    private Context mContext;
    private boolean isDestroyed;

    public WBCameraRenderer(Context context, SurfaceTexture surfaceTexture,
            WBICameraSource cameraSource, ArrayList<WBEffect> effectList, WBRenderCallBack renderCallBack,
            CameraConfig cameraConfig) {
        mContext = context;
        // The renderer must exist before the effects loop, because addEffect() ignores effects
        // while mPreviewRender is null.
        mPreviewRender = new CameraGLRender(mContext, renderCallBack, cameraSource);
        // Added to the effects the callback already supplied, not replacing them.
        if (effectList != null) {
            for (WBEffect effect : effectList) {
                addEffect(effect);
            }
        }
        startPreviewLog();
        mGLEnvironment = new WBGLEnv(new Surface(surfaceTexture), mPreviewRender);
    }

    public void addEffect(WBEffect effect) {
        if (effect != null) {
            if (null != mPreviewRender) {
                mPreviewRender.addEffect(effect);
            }
        }
    }

    /**
     * Releases the GL environment first and nulls it so requestRender() stops forwarding, then
     * stops the renderer. The renderer reference is kept, and nothing shown sets isDestroyed back
     * to false.
     */
    public void destroyRender() {
        if (mGLEnvironment != null) {
            mGLEnvironment.destroy();
            mGLEnvironment = null;
        }

        if (null != mPreviewRender) {
            mPreviewRender.stopRender();
        }

        isDestroyed = true;
    }

    public float getFps() {
        float fps = 0;

        if (null != mPreviewRender) {
            fps = mPreviewRender.getFps();
        }

        return fps;
    }

    /**
     * Returns null when there is no renderer; otherwise returns the renderer's current log map.
     */
    public HashMap<String, Object> getPreViewLog() {
        HashMap<String, Object> renderLog = null;

        if (null != mPreviewRender) {
            renderLog = mPreviewRender.getLog();
        }

        return renderLog;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public void onSurfaceChanged(int width, int height) {
        if (null != mPreviewRender) {
            mPreviewRender.onSurfaceChanged(width, height);
        }
    }

    public void removeEffect(WBEffect effect) {
        if (effect != null) {
            if (null != mPreviewRender) {
                mPreviewRender.removeEffect(effect);
            }
        }
    }

    public void requestRender() {
        if (mGLEnvironment != null) {
            mGLEnvironment.requestRender();
        }
    }

    /**
     * Calls stopLog() then startLog() on the renderer, in that order, so the current log is ended
     * before a new one begins.
     */
    public void saveAndResetPreviewLog() {
        if (null != mPreviewRender) {
            mPreviewRender.stopLog();
            mPreviewRender.startLog();
        }
    }

    /**
     * Does not read pixels itself: it hands the renderer a WBGLReadPixelUtils for fileName, and
     * the callback runs when that helper reports. EXIF rotation is written before the caller is
     * told. If that write throws, the caller gets false even when the pixel save succeeded. With
     * no renderer, nothing is ever called back.
     */
    public void saveFrame(final String fileName, final int rotation, final SavePicCallBack callBack) {
        if (null != mPreviewRender) {
            WBGLReadPixelUtils readPixelUtils = new WBGLReadPixelUtils(fileName, new WBGLReadPixelUtils.WBGLRenderSaveFrameCallBack() {
                @Override
                public void saveFrame(boolean succ) {
                    try {
                        Utils.saveExif(fileName, rotation, false);
                        if (callBack != null) {
                            callBack.onSavePicture(succ);
                        }
                    } catch (Exception e) {
                        if (callBack != null) {
                            callBack.onSavePicture(false);
                        }
                    }
                }
            }, 720);
            mPreviewRender.setReadPixelUtils(readPixelUtils);
        }
    }

    public void setEffect(List<WBEffect> effectList) {
        if (effectList != null) {
            if (mPreviewRender != null) {
                mPreviewRender.setEffectList(effectList);
            }
        }
    }

    /**
     * The camera size's height is passed as the first argument and its width as the second.
     * Example: width 1920 and height 1080 give setOutputSize(1080, 1920).
     */
    public void setInputSize(WBCameraSize size) {
        if (null != mPreviewRender && size != null) {
            RenderFrameSize renderFrameSize = new RenderFrameSize();
            renderFrameSize.setOutputSize(size.getHeight(), size.getWidth());
            mPreviewRender.setInputSize(renderFrameSize);
        }
    }

    public void startPreviewLog() {
        if (null != mPreviewRender) {
            mPreviewRender.startLog();
        }
    }

    /**
     * Renderer bound to one camera source; with a null source its getFrame() returns the base
     * frame untouched.
     */
    private class CameraGLRender extends WBGLRenderer {
        private WBICameraSource mCameraSource;

        public CameraGLRender(Context context, WBRenderCallBack callBack,
                WBICameraSource cameraSource) {
            super(context, callBack);

            mCameraSource = cameraSource;
        }

        @Override
        public WBEffectFrame getFrame() {
            // The base class supplies the frame; this override only tags it and updates the model
            // when a camera source exists.
            WBEffectFrame outFrame = super.getFrame();
            if (mCameraSource != null) {
                outFrame.setCameraFrame(true);

                getModel().setCameraFrame(mCameraSource.getFrames());
            }

            return outFrame;
        }
    }
}
