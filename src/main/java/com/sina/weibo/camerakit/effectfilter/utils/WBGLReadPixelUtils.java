/*
 * Attaches the texture to a temporary framebuffer, reads RGBA bytes into a bitmap, then scales and
 * flips it with one matrix before writing JPEG at quality 100. The callback, when set, gets the
 * outcome on every call, including false for a non-positive size or a write that throws.
 */
package com.sina.weibo.camerakit.effectfilter.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Saves one rendered frame as a JPEG file of the given width (the height keeps the frame's
 * aspect). The renderer calls readPixel on its GL thread with the final frame of a draw. GL rows
 * run bottom up, so the picture is flipped on the way.
 */
public class WBGLReadPixelUtils {
    private final String mFilePath;
    private final WBGLRenderSaveFrameCallBack mCallBack;
    /**
     * The output width. Zero or less keeps the frame's own width.
     */
    private final int mWidth;

    public WBGLReadPixelUtils(String filePath, WBGLRenderSaveFrameCallBack callBack, int width) {
        mFilePath = filePath;
        mCallBack = callBack;
        mWidth = width;
    }

    public void readPixel(int textureId, int width, int height) {
        boolean result = false;
        if (width > 0 && height > 0) {
            int[] fbo = new int[1];
            GLES20.glGenFramebuffers(1, fbo, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
            // Uses 4 bytes per RGBA pixel, so 720x1280 needs 3,686,400 bytes.
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, fbo, 0);
            // Returns to the start so the bitmap copies from the first byte.
            pixels.rewind();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(pixels);
            // For example, an mWidth of 360 and a frame width of 720 give 0.5 on both axes, and
            // the negative y factor flips the rows.
            float scale = (mWidth > 0 ? mWidth : width) / (float) width;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, -scale);
            // createBitmap may return the source itself, which is why the check below runs before
            // recycling.
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            // The stream is closed in every case, and any exception counts as failure.
            try (OutputStream out = new FileOutputStream(mFilePath)) {
                result = scaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                result = false;
            }
            if (scaled != bitmap) {
                scaled.recycle();
            }
            bitmap.recycle();
        }
        if (mCallBack != null) {
            mCallBack.saveFrame(result);
        }
    }

    public interface WBGLRenderSaveFrameCallBack {
        void saveFrame(boolean result);
    }
}
