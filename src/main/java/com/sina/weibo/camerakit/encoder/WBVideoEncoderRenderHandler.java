/*
 * Runs GL rendering for an encoder on its own thread. createHandler starts the thread and waits
 * until run has reset its flags. setEglContext stores a context and target and blocks until the
 * thread rebuilds EGL in internalPrepare. Each draw call adds one pending frame, and the loop
 * renders each one outside the lock, making the surface current, calling the renderer and
 * swapping. release makes the loop exit, and the thread then tears down the renderer, surface and
 * EGL. All shared fields are guarded by mSync, which also serves as the wait/notify channel in
 * both directions.
 */
package com.sina.weibo.camerakit.encoder;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.EGLExt;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.utils.EGLBase;

public final class WBVideoEncoderRenderHandler implements Runnable {
    private static final boolean DEBUG = false;
    private static final String TAG = "RenderHandler";
    private EGLBase mEgl;
    private int mHeight;
    private EGLBase.EglSurface mInputSurface;
    private boolean mIsRecordable;
    private GLSurfaceView.Renderer mRenderer;
    /**
     * Count of pending frames; each loop pass consumes one, so every draw call yields one render
     * attempt.
     */
    private int mRequestDraw;
    private boolean mRequestRelease;
    private boolean mRequestSetEglContext;
    /**
     * Passed to EGLBase as the context to share with when the handler prepares.
     */
    private EGLContext mShard_context;
    /**
     * Window target waiting for internalPrepare, which clears it once the surface is created.
     */
    private Object mSurface;
    private final Object mSync = new Object();
    private int mWidth;

    /**
     * The lock is held while starting the thread, so run cannot notify before this wait begins.
     */
    public static final WBVideoEncoderRenderHandler createHandler(String name) {
        WBVideoEncoderRenderHandler handler = new WBVideoEncoderRenderHandler();
        synchronized (handler.mSync) {
            new Thread(handler, !TextUtils.isEmpty(name) ? name : TAG).start();
            try {
                handler.mSync.wait();
            } catch (InterruptedException e) {
            }
        }
        return handler;
    }

    /**
     * Runs on the render thread with mSync held; any earlier surface and EGL are released first so
     * repeated setEglContext calls rebuild cleanly.
     */
    private final void internalPrepare() {
        if (this.mInputSurface != null) {
            this.mInputSurface.release();
            this.mInputSurface = null;
        }
        if (this.mEgl != null) {
            this.mEgl.release();
            this.mEgl = null;
        }
        this.mEgl = new EGLBase(this.mShard_context, false, this.mIsRecordable);
        if (this.mSurface != null) {
            this.mInputSurface = this.mEgl.createFromSurface(this.mSurface);
            this.mSurface = null;
        }
        // A positive width and height select an offscreen surface of that size.
        if (this.mWidth > 0 && this.mHeight > 0) {
            this.mInputSurface = this.mEgl.createOffscreen(this.mWidth, this.mHeight);
        }
        if (this.mInputSurface != null) {
            this.mInputSurface.makeCurrent();
        }
        // The renderer gets its create and size callbacks while the new surface is current.
        if (!(this.mRenderer == null || this.mInputSurface == null)) {
            this.mRenderer.onSurfaceCreated(null, null);
            this.mRenderer.onSurfaceChanged(null, this.mInputSurface.getWidth(), this.mInputSurface.getHeight());
        }
        // Wakes the setEglContext caller waiting for preparation to finish.
        this.mSync.notifyAll();
    }

    private final void internalRelease() {
        // Lets a WBGLRenderer free its resources before the surface and EGL are destroyed.
        if (this.mRenderer != null && (this.mRenderer instanceof WBGLRenderer)) {
            ((WBGLRenderer) this.mRenderer).onSurfaceDestroyed();
        }
        if (this.mInputSurface != null) {
            this.mInputSurface.release();
            this.mInputSurface = null;
        }
        if (this.mEgl != null) {
            this.mEgl.release();
            this.mEgl = null;
        }
    }

    /**
     * Ignored after release; otherwise queues one frame and wakes the render loop.
     */
    public final void draw() {
        synchronized (this.mSync) {
            if (this.mRequestRelease) {
                return;
            }
            this.mRequestDraw++;
            this.mSync.notifyAll();
        }
    }

