/*
 * Sets up one EGL display, one RGBA8888 OpenGL ES 2 config and one context in the constructor,
 * throwing at the first EGL step that fails, so a constructed instance always has a usable
 * display, config and context. Window and pbuffer surfaces are then made from that same display
 * and config and wrapped in EglSurface, which reads the owning EGLBase's display and context on
 * every call. The usual order is construct, create a surface, makeCurrent, draw, swap, then
 * release the surfaces before release on the EGLBase, since surface calls use the display that
 * release resets.
 */
package com.sina.weibo.camerakit.utils;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * An EGL 2 context, optionally shared with another and able to feed a MediaCodec input surface
 * (recordable), with window or offscreen surfaces to draw to. Throws when EGL can't be set up.
 */
public class EGLBase {
    /**
     * Attribute key used in the config list when a recordable config is requested, paired with the
     * value 1.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig mEglConfig;

    public EGLBase(EGLContext sharedContext, boolean withDepthBuffer, boolean isRecordable) {
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == null || mEglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }
        int[] version = new int[2];
        // EGL writes the major version into version[0] and the minor into version[1]; neither is
        // used afterwards.
        if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        // Key-value pairs ended by EGL_NONE. When not recordable, the pair slot holds EGL_NONE
        // itself, which ends the list there, so the trailing 1 and EGL_NONE are ignored.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, withDepthBuffer ? 16 : 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                isRecordable ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one matching config; zero matches is treated like a failed call.
        if (!EGL14.eglChooseConfig(mEglDisplay, attributes, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0) {
            throw new RuntimeException("eglChooseConfig failed");
        }
        mEglConfig = configs[0];
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // A non-null sharedContext makes textures and other objects shared with that context; null
        // gives an unshared context.
        mEglContext = EGL14.eglCreateContext(mEglDisplay, mEglConfig,
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        if (mEglContext == null || mEglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed");
        }
    }

    public EGLDisplay getEGLDisplay() {
        return mEglDisplay;
    }

    public EGLContext getContext() {
        return mEglContext;
    }

    /** A window surface on a Surface, SurfaceTexture or SurfaceHolder. */
    public EglSurface createFromSurface(Object surface) {
        // Rejects any other object before EGL is called, naming it in the exception.
        if (!(surface instanceof Surface || surface instanceof SurfaceTexture || surface instanceof SurfaceHolder)) {
            throw new IllegalArgumentException("unsupported surface: " + surface);
        }
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, surface, new int[]{EGL14.EGL_NONE}, 0);
        return new EglSurface(this, check(eglSurface));
    }

    public EglSurface createOffscreen(int width, int height) {
        // Pbuffer size in pixels, used for drawing without a window.
        int[] attributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(mEglDisplay, mEglConfig, attributes, 0);
        return new EglSurface(this, check(eglSurface));
    }

    /**
     * Both surface creators pass EGL's result through here, so a failed creation throws instead of
     * returning an unusable wrapper.
     */
    private static EGLSurface check(EGLSurface surface) {
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateSurface failed");
        }
        return surface;
    }

    public void release() {
        if (mEglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds any surface and context from the calling thread before the context is
            // destroyed, then drops this thread's EGL state and terminates the display.
            EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(mEglDisplay, mEglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEglDisplay);
        }
        // Reset so a second release skips the EGL calls entirely.
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
        mEglContext = EGL14.EGL_NO_CONTEXT;
    }

    /**
     * Holds one EGL surface and the EGLBase that created it; it owns the surface but not the
     * context.
     */
    public static class EglSurface {
        private final EGLBase mEgl;
        private EGLSurface mEglSurface;

        EglSurface(EGLBase egl, EGLSurface surface) {
            mEgl = egl;
            mEglSurface = surface;
        }

        public EGLSurface getEglSurface() {
            return mEglSurface;
        }

        public void makeCurrent() {
            // Binds this surface for both drawing and reading on the calling thread, with the
            // owner's context.
            EGL14.eglMakeCurrent(mEgl.mEglDisplay, mEglSurface, mEglSurface, mEgl.mEglContext);
        }

        public void swap() {
            EGL14.eglSwapBuffers(mEgl.mEglDisplay, mEglSurface);
        }

        public int getWidth() {
            int[] value = new int[1];
            // Queried from EGL on each call rather than stored.
            EGL14.eglQuerySurface(mEgl.mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
            return value[0];
        }

        public int getHeight() {
            int[] value = new int[1];
            EGL14.eglQuerySurface(mEgl.mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
            return value[0];
        }

        public void release() {
            // Sets the field to EGL_NO_SURFACE afterwards, so repeated release calls destroy the
            // surface only once.
            if (mEglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(mEgl.mEglDisplay, mEglSurface);
                mEglSurface = EGL14.EGL_NO_SURFACE;
            }
        }
    }
}
