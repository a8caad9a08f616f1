/*
 * Keeps the effect chain in a list guarded by its own monitor. Other threads may edit it at any
 * time, and each draw works on a copy. Effects are initialized lazily on the GL thread the first
 * time they are drawn, and are tracked in an identity set. Effects removed from the chain are
 * released by tasks queued for the next draw, never on the caller's thread. The GL methods must
 * come in order: onSurfaceCreated, onSurfaceChanged, repeated onDrawFrame, then
 * onSurfaceDestroyed.
 */
package com.sina.weibo.camerakit.effectfilter;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.sina.weibo.camerakit.effect.WBGPUImageBase;
import com.sina.weibo.camerakit.effectfilter.simplefilter.TextureRotateFilter;
import com.sina.weibo.camerakit.effectfilter.utils.WBGLReadPixelUtils;
import com.sina.weibo.camerakit.utils.WBSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the effect chain on the GL thread of whoever drives it (the native WBGLEnv, or a
 * WBVideoEncoderRenderHandler through the GLSurfaceView.Renderer methods). Each draw takes the
 * input stage from the callback's onRenderCreate, runs every effect in order, shows the result on
 * the surface in the render mode, and hands the final frame back through onRequestRender.
 */
public class WBGLRenderer implements GLSurfaceView.Renderer {

    public enum Render_Mode {
        Fit_XY, FIT_CENTER, Center_Crop
    }

    public enum PreviewMode {
        PREVIEW_RENDER_CENTER_MODE, PREVIEW_RENDER_UP_MODE
    }

    protected final Context mContext;
    protected WBEffect mEffectSource;
    /**
     * Any thread may add tasks, and onDrawFrame runs them on the GL thread. The same queue is
     * handed to the source and to each effect.
     */
    protected final Queue<Runnable> mRunOnDraw = new ConcurrentLinkedQueue<>();
    /** Puts a fence after each draw, so that a context sharing the output can wait for it. */
    public boolean addFenceSync;
    /** Waits for the last fence put by another renderer before drawing. */
    public boolean waitFenceSync;
    /**
     * Static, so all renderers in the process share one fence. Each new fence replaces the last,
     * and the old one is deleted.
     */
    private static volatile long sLastFence;

    private final WBRenderCallBack mCallBack;
    /**
     * The chain as set from any thread, guarded by synchronizing on the list itself.
     */
    private final List<WBEffect> mEffects = new ArrayList<>();
    /** The effects this renderer has initialized on its GL thread and not yet released. */
    private final Set<WBEffect> mInitialized = Collections.newSetFromMap(new IdentityHashMap<>());
    private final WBGLRenderModel mLogModel = new WBGLRenderModel();
    private final float[] mDisplayMatrix = new float[16];
    private TextureRotateFilter mDisplayFilter;
    private WBGLReadPixelUtils mReadPixelUtils;
    /**
     * Volatile because setInputSize may be called from any thread while the GL thread reads the
     * value.
     */
    private volatile WBSize mInputSize;
    private volatile WBSize mOutputSize;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private Render_Mode mRenderMode = Render_Mode.Fit_XY;
    private PreviewMode mPreviewMode = PreviewMode.PREVIEW_RENDER_CENTER_MODE;
    private int mRotation = WBGPUImageBase.NoRotation;
    private boolean mStopped;
    private boolean mLogging;
    private long mFpsStart;
    private int mFpsFrames;
    private float mFps;

    public WBGLRenderer(Context context, WBRenderCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
        // The callback's effects are copied into the chain once, at construction.
        if (callBack != null && callBack.getEffects() != null) {
            mEffects.addAll(callBack.getEffects());
        }
    }

    // ---------------- GL thread ----------------

    public void onSurfaceCreated(EGLConfig config) {
        // Clears a previous stopRender and creates the display filter on this GL context. A null
        // source from the callback keeps the current one.
        mStopped = false;
        mDisplayFilter = new TextureRotateFilter();
        if (mCallBack != null) {
            WBEffect source = mCallBack.onRenderCreate();
            if (source != null) {
                mEffectSource = source;
            }
        }
        if (mEffectSource != null) {
            mEffectSource.setRunOnDraw(mRunOnDraw);
        }
    }

    public void onSurfaceChanged(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        // The input size defaults to the surface size only if setInputSize has not set one.
        if (mInputSize == null) {
            mInputSize = new WBSize(width, height);
        }
    }