    /**
     * Only the first call has any effect. The caller waits for teardown only when width or height
     * is 0, as in the window-surface path; the offscreen path returns at once.
     */
    public final void release() {
        synchronized (this.mSync) {
            if (this.mRequestRelease) {
                return;
            }
            this.mRequestRelease = true;
            this.mSync.notifyAll();
            if (this.mWidth == 0 || this.mHeight == 0) {
                try {
                    this.mSync.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public final void run() {
        synchronized (this.mSync) {
            // Resets the flags, then the notify releases createHandler.
            this.mRequestRelease = false;
            this.mRequestSetEglContext = false;
            this.mRequestDraw = 0;
            this.mSync.notifyAll();
        }
        // Each pass takes at most one frame under the lock, then renders after leaving it so other
        // threads can queue requests meanwhile.
        boolean localRequestDraw = true;
        while (true) {
            synchronized (this.mSync) {
                if (this.mRequestRelease) {
                    break;
                }
                if (this.mRequestSetEglContext) {
                    this.mRequestSetEglContext = false;
                    try {
                        internalPrepare();
                    } catch (Exception e) {
                        // If preparation fails, the loop ends; the teardown below sets
                        // mRequestRelease, which setEglContext checks to report the failure.
                        break;
                    }
                }
                if (this.mRequestDraw > 0) {
                    localRequestDraw = true;
                } else {
                    localRequestDraw = false;
                }
                if (localRequestDraw) {
                    this.mRequestDraw--;
                } else {
                    try {
                        this.mSync.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            // Frames requested before a successful prepare are consumed without drawing because
            // mEgl or mInputSurface is null.
            if (localRequestDraw && this.mEgl != null && this.mInputSurface != null) {
                this.mInputSurface.makeCurrent();
                if (this.mRenderer != null) {
                    this.mRenderer.onDrawFrame(null);
                }
                this.mInputSurface.swap();
            }
        }
        // Marks the handler released, tears down on this thread, and wakes any caller in release
        // or setEglContext.
        synchronized (this.mSync) {
            this.mRequestRelease = true;
            internalRelease();
            this.mSync.notifyAll();
        }
    }

    /**
     * Offscreen variant: blocks until the render thread finishes internalPrepare, and returns
     * silently if already released.
     */
    public final void setEglContext(EGLContext shared_context, int width, int height, boolean isRecordable, GLSurfaceView.Renderer renderer) {
        if (renderer == null) {
            throw new RuntimeException("renderer is null>>>>>>>>>>>>");
        }
        synchronized (this.mSync) {
            if (this.mRequestRelease) {
                return;
            }
            this.mShard_context = shared_context;
            this.mIsRecordable = isRecordable;
            this.mRequestSetEglContext = true;
            this.mRenderer = renderer;
            this.mWidth = width;
            this.mHeight = height;
            this.mSync.notifyAll();
            try {
                this.mSync.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Sets the timestamp for the next swap of the current surface; it needs a prior successful
     * setEglContext, since it reads mEgl and mInputSurface directly without the lock.
     */
    public void setPresentationTime(long presentationTimeNs) {
        EGLExt.eglPresentationTimeANDROID(this.mEgl.getEGLDisplay(), this.mInputSurface.getEglSurface(), presentationTimeNs);
    }

    /**
     * Window variant: accepts only a Surface, SurfaceTexture or SurfaceHolder and blocks until
     * preparation ends.
     */
    public final void setEglContext(EGLContext shared_context, Object surface, boolean isRecordable, GLSurfaceView.Renderer renderer) {
        if ((surface instanceof Surface) || (surface instanceof SurfaceTexture) || (surface instanceof SurfaceHolder)) {
            if (renderer == null) {
                throw new RuntimeException("renderer is null>>>>>>>>>>>>");
            }
            synchronized (this.mSync) {
                if (this.mRequestRelease) {
                    return;
                }
                this.mShard_context = shared_context;
                this.mSurface = surface;
                this.mIsRecordable = isRecordable;
                this.mRequestSetEglContext = true;
                this.mRenderer = renderer;
                this.mSync.notifyAll();
                try {
                    this.mSync.wait();
                } catch (InterruptedException e) {
                }
                // Released with no EGL or surface left means internalPrepare failed and the thread
                // exited.
                if (this.mRequestRelease && this.mEgl == null && this.mInputSurface == null) {
                    throw new RuntimeException("setEglContext failed!");
                }
                return;
            }
        }
        throw new RuntimeException("unsupported window type:" + surface);
    }
}
