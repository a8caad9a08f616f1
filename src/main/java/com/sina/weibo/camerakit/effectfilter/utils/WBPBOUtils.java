/*
 * Reads rendered frames back from GL through two pixel-pack buffers used in turn. Each readback
 * starts a read into one buffer and maps the other, which holds what the previous call read, so
 * the data returned lags one call behind. initPixelBuffer has to run first with a current GL
 * context, bindPixelBuffer then swaps the two indices after every call, and destroyPixelBuffers
 * frees both buffers.
 */
package com.sina.weibo.camerakit.effectfilter.utils;

import android.opengl.GLES30;

import com.sina.weibo.camerakit.encoder.software.WBFFmpegEncoder;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class WBPBOUtils {
    // 输出相关
    private final int mPixelStride = 4;
    /**
     * The two buffer names; null means the buffers are not allocated.
     */
    private IntBuffer mPboIds;
    private int mRowStride;
    /**
     * mPboIndex receives the next read and mPboNewIndex is the one mapped; since they start at 0
     * and 1 and flip together, they never point at the same buffer.
     */
    private int mPboIndex = 0;
    private int mPboNewIndex = 1;
    private int mPboSize;

    public WBPBOUtils() {

    }

    private void unbindPixelBuffer() {
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        mPboIndex = (mPboIndex + 1) % 2;
        mPboNewIndex = (mPboNewIndex + 1) % 2;
    }

    /**
     * The read width comes from mRowStride / 4 rather than from width. The result is a direct copy
     * of mPboSize bytes, or null if mapping fails; the copy is needed because mapped memory is no
     * longer valid after glUnmapBuffer.
     */
    public ByteBuffer bindPixelBuffer(int width, int height) {
        ByteBuffer pixelBuffer = null;

        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboIds.get(mPboIndex));
        // 直接读取像素到当前绑定的 PBO
        WBFFmpegEncoder.glReadPixels(0, 0, mRowStride / mPixelStride, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE);

        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboIds.get(mPboNewIndex));
        pixelBuffer = (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, mPboSize, GLES30.GL_MAP_READ_BIT);
        if (pixelBuffer != null) {
            ByteBuffer copy = ByteBuffer.allocateDirect(mPboSize).order(pixelBuffer.order());
            copy.put(pixelBuffer);
            copy.flip();
            pixelBuffer = copy;
        }
        GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
        unbindPixelBuffer();
        return pixelBuffer;
    }

    public void destroyPixelBuffers() {
        if (mPboIds != null) {
            // Resetting to null lets initPixelBuffer allocate again later.
            GLES30.glDeleteBuffers(2, mPboIds);
            mPboIds = null;
        }
    }

    public void initPixelBuffer(int width, int height) {
        // Later calls do nothing even when the size differs; call destroyPixelBuffers first to
        // resize.
        if (mPboIds != null) return;

        // Row stride is rounded up to a multiple of 128 bytes; the read width is derived from it.
        mRowStride = (width * mPixelStride + (128 - 1)) & ~(128 - 1);
        mPboSize = mRowStride * height;
        mPboIds = IntBuffer.allocate(2);
        GLES30.glGenBuffers(2, mPboIds);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboIds.get(0));
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, mPboSize, null, GLES30.GL_STREAM_READ);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboIds.get(1));
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, mPboSize, null, GLES30.GL_STREAM_READ);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
    }
}