    public void onDrawFrame() {
        Runnable task;
        // Queued tasks run before the stopped check, so deferred releases still happen after
        // stopRender.
        while ((task = mRunOnDraw.poll()) != null) {
            task.run();
        }
        if (mStopped || mEffectSource == null || mInputSize == null) {
            return;
        }
        if (waitFenceSync && sLastFence != 0) {
            // glWaitSync makes the GPU wait for the other renderer's fence without blocking this
            // thread.
            GLES30.glWaitSync(sLastFence, 0, GLES30.GL_TIMEOUT_IGNORED);
        }
        mLogModel.onRequestDraw();
        // The source is given a frame with texture 0 and the input size, and the frame it returns
        // starts the chain.
        WBEffectFrame frame = mEffectSource.update(new WBEffectFrame(0, mInputSize.getWidth(), mInputSize.getHeight()));
        List<WBEffect> running;
        synchronized (mEffects) {
            // The chain is copied under the lock, so the lock is held only briefly and other
            // threads can change the list during the draw.
            running = new ArrayList<>(mEffects);
        }
        for (WBEffect effect : running) {
            // A null from the source skips the whole draw. A null from an effect only skips that
            // effect, and the previous frame is passed on.
            if (frame == null) {
                break;
            }
            // add returns true only the first time, so each effect instance is initialized once,
            // on this thread, just before its first update.
            if (mInitialized.add(effect)) {
                effect.setRunOnDraw(mRunOnDraw);
                effect.init(mContext);
            }
            WBEffectFrame out = effect.update(frame);
            if (out != null) {
                frame = out;
            }
        }
        if (frame == null) {
            return;
        }
        mOutputSize = new WBSize(frame.getWidth(), frame.getHeight());
        display(frame);
        if (addFenceSync) {
            // The new fence replaces the shared one, and glFlush sends the fence command so a
            // context on another thread can wait for it.
            long oldFence = sLastFence;
            sLastFence = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
            if (oldFence != 0) {
                GLES30.glDeleteSync(oldFence);
            }
            GLES20.glFlush();
        }
        WBGLReadPixelUtils readPixelUtils;
        // Taken and cleared under the lock, so each tool set through setReadPixelUtils reads at
        // most one frame. A tool set after this point waits for the next draw.
        synchronized (this) {
            readPixelUtils = mReadPixelUtils;
            mReadPixelUtils = null;
        }
        if (readPixelUtils != null) {
            readPixelUtils.readPixel(frame.getTextureId(), frame.getWidth(), frame.getHeight());
        }
        countFps();
        if (mLogging) {
            mLogModel.onFinishRenderFrame(running, null, frame);
        }
        if (mCallBack != null) {
            mCallBack.onRequestRender(frame);
            mCallBack.onFinishSwap();
        }
    }

