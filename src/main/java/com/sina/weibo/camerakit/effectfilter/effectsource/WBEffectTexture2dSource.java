/*
 * Feeds an externally provided 2D texture into the pipeline. On each update the texture is rotated
 * and optionally mirrored at the size of the given frame.
 */
package com.sina.weibo.camerakit.effectfilter.effectsource;

import android.opengl.Matrix;

import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.simplefilter.TextureMirrorFilter;
import com.sina.weibo.camerakit.effectfilter.simplefilter.TextureRotateFilter;
import com.sina.weibo.camerakit.effectfilter.utils.OpenGLUtils;

/**
 * It is an media input filter, which get the raw data from a texture.
 * This filter can control whether the texture vertical flips.
 */
public class WBEffectTexture2dSource extends WBEffect {

    private TextureRotateFilter mTextureRotateHelper;
    private TextureMirrorFilter mMirrorFilter;

    private int mRotation = 0;
    private final float[] mModelMatrix = new float[16];
    private int mTextureId;

    @Override
    public EffectType getEffectType() {
        return EffectType.INPUT;
    }

    @Override
    protected void config() {
        mTextureRotateHelper = new TextureRotateFilter();
    }

    /**
     * The texture id and rotation are queued on mRunOnDraw rather than assigned directly. If that
     * queue is null, the call has no effect.
     */
    public void setTexture2dParam(final int textureId, final int rotation) {
        if (mRunOnDraw != null) {
            mRunOnDraw.add(() -> {
                mTextureId = textureId;
                mRotation = rotation;
            });
        }
    }

    public void enableVerticalFlip() {
        // Creation of the mirror filter is queued the same way, and once the filter exists,
        // further calls do nothing.
        if (mMirrorFilter == null) {
            if (mRunOnDraw != null) {
                mRunOnDraw.add(() -> {
                    mMirrorFilter = new TextureMirrorFilter();
                });
            }
        }
    }

    @Override
    public WBEffectFrame update(WBEffectFrame frame) {

        // Rotation is applied first and then the mirror. Each step renders into a new texture
        // whose id replaces mTextureId.
        if (mRotation != 0) {
            Matrix.setIdentityM(mModelMatrix, 0);
            OpenGLUtils.getRotateModelMatrix(mModelMatrix, 0, 0, -mRotation);

            mTextureId = mTextureRotateHelper.process(frame.getWidth(), frame.getHeight(), mTextureId, mModelMatrix);
        }
        if (mMirrorFilter != null) {
            mTextureId = mMirrorFilter.process(frame.getWidth(), frame.getHeight(), mTextureId);
        }
        // Only the frame size is taken from the incoming frame; its texture is not used.
        return new WBEffectFrame(mTextureId, frame.getWidth(), frame.getHeight());
    }

    @Override
    public void release() {
        // Helpers are set to null after release, so a repeated release does not release them
        // twice.
        if (mTextureRotateHelper != null) {
            mTextureRotateHelper.release();
            mTextureRotateHelper = null;
        }
        if (mMirrorFilter != null) {
            mMirrorFilter.release();
            mMirrorFilter = null;
        }
        super.release();
    }
}
