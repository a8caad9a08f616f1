/*
 * Renders one still image through an effect chain, either onto a preview SurfaceTexture or
 * offscreen to save the result to the builder's output path. start chooses the route: with an
 * output path, it builds an offscreen render handler sized to the output; otherwise it binds a
 * renderer to the given surface. The renderer calls back onRenderCreate, which validates the
 * builder, takes its bitmap, wraps it as the effect source and posts update() to the main looper.
 * onRequestRender then saves the rendered frame with WBFFmpegUtils and reports the result to the
 * listener. init, or the two-argument start, must run before the callbacks, since they read the
 * builder and the log map.
 */
package com.sina.weibo.camerakit.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;

import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.WBRenderCallBack;
import com.sina.weibo.camerakit.effectfilter.effectsource.WBEffectBitmapSource;
import com.sina.weibo.camerakit.encoder.WBVideoEncoderRenderHandler;
import com.sina.weibo.camerakit.utils.ThreadUtil;
import com.sina.weibo.camerakit.utils.Utils;
import com.sina.weibo.camerakit.utils.WBFFmpegUtils;
import com.sina.weibo.camerakit.utils.WBSize;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WBImageEditor implements WBRenderCallBack {

    private static final String TAG = "WBPicProcessor";
    /**
     * Recreated by init, and filled with outcome and error strings by the render callbacks.
     */
    private HashMap<String, Object> logs;
    private Context mContext;
    private EditGLRenderer mRenderer;
    private WBImageBuilder mBuilder;
    private WBImageEditorListener mListener;
    /**
     * The bitmap currently being rendered, taken from the builder's source. It is recycled when a
     * different bitmap replaces it and on release, so the source's bitmap becomes unusable
     * afterwards.
     */
    private Bitmap mBitmap;
    private WBVideoEncoderRenderHandler mRenderHandler = null;
    /**
     * Created with a count of zero, so the await in start returns at once unless this latch is
     * replaced.
     */
    private CountDownLatch latch = new CountDownLatch(0);

    public WBImageEditor(Context context) {
        this.mContext = context;
    }


    /**
     * Releases any previous handler and renderer before building new ones. The new renderer gets
     * no GL environment of its own, because the render handler supplies the EGL context. When
     * Utils.getMaxTextureSizeNoGL returns a size, it overwrites the builder's output width and
     * height before the EGL surface is sized from them.
     */
    private void initSaveHandler() {
        if (null != mRenderHandler) {
            mRenderHandler.release();
        }
        mRenderHandler = WBVideoEncoderRenderHandler.createHandler(TAG);
        if (mRenderer != null) {
            try {
                mRenderer.destroyRender();
            } catch (InterruptedException e) {
            }
        }
        mRenderer = new EditGLRenderer(mContext, this);
        mRenderer.setInputSize(new WBSize(mBuilder.getSource().getWidth(), mBuilder.getSource().getHeight()));

        int[] maxTextureSize = Utils.getMaxTextureSizeNoGL(mBuilder.getSource().getWidth(), mBuilder.getSource().getHeight());
        if (maxTextureSize != null) {
            mBuilder.setOutputWidth(maxTextureSize[0]);
            mBuilder.setOutputHeight(maxTextureSize[1]);
        }

        mRenderHandler.setEglContext(null, mBuilder.getOutputWidth(), mBuilder.getOutputHeight(), true, mRenderer);
        mRenderHandler.draw();
    }


    private void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    /**
     * Preview route: the renderer draws onto the given surface, always in FIT_CENTER mode,
     * whatever render mode the builder has.
     */
    private void resetRender(SurfaceTexture surface) {
        if (mRenderer != null) {
            try {
                mRenderer.destroyRender();
            } catch (InterruptedException e) {
            }
        }
        mRenderer = new EditGLRenderer(mContext, this);
        mRenderer.initGLEnvironment(surface);
        mRenderer.setInputSize(new WBSize(mBuilder.getSource().getWidth(), mBuilder.getSource().getHeight()));
        mRenderer.setRenderMode(WBGLRenderer.Render_Mode.FIT_CENTER);
    }

    /**
     * The renderer pulls its effect list through this callback, so it always reflects the
     * builder's current list.
     */
    @Override
    public List<WBEffect> getEffects() {
        return mBuilder.getEffectList();
    }

    public void init(WBImageBuilder builder) {
        this.mBuilder = builder;
        logs = new HashMap<>();
    }

    @Override
    public void onFinishSwap() {

    }

    /**
     * Returns null, after notifying the listener if one is set, in three cases: there is no
     * builder, the source has no bitmap, or an output path is set but an output dimension is 0.
     * The size check applies only when saving, so previews ignore the output size. Only the last
     * two cases write to the log map.
     */
    @Override
    public WBEffect onRenderCreate() {
        if (mBuilder == null) {
            if (mListener != null) {
                mListener.onProcessFailed();
            }
            return null;
        }

        Bitmap bitmap = null;
        if (mBuilder.getSource() != null) {
            bitmap = mBuilder.getSource().getBitmap();
        }
        if (bitmap == null) {
            logs.put("final_state", "fail");
            logs.put("error_msg", "invalid input file");
            if (mListener != null) {
                mListener.onProcessFailed();
            }
            return null;
        }

        if (!TextUtils.isEmpty(mBuilder.getOutputPath()) && (mBuilder.getOutputHeight() == 0 || mBuilder.getOutputWidth() == 0)) {
            logs.put("final_state", "fail");
            logs.put("error_msg", "invalid output param");
            if (mListener != null) {
                mListener.onProcessFailed();
            }
            return null;
        }


        // The old bitmap is recycled only when a different one arrives, so re-rendering the same
        // image does not recycle the bitmap in use.
        if (mBitmap != bitmap) {
            recycleBitmap();
            mBitmap = bitmap;
        }
        WBEffectBitmapSource source = new WBEffectBitmapSource(mBitmap);
        source.init(mContext);
        source.setParam(mBuilder.getSource().getRotation());
        mRenderer.setEffectList(mBuilder.getEffectList());

        // The render request is posted to the main looper rather than made here, so it runs after
        // this callback has returned the effect source.
        ThreadUtil.postToMainLooper(() -> {
            update();
        });
        return source;
    }

    /**
     * Saves only when an output path is set; a positive return from saveFrame counts as success.
     * With no listener, nothing is written to the log map.
     */
    @Override
    public void onRequestRender(WBEffectFrame frame) {
        if (!TextUtils.isEmpty(mBuilder.getOutputPath())) {
            int ret = WBFFmpegUtils.saveFrame(mBuilder.getOutputPath(), frame.getWidth(), frame.getHeight(), -1);

            if (mListener != null) {
                if (ret > 0) {
                    logs.put("final_state", "success");
                    mListener.onProcessFinish();
                } else {
                    logs.put("final_state", "fail");
                    logs.put("error_msg", "ffmpeg export failed");
                    mListener.onProcessFailed();
                }
            }
        }
    }

    /**
     * The renderer is not destroyed here; stop() handles that.
     */
    public void release() {
        if (null != mRenderHandler) {
            mRenderHandler.release();
        }
        recycleBitmap();
    }

    public void setListener(WBImageEditorListener listener) {
        this.mListener = listener;
    }

    /**
     * Relies on init having been called earlier, since it reads mBuilder. With no output path and
     * a null surface, no renderer is created and nothing draws.
     */
    public void start(SurfaceTexture surfaceTexture) {
        try {
            latch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }

        if (!TextUtils.isEmpty(mBuilder.getOutputPath())) {
            initSaveHandler();
        } else {
            if (surfaceTexture != null) {
                resetRender(surfaceTexture);
            }
        }
    }

    /**
     * The renderer is destroyed asynchronously. With clearSurface, the surface is cleared first so
     * no stale image remains.
     */
    public void stop(boolean clearSurface) {
        if (mRenderer != null) {
            if (clearSurface) {
                mRenderer.clearSurface();
            }
            mRenderer.destroyRenderAsync();
        }
    }

    public void update() {
        if (mRenderer != null) {
            mRenderer.requestRender();
        }
    }

    /**
     * Same routing as start(SurfaceTexture), but it installs the builder first and skips the latch
     * wait.
     */
    public void start(final WBImageBuilder builder, final SurfaceTexture surfaceTexture) {
        init(builder);
        if (!TextUtils.isEmpty(mBuilder.getOutputPath())) {
            initSaveHandler();
        } else {
            if (surfaceTexture != null) {
                resetRender(surfaceTexture);
            }
        }
    }


    /**
     * onProcessFinish is called only after a successful save to the output path, while
     * onProcessFailed covers both validation and save failures.
     */
    public interface WBImageEditorListener {
        void onProcessFinish();

        void onProcessFailed();
    }
}