    public void onSurfaceDestroyed() {
        // Stops drawing, then releases everything this renderer initialized on its GL thread. The
        // chain list is kept, so if drawing starts again, its effects are initialized afresh.
        stopRender();
        releaseEffects();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        onSurfaceCreated(config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        onDrawFrame();
    }

    private void releaseEffects() {
        // Iterates a copy because the set is cleared afterwards. The source is nulled, so
        // onSurfaceCreated must supply a new one.
        for (WBEffect effect : new ArrayList<>(mInitialized)) {
            effect.release();
        }
        mInitialized.clear();
        if (mEffectSource != null) {
            mEffectSource.release();
            mEffectSource = null;
        }
        if (mDisplayFilter != null) {
            mDisplayFilter.release();
            mDisplayFilter = null;
        }
    }

    /**
     * Shows the frame on the surface: stretched (Fit_XY), whole with bars (FIT_CENTER) or filling
     * and cropped (Center_Crop); in render-up mode the picture sits at the top of the surface.
     */
    private void display(WBEffectFrame frame) {
        // Nothing is drawn until onSurfaceChanged has given a positive surface size.
        if (mDisplayFilter == null || mSurfaceWidth <= 0 || mSurfaceHeight <= 0) {
            return;
        }
        int[] viewport = getViewport(frame.getWidth(), frame.getHeight());
        Matrix.setIdentityM(mDisplayMatrix, 0);
        // Flips scale one axis by -1, and the rotations turn the display matrix about the z axis.
        // Any code not matched here leaves the identity matrix.
        switch (mRotation) {
            case WBGPUImageBase.FlipVertical:
                Matrix.scaleM(mDisplayMatrix, 0, 1, -1, 1);
                break;
            case WBGPUImageBase.FlipHorizontal:
                Matrix.scaleM(mDisplayMatrix, 0, -1, 1, 1);
                break;
            case WBGPUImageBase.Rotate180:
                Matrix.rotateM(mDisplayMatrix, 0, 180, 0, 0, 1);
                break;
            case WBGPUImageBase.RotateLeft:
                Matrix.rotateM(mDisplayMatrix, 0, 90, 0, 0, 1);
                break;
            case WBGPUImageBase.RotateRight:
                Matrix.rotateM(mDisplayMatrix, 0, -90, 0, 0, 1);
                break;
            default:
                break;
        }
        mDisplayFilter.drawInto(0, viewport[0], viewport[1], viewport[2], viewport[3],
                GLES20.GL_TEXTURE_2D, frame.getTextureId(), mDisplayMatrix);
    }

    /**
     * Returns x, y, width and height in surface pixels. For a 1280x720 frame on a 1080x1920
     * surface, FIT_CENTER scales by 0.84375 to 1080x608, at y = 656 centred or 1312 in render-up
     * mode. Center_Crop scales by 1920/720 to 3413x1920 at x = -1166, so the sides fall outside
     * the surface.
     */
    int[] getViewport(int frameWidth, int frameHeight) {
        int w = mSurfaceWidth;
        int h = mSurfaceHeight;
        // A zero or negative frame size falls back to filling the whole surface.
        if (mRenderMode == Render_Mode.Fit_XY || frameWidth <= 0 || frameHeight <= 0) {
            return new int[]{0, 0, w, h};
        }
        float scaleW = w / (float) frameWidth;
        float scaleH = h / (float) frameHeight;
        float scale = mRenderMode == Render_Mode.FIT_CENTER ? Math.min(scaleW, scaleH) : Math.max(scaleW, scaleH);
        int vw = Math.round(frameWidth * scale);
        int vh = Math.round(frameHeight * scale);
        int x = (w - vw) / 2;
        // GL's y axis points up: the top of the surface is at y = h.
        int y = mPreviewMode == PreviewMode.PREVIEW_RENDER_UP_MODE ? h - vh : (h - vh) / 2;
        return new int[]{x, y, vw, vh};
    }

    /**
     * Averages frames over windows of at least one second. For example, 31 frames in 1033 ms gives
     * about 30.0. The first call only starts the window and counts one frame.
     */
    private void countFps() {
        long now = System.currentTimeMillis();
        if (mFpsStart == 0) {
            mFpsStart = now;
        }
        mFpsFrames++;
        if (now - mFpsStart >= 1000) {
            mFps = mFpsFrames * 1000f / (now - mFpsStart);
            mFpsStart = now;
            mFpsFrames = 0;
        }
    }

    // ---------------- any thread ----------------

    public void setInputSize(WBSize inputSize) {
        mInputSize = inputSize;
    }

    /** The size of the last frame drawn, or the input size before the first draw. */
    public WBSize getOutputSize() {
        return mOutputSize != null ? mOutputSize : mInputSize;
    }

    public void setRenderMode(Render_Mode renderMode) {
        if (renderMode != null) {
            mRenderMode = renderMode;
        }
    }

    public void setPreviewMode(PreviewMode previewMode) {
        if (previewMode != null) {
            mPreviewMode = previewMode;
        }
    }

    /** One of the WBGPUImageBase rotation codes, applied when the frame is shown. */
    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    /**
     * Replaces the chain. Effects that leave it are released on the draw thread, unless they are
     * back in the chain by then.
     */
    public void setEffectList(List<WBEffect> effects) {
        // removed ends up as the old chain minus the new one, compared with equals. Those effects
        // are released on the next draw, but only if they have not been put back by then.
        final List<WBEffect> removed;
        synchronized (mEffects) {
            removed = new ArrayList<>(mEffects);
            mEffects.clear();
            if (effects != null) {
                mEffects.addAll(effects);
                removed.removeAll(effects);
            }
        }
        releaseOnDraw(removed);
    }

    public void addEffect(WBEffect effect) {
        synchronized (mEffects) {
            // Duplicates are ignored, since contains compares with equals. The effect is
            // initialized on its first draw.
            if (effect != null && !mEffects.contains(effect)) {
                mEffects.add(effect);
            }
        }
    }

    public void removeEffect(WBEffect effect) {
        boolean removed;
        synchronized (mEffects) {
            removed = mEffects.remove(effect);
        }
        if (removed) {
            List<WBEffect> list = new ArrayList<>();
            list.add(effect);
            releaseOnDraw(list);
        }
    }

    /**
     * The chain is checked when the task runs, not when it is queued. Only effects this renderer
     * initialized are released, and removing them from the set means each is released once.
     */
    private void releaseOnDraw(final List<WBEffect> effects) {
        if (effects.isEmpty()) {
            return;
        }
        mRunOnDraw.add(() -> {
            for (WBEffect effect : effects) {
                boolean inChain;
                synchronized (mEffects) {
                    inChain = mEffects.contains(effect);
                }
                if (!inChain && mInitialized.remove(effect)) {
                    effect.release();
                }
            }
        });
    }

    /** Stops drawing; later draws only run queued tasks. */
    public void stopRender() {
        // onSurfaceCreated clears this flag again.
        mStopped = true;
    }

    /** The next frame drawn is saved through the given tool, once. */
    public void setReadPixelUtils(WBGLReadPixelUtils readPixelUtils) {
        synchronized (this) {
            // Locks the same monitor as the draw's take-and-clear, so a tool is never lost or used
            // twice.
            mReadPixelUtils = readPixelUtils;
        }
    }

    /**
     * The rate from the last full window, and 0 until one second of frames has been drawn.
     */
    public float getFps() {
        return mFps;
    }

    public void startLog() {
        // While logging is on, each draw passes the effect snapshot and the final frame to the log
        // model.
        mLogging = true;
        mLogModel.start();
    }

    public void stopLog() {
        mLogging = false;
        mLogModel.stop();
    }

    public HashMap<String, Object> getLog() {
        return mLogModel.getLog();
    }
}
