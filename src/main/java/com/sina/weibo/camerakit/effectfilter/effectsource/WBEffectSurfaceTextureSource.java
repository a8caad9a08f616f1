/*
 * Turns frames arriving on a SurfaceTexture, such as camera output, into 2D textures for the
 * effect pipeline. config creates an external OES texture and a SurfaceTexture bound to it, then
 * registers this object for frame-available events; producers obtain the surface through
 * getSurfaceTexture. Without an external callback, each event opens a condition variable that
 * update waits on, so each update consumes a fresh frame. update then latches the image, converts
 * it from OES to 2D using the surface transform, and optionally rotates it. stop suppresses events
 * and also wakes a waiting update.
 */
package com.sina.weibo.camerakit.effectfilter.effectsource;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.ConditionVariable;

import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.simplefilter.TextureOESFilter;
import com.sina.weibo.camerakit.effectfilter.simplefilter.TextureRotateFilter;
import com.sina.weibo.camerakit.effectfilter.utils.OpenGLUtils;
import com.sina.weibo.camerakit.effectfilter.utils.WBTextureUtils;
import com.sina.weibo.camerakit.utils.ThreadUtil;

public class WBEffectSurfaceTextureSource extends WBEffect implements SurfaceTexture.OnFrameAvailableListener {

    private TextureRotateFilter mTextureRotateHelper;

    private TextureOESFilter mTextureOESTo2D;
    private SurfaceTexture mSurfaceTexture;
    private final float[] mUVMatrix = new float[16];
    private int mRotation;
    private int mOesTexture2D = -1;
    private SurfaceTexture.OnFrameAvailableListener mFrameCallback = null;

    /**
     * Opened by each frame event and closed by update after waiting, so it only signals frames
     * that arrived since the last update.
     */
    private final ConditionVariable mNewFrameAvailable = new ConditionVariable();
    private volatile boolean isReleased;
    private final boolean useAsyncHandler;

    public WBEffectSurfaceTextureSource() {
        this(false);
    }

    /**
     * @param useAsyncHandler 是否使用异步Handler来获取Camera数据，需要Build.VERSION不低于21才能使用，否则会被忽略
     */
    public WBEffectSurfaceTextureSource(boolean useAsyncHandler) {
        this.useAsyncHandler = useAsyncHandler;
    }

    @Override
    public EffectType getEffectType() {
        return EffectType.INPUT;
    }

    @Override
    protected void config() {
        mOesTexture2D = WBTextureUtils.getExternalOESTextureID();
        mSurfaceTexture = new SurfaceTexture(mOesTexture2D);

        mTextureOESTo2D = new TextureOESFilter();
        mTextureRotateHelper = new TextureRotateFilter();
        // The handler overload of setOnFrameAvailableListener exists only from API 21. Older
        // devices therefore use the plain registration even when async delivery was requested.
        if (useAsyncHandler && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSurfaceTexture.setOnFrameAvailableListener(this, ThreadUtil.getAsyncHandler());
        } else {
            mSurfaceTexture.setOnFrameAvailableListener(this);
        }
        Matrix.setIdentityM(mUVMatrix, 0);
    }

    public void setParam(int rotation) {
        mRotation = rotation;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (!isReleased) {
            if (mFrameCallback == null) {
                mNewFrameAvailable.open();
            } else {
                // With an external callback, events are forwarded to it with a null
                // SurfaceTexture, and the condition variable is not used.
                mFrameCallback.onFrameAvailable(null);
            }
        }
    }

    public void start() {
        isReleased = false;
    }

    public void stop() {
        isReleased = true;
        if (mNewFrameAvailable != null) {
            mNewFrameAvailable.open();
        }
    }

    @Override
    public synchronized WBEffectFrame update(WBEffectFrame frame) {
        boolean isAvailableFrame = true;
        if (mFrameCallback == null) {
            // Waits up to 1000 ms. On timeout, block returns false and the output frame is marked
            // unavailable, but the texture is still updated and processed.
            isAvailableFrame = mNewFrameAvailable.block(1000); /* 1 second timeout */
            mNewFrameAvailable.close();
        }
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mUVMatrix);
        int textureId2D = mTextureOESTo2D.process(frame.getWidth(), frame.getHeight(), mOesTexture2D, mUVMatrix);

        if (mRotation != 0) {
            // mUVMatrix is reused here as the rotation model matrix. It is overwritten again by
            // getTransformMatrix on the next update.
            Matrix.setIdentityM(mUVMatrix, 0);
            OpenGLUtils.getRotateModelMatrix(mUVMatrix, 0, 0, - mRotation);

            textureId2D = mTextureRotateHelper.process(frame.getWidth(), frame.getHeight(), textureId2D, mUVMatrix);
        }
        WBEffectFrame outFrame = new WBEffectFrame(textureId2D, frame.getWidth(), frame.getHeight());
        outFrame.setAvailableFrame(isAvailableFrame);
        return outFrame;
    }

    public void setOnFrameCallback(SurfaceTexture.OnFrameAvailableListener mFrameCallback) {
        this.mFrameCallback = mFrameCallback;
    }

    @Override
    public void release() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        if (mTextureOESTo2D != null) {
            mTextureOESTo2D.release();
        }
        if (mTextureRotateHelper != null) {
            mTextureRotateHelper.release();
        }
        // Only positive ids are deleted; the field starts at -1, so a source that never ran config
        // skips this.
        if (mOesTexture2D > 0) {
            GLES20.glDeleteTextures(1, new int[]{mOesTexture2D}, 0);
        }
        super.release();
    }
}
