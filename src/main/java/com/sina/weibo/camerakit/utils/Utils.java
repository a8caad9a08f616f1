/*
 * Static helpers for camera and media work: rounding floats, choosing output resolutions aligned
 * to 16 with a short edge bounded by 360 and a maximum, reading and writing EXIF orientation, and
 * fitting sizes or bitmaps to the GPU's maximum texture size. The texture helpers either query the
 * GL context current on the calling thread or build and tear down a throwaway EGL context. No
 * state is kept beyond two constants. The last two methods post work to the main looper and pass
 * file copying on to FileUtil.
 */
package com.sina.weibo.camerakit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;

import java.io.IOException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class Utils {
    /**
     * Lowest allowed short edge for output sizes; MAX_SHOTTER is the default upper bound for that
     * edge.
     */
    private static final int MIN_SHOTTER = 360;
    private static final int MAX_SHOTTER = 720;

    /**
     * @param decimal 传入浮点数
     * @return 将浮点数保留3位小数并返回
     */
    public static final float ThreeDecimalFormat(float decimal) {
        // Example: 1.23456f gives Math.round(1234.56) = 1235, then 1.235; halves round up.
        return (float) (Math.round(decimal * 1000)) / 1000;
    }

    /**
     *
     * @param width 原始宽
     * @param height 原始高
     * @param expect_max_len 用户指定最大短边
     * @return 返回长宽比例为9:16 或 16:9形势的输出分辨率
     */
    public static Pair<Integer, Integer> get720ResizeParam(int width, int height, int expect_max_len) {
        // Both branches produce a 9:16 portrait size, and an input at exactly 9:16 comes back
        // unchanged. Example 1280x720: the ratio is above 9/16, width clamps to 720, and height
        // becomes correctSize(1280) = 1280, giving 720x1280.
        float ratio = (width * 1.0f) / (height * 1.0f);
        float standard = 9.0f / 16.0f;
        if (ratio > standard) {
            if (width < MIN_SHOTTER) {
                width = MIN_SHOTTER;
            }
            else if (width > expect_max_len) {
                width = expect_max_len;
            }
            height = correctSize((int) (width * 16 / 9.0f));
            return new Pair<>(width, height);
        } else if (ratio < standard) {
            // Example 500x1000: height 1000 is above 640 (360*16/9) and below correctSize(1280),
            // so it stays, and width becomes correctSize(562) = 576.
            if (height < MIN_SHOTTER * 16 / 9) {
                height = MIN_SHOTTER * 16 / 9;
            }
            else {
                int maxLong = (int) (expect_max_len * 16.0f / 9.0f);
                if (height > correctSize(maxLong)) {
                    height = correctSize(maxLong);
                }
            }
            width = correctSize((int) (height * 9 / 16.0f));
            return new Pair<>(width, height);
        }

        return new Pair<>(width, height);
    }

    //向上取整到16的倍数
    public static int correctSize(int size){
        // Example: 100 gives 115/16*16 = 112, while 112 stays 112.
        return (size + 15)/16*16;
    }

    /**
     *
     * @param width 原始宽
     * @param height 原始高
     * @return 返回长宽比例为9:16 或 16:9形势的输出分辨率
     */
    public static Pair<Integer, Integer> get720ResizeParam(int width, int height) {
        return get720ResizeParam(width, height, MAX_SHOTTER);
    }

    /**
     * 传入图片路径，返回该图片Exif中的旋转角度
     * @param filepath  文件路径
     * @return 旋转角度
     */
    public static int getBitmapDegree(String filepath) {
        // Returns 0 for a missing tag, for flipped or transposed orientations, or when the file
        // can't be read (the IOException is printed).
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * Rewrites the EXIF orientation of the file at path from a clockwise angle. With isMirror set,
     * 90 and 270 swap tags; 180 is the same either way, and any other angle writes
     * ORIENTATION_NORMAL. Opening or saving the file may throw IOException, which reaches the
     * caller.
     */
    public static void saveExif(String path, int orientation, boolean isMirror)throws IOException {

        ExifInterface media = new ExifInterface(path);
        switch (orientation) {
            case 90:
                if (isMirror) {
                    media.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_270));
                } else {
                    media.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
                }
                break;
            case 180:
                media.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_180));
                break;
            case 270:
                if (isMirror) {
                    media.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
                } else {
                    media.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_270));
                }
                break;
            default:
                media.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_NORMAL));
                break;
        }
        media.saveAttributes();
    }

    /**
     * Reads the limit from the GL context current on this thread. The array starts at 0, which
     * getMaxTextureSize treats as an unknown limit.
     */
    private static int[] getGLESTextureLimitBelowLollipop() {
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        return maxTextureSize;
    }

    /**
     * Builds a temporary EGL display, a 64x64 pbuffer surface and a GLES 1 context, and keeps them
     * current just long enough to read GL_MAX_TEXTURE_SIZE. It then unbinds and destroys them and
     * terminates the display. Because it ends by binding no context, a context that was current on
     * the calling thread before is no longer current afterward.
     */
    private static int[] getGLESTextureLimitEqualAboveLollipop() {
        int[] maxTextureSize = null;
        EGL10 egl             = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy        = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[]      vers       = new int[2];
        egl.eglInitialize(dpy, vers);
        int[] configAttr = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs    = new EGLConfig[1];
        int[]       numConfig  = new int[1];
        egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig);
        EGLConfig   config     = configs[0];
        int[] surfAttr = {
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_NONE
        };
        EGLSurface surf       = egl.eglCreatePbufferSurface(dpy, config, surfAttr);
        final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int[]     ctxAttrib  = {
                EGL_CONTEXT_CLIENT_VERSION, 1,
                EGL10.EGL_NONE
        };
        javax.microedition.khronos.egl.EGLContext ctx        = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, ctxAttrib);
        egl.eglMakeCurrent(dpy, surf, surf, ctx);
        maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(dpy, surf);
        egl.eglDestroyContext(dpy, ctx);
        egl.eglTerminate(dpy);
        return maxTextureSize;
    }

    /**
     * Returns null when the limit is unknown (null or 0) or the size already fits. Otherwise it
     * scales the longer side to the limit, keeps the aspect ratio and truncates the other side.
     * Example: limit 4096 and 6000x4000 give 4096x2730.
     */
    private static int[] getMaxTextureSize(int[] limit, int width, int height) {
        if (limit == null || limit[0] == 0 || Math.max(height, width) <= limit[0]) {
            return null;
        }
        int[] result = {width, height};
        float ratio = height * 1.0f / width;
        if (height > width) {
            height = limit[0];
            width = (int) (height / ratio);
        } else {
            width = limit[0];
            height = (int) (width * ratio);
        }
        result[0] = width;
        result[1] = height;
        return result;
    }

    /**
     * From Lollipop on, this needs no current context because it creates its own; earlier versions
     * read whatever context is current.
     */
    public static int[] getMaxTextureSizeNoGL(int width, int height) {
        int[] limit = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            limit = getGLESTextureLimitBelowLollipop();
        } else {
            limit = getGLESTextureLimitEqualAboveLollipop();
        }
        return getMaxTextureSize(limit, width, height);
    }

    /**
     * Same scaling as getMaxTextureSize, but the limit comes from the GLES20 context current on
     * the calling thread, so this must run on a thread with a current context.
     */
    public static int[] adaptTextureSize(int width, int height) {
        int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        if (maxTextureSize[0] == 0 || Math.max(height, width) <= maxTextureSize[0]) {
            return null;
        }
        int[] result = {width, height};
        float ratio = height * 1.0f / width;
        if (height > width) {
            height = maxTextureSize[0];
            width = (int) (height / ratio);
        } else {
            width = maxTextureSize[0];
            height = (int) (width * ratio);
        }
        result[0] = width;
        result[1] = height;
        return result;
    }

    public static Bitmap adaptBitmapToTextureMax(Bitmap bitmap) {
        Bitmap afterBitmap = null;
        // createBitmap with a source rectangle copies the top-left result[0] x result[1] pixels of
        // the original and leaves out the rest. Returns null when the bitmap already fits the
        // texture limit.
        int[] result = Utils.adaptTextureSize(bitmap.getWidth(), bitmap.getHeight());
        if (result != null) {
            afterBitmap = Bitmap.createBitmap(bitmap, 0, 0, result[0], result[1]);
        }
        return afterBitmap;
    }


    /**
     * 短边限制在360与最大值之间，按比例缩放长边，返回16对齐的分辨率
     */
    public static Pair<Integer, Integer> getAutoFitParam(int width, int height) {
        return getAutoFitParam(width, height, MAX_SHOTTER);
    }

    /**
     * Clamps the short edge to [360, maxShot], scales the long edge by the same factor, restores
     * the orientation, then aligns both to 16. Example 1920x1080 with maxShot 720: the long edge
     * becomes 1920*720/1080 = 1280, giving 1280x720. Example 300x500: the short edge rises to 360
     * and the long edge to 600, giving 368x608.
     */
    public static Pair<Integer, Integer> getAutoFitParam(int width, int height, int maxShot) {
        float short_edge = Math.min(width, height);
        float long_edge = Math.max(width, height);
        if (short_edge < MIN_SHOTTER) {
            long_edge = long_edge * MIN_SHOTTER / short_edge;
            short_edge = MIN_SHOTTER;
        } else if (short_edge > maxShot) {
            long_edge = long_edge * maxShot / short_edge;
            short_edge = maxShot;
        }
        int resultW, resultH;
        // Square input counts as portrait; with equal edges the choice makes no difference.
        if (width <= height) {//竖
            resultW = (int) short_edge;
            resultH = (int) long_edge;
        } else {
            resultW = (int) long_edge;
            resultH = (int) short_edge;
        }

        return new Pair<>(correctSize(resultW), correctSize(resultH));
    }

    /**
     * Runs the task on the main thread of the context's app.
     */
    public static void postToMainLooper(Context context, Runnable runnable) {
        // The runnable is always queued, even when called on the main thread, so it runs after the
        // current message.
        new Handler(context.getMainLooper()).post(runnable);
    }

    public static void copyFile(String oldPath, String newPath) {
        FileUtil.copyFile(oldPath, newPath);
    }
}
