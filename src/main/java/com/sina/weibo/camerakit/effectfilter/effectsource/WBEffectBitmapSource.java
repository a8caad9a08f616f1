/*
 * Supplies a still bitmap as the pipeline's input texture. config uploads the bitmap once. Each
 * update returns that texture, rotated when a rotation is set, at the width and height of the
 * frame it is given, and it ignores the incoming texture. release deletes the uploaded texture and
 * the rotation helper.
 */
package com.sina.weibo.camerakit.effectfilter.effectsource;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.simplefilter.TextureRotateFilter;
import com.sina.weibo.camerakit.effectfilter.utils.OpenGLUtils;
import com.sina.weibo.camerakit.effectfilter.utils.WBTextureUtils;
import com.sina.weibo.camerakit.utils.Utils;

public class WBEffectBitmapSource extends WBEffect {

    private final Bitmap mBitmap;
    private int mTextureId;
    private int mRotation;

    private final float[] mModelMatrix = new float[16];
    private TextureRotateFilter mTextureRotateHelper;

    public WBEffectBitmapSource(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setParam(int rotation) {
        mRotation = rotation;
    }

    @Override
    public EffectType getEffectType() {
        return EffectType.INPUT;
    }

    @Override
    protected void config() {
        mTextureRotateHelper = new TextureRotateFilter();

        // When a size-adapted copy is produced, that copy is uploaded and then recycled, because
        // the GPU texture now holds its pixels. Otherwise the code falls back to the original
        // bitmap if that bitmap is still unrecycled.
        Bitmap bitmap = Utils.adaptBitmapToTextureMax(mBitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            mTextureId = WBTextureUtils.getBitmapTextureID(bitmap);
            bitmap.recycle();
        } else if (mBitmap != null && !mBitmap.isRecycled()) {
            mTextureId = WBTextureUtils.getBitmapTextureID(mBitmap);
        }
    }

    @Override
    public WBEffectFrame update(WBEffectFrame frame) {
        int textureId = mTextureId;
        // With rotation 0 the uploaded texture is returned as is. Otherwise the model matrix is
        // reset, the negated rotation is applied, and a rotated copy is rendered at the frame
        // size.
        if (mRotation != 0) {
            Matrix.setIdentityM(mModelMatrix, 0);
            OpenGLUtils.getRotateModelMatrix(mModelMatrix, 0, 0, -mRotation);

            textureId = mTextureRotateHelper.process(frame.getWidth(), frame.getHeight(), mTextureId, mModelMatrix);
        }
        return new WBEffectFrame(textureId, frame.getWidth(), frame.getHeight());
    }

    @Override
    public void release() {
        GLES20.glDeleteTextures(1, new int[]{mTextureId},  0);
        if (mTextureRotateHelper != null) {
            mTextureRotateHelper.release();
            mTextureRotateHelper = null;
        }
        super.release();
    }
}
