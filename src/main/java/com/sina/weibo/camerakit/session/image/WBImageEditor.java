/*
 * Runs a source image through an effect chain on a GL renderer, drawing it to a preview
 * SurfaceTexture or, when the builder has an output path, rendering offscreen and saving the frame
 * to that path. start() stores the builder, creates a fresh log map and picks the mode. The
 * renderer calls back onRenderCreate for an effect source wrapping the input bitmap; that callback
 * sets the effects and posts update() to the main looper to request a render. onRequestRender then
 * saves the frame in save mode and reports to the listener, while the logs map gathers the outcome
 * for getLog.
 */
package com.sina.weibo.camerakit.session.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;

import com.sina.weibo.camerakit.effectfilter.RenderFrameSize;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.WBNewGLRenderer;
import com.sina.weibo.camerakit.effectfilter.WBRenderCallBack;
import com.sina.weibo.camerakit.effectfilter.effectsource.WBEffectBitmapSource;
import com.sina.weibo.camerakit.encoder.WBVideoEncoderRenderHandler;
import com.sina.weibo.camerakit.session.WBFFmpegUtils;
import com.sina.weibo.camerakit.utils.LogUtils;
import com.sina.weibo.camerakit.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class WBImageEditor implements WBImageEditorInterface, WBRenderCallBack {

    /**
     * Also names the render handler thread created in save mode.
     */
    private final static String TAG = "WBPicProcessor";

    private Context mContext;

    private WBImageEditorListener mListener;

    private WBImageBuilder mBuilder;

    private WBNewGLRenderer mRenderer;


    /**
     * The bitmap currently handed to the renderer; it is recycled when replaced and on release.
     */
    private Bitmap mBitmap;

    /**
     * Created only in save mode.
     */
    private WBVideoEncoderRenderHandler mRenderHandler = null;

    /**
     * Created in init, so getLog and the render callbacks need start or init to have run first.
     */
    private HashMap<String, Object> logs;

    public WBImageEditor(Context context) {
        this.mContext = context;
    }

    /**
     * The earlier handler and renderer are released before new ones are made, so a repeated start
     * does not keep two alive.
     */
    private void initSaveHandler() {
        if (mRenderHandler != null)
            mRenderHandler.release();

        mRenderHandler = WBVideoEncoderRenderHandler.createHandler(TAG);
        if (mRenderer != null) {
            try {
                mRenderer.destroyRender();
            } catch (InterruptedException e) {

            }
        }
        mRenderer = new WBNewGLRenderer(mContext, this);

        RenderFrameSize size = new RenderFrameSize();
        size.setOutputSize(mBuilder.getSource().getWidth(), mBuilder.getSource().getHeight());
        mRenderer.setInputSize(size);

        // data[0] is the width and data[1] the height, as the setters show; when data is null the
        // builder keeps its own output size, and a zero size makes onRenderCreate fail with
        // "invalid output param".
        int[] data = Utils.getMaxTextureSizeNoGL(mBuilder.getSource().getWidth(), mBuilder.getSource().getHeight());
        if (data != null) {
            mBuilder.setOutputWidth(data[0]);
            mBuilder.setOutputHeight(data[1]);
        }


        // The handler gets no shared EGL context and renders offscreen at the output size through
        // mRenderer.
        mRenderHandler.setEglContext(null, mBuilder.getOutputWidth(), mBuilder.getOutputHeight(), true, mRenderer);
        mRenderHandler.draw();
    }

    private void recycleBitmap() {
        // The isRecycled check makes a second call harmless; mBitmap itself is not cleared.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    /**
     * Preview mode: the renderer draws into surfaceTexture, sized as a frame rather than as an
     * output, and center-crops to fit it.
     */
    private void resetRender(SurfaceTexture surfaceTexture) {
        if (mRenderer != null) {
            try {
                mRenderer.destroyRender();
            } catch (InterruptedException e) {

            }
        }

        mRenderer = new WBNewGLRenderer(mContext, this);
        mRenderer.initGLEnvironment(surfaceTexture);
        RenderFrameSize size = new RenderFrameSize();
        size.setFrameSize(mBuilder.getSource().getWidth(), mBuilder.getSource().getHeight());
        mRenderer.setInputSize(size);
        mRenderer.setRenderMode(WBGLRenderer.Render_Mode.Center_Crop);
    }


    /**
     * Returns a copy from the builder, so it needs init or start to have run first.
     */
    @Override
    public List<WBEffect> getEffects() {
        return mBuilder.getEffectList();
    }

    /**
     * Writes into the same map on each call, so repeated calls overwrite the same keys; the output
     * side is read back from the saved file's header through ImageInfo.
     */
    public HashMap<String, Object> getLog() {
        logs.putAll(LogUtils.getImageLog(mBuilder.getSource(), "input"));
        logs.put("input_file_type", 1);

        if (!TextUtils.isEmpty(mBuilder.getOutputPath())) {
            ImageInfo info = new ImageInfo(mBuilder.getOutputPath());
            logs.putAll(LogUtils.getImageLog(info, "output"));
        }
        return logs;
    }

    /**
     * A new map per run drops any earlier run's log entries.
     */
    public void init(WBImageBuilder builder) {
        this.mBuilder = builder;
        logs = new HashMap<>();
    }

    @Override
    public WBEffect onRenderCreate() {
        // Returning null from this callback marks failure, after the listener is told.
        if (mBuilder == null) {
            if (mListener != null)
                mListener.onProcessFailed();
            return null;
        }

        Bitmap bitmap = null;
        // A bitmap held by ImageInfo is used as is; otherwise the image is decoded from the
        // source.
        if (mBuilder.getSource().getBitmap() != null) {
            bitmap = mBuilder.getSource().getBitmap();
        } else {
            bitmap = Utils.decodeBitmap(mBuilder.getSource());
        }

        if (bitmap == null) {
            logs.put("final_state", "fail");
            logs.put("error_msg", "invalid input file");
            if (mListener != null)
                mListener.onProcessFailed();
            return null;
        }

        // Output size is checked only in save mode; preview mode accepts a zero output size.
        if (!TextUtils.isEmpty(mBuilder.getOutputPath())) {
            if (mBuilder.getOutputHeight() == 0 || mBuilder.getOutputWidth() == 0) {
                logs.put("final_state", "fail");
                logs.put("error_msg", "invalid output param");
                if (mListener != null)
                    mListener.onProcessFailed();
                return null;
            }
        }

        // The earlier bitmap, unless it is the new input, is recycled only once the new input has
        // passed every check.
        if (mBitmap != bitmap)
            recycleBitmap();
        mBitmap = bitmap;

        WBEffectBitmapSource source = new WBEffectBitmapSource(mBitmap);
        source.init(mContext);
        // Rotation is passed negated; a source with rotation 90 gets param -90.
        source.setParam(-mBuilder.getSource().getRotation());

        mRenderer.setEffectList(mBuilder.getEffectList());

        // The render is requested later on the main looper, after this callback has returned the
        // source to the renderer.
        Utils.postToMainLooper(mContext, new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
        return source;
    }

    @Override
    public void onRequestRender(WBEffectFrame previewFrame) {
        // Only save mode writes the frame, at the frame's own size; a positive result counts as
        // success. final_state is logged only when a listener is set.
        if (!TextUtils.isEmpty(mBuilder.getOutputPath())) {
            int ret = WBFFmpegUtils.saveFrame(mBuilder.getOutputPath(), previewFrame.getWidth(), previewFrame.getHeight(), -1);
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

    @Override
    public void onFinishSwap() {

    }

    /**
     * Releases the save handler and the bitmap; the renderer is torn down by stop.
     */
    public void release() {
        if (mRenderHandler != null)
            mRenderHandler.release();
        recycleBitmap();
    }


    @Override
    public void setListener(WBImageEditorListener listener) {
        this.mListener = listener;
    }


    @Override
    public void start(WBImageBuilder builder, SurfaceTexture surfaceTexture) {
        init(builder);

        if (!TextUtils.isEmpty(mBuilder.getOutputPath())) {
            initSaveHandler();
        } else {
            resetRender(surfaceTexture);
        }
    }

    public void stop(boolean isSync) {
        // With isSync the surface is cleared first; the renderer is then destroyed asynchronously
        // either way.
        if (mRenderer != null) {
            if (isSync)
                mRenderer.clearSurface();
            mRenderer.destroyRenderAsync();
        }
    }

    @Override
    public void update() {
        // Does nothing before start has created a renderer.
        if (mRenderer != null)
            mRenderer.requestRender();
    }
}
