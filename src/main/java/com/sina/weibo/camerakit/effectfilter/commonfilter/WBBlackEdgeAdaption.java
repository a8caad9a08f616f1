/*
 * Runs each camera frame through a GPU filter loaded from the adaption asset id, with the target
 * output size given to the shader as the "frameSize" vector in config. update draws at the size
 * set by setFrameBufferSize when both values are non-zero, or else at the incoming frame's size,
 * and returns the filter's result texture. If no filter exists or processing throws, the input
 * frame passes through unchanged.
 */
package com.sina.weibo.camerakit.effectfilter.commonfilter;

import com.sina.weibo.camerakit.effectfilter.WBGPUImageAssetsType;
import com.sina.weibo.camerakit.effect.WBGPUImageFilter;
import com.sina.weibo.camerakit.effect.WBGPUImageResult;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;

/**
 * 黑边适配
 */
public class WBBlackEdgeAdaption extends WBGPUImageEffect {
    //缩放之后的大小
    private final int outWidth;
    private final int outHeight;
    /**
     * Zero until setFrameBufferSize is called; both stored values must be non-zero to override the
     * frame's own size.
     */
    private int mFrameWidth;
    private int mFrameHeight;

    public WBBlackEdgeAdaption(int outWidth, int outHeight) {
        super(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectAdaption.getFilterId());
        this.outWidth = outWidth;
        this.outHeight = outHeight;
    }

    @Override
    protected void config() {
        if (mWBGPUImageFilter != null) {
            // Sent as floats in width, height order; the null check skips the property when no
            // filter has been created.
            mWBGPUImageFilter.setFloatVectorProperty("frameSize",
                    new float[]{outWidth, outHeight});
        }
    }

    public void setFrameBufferSize(int width, int height) {
        mFrameWidth = width;
        mFrameHeight = height;
    }

    @Override
    public WBEffectFrame update(WBEffectFrame frame) {
        //自动形态的情况... 去黑边..
        int frameWidth = frame.getWidth();
        int frameHeight = frame.getHeight();
        // Example: after setFrameBufferSize(720, 0) the height is zero, so the override is ignored
        // and a 1080x1920 frame is processed at 1080x1920.
        if (mFrameHeight != 0 && mFrameWidth != 0) {
            frameWidth = mFrameWidth;
            frameHeight = mFrameHeight;
        }
        if (mWBGPUImageFilter != null) {
            try {
                WBGPUImageResult gpuImageResult
                        = mWBGPUImageFilter.processTexture2DId(frame.getTextureId(), frameWidth, frameHeight);
                return new WBEffectFrame(
                        gpuImageResult.getTexture2DId(),
                        gpuImageResult.getWidth(), gpuImageResult.getHeight());
            } catch (Exception e) {
            }
        }
        return frame;
    }
}
