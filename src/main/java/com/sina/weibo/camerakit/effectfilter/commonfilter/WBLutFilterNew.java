/*
 * Applies a filter-type GPU effect whose strength is a single intensity value between 0 and 1. The
 * value is pushed to the wrapped GPU filter before each frame is processed, and when there is no
 * filter the frame passes through unchanged.
 */
package com.sina.weibo.camerakit.effectfilter.commonfilter;

import com.sina.weibo.camerakit.effect.WBGPUImageResult;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;

public class WBLutFilterNew  extends WBGPUImageEffect {

    private float mIntensity = 1f;
    public WBLutFilterNew(String name) {
        super(name);
    }

    @Override
    public EffectType getEffectType() {
        return EffectType.FILTER;
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
        // Clamps the value into [0, 1]: 1.5 becomes 1.0 and -0.2 becomes 0.0, while values already
        // in range are kept as given.
        mIntensity = mIntensity > 1.0f ? 1.0f : mIntensity;
        mIntensity = mIntensity < 0.0f ? 0.0f : mIntensity;
    }

    @Override
    protected void config() {

    }

    @Override
    public WBEffectFrame update(WBEffectFrame frame) {
        if (mWBGPUImageFilter != null) {
            // The same intensity is written under both uniform names on every frame.
            mWBGPUImageFilter.setFloat(mIntensity, "u_mix");
            mWBGPUImageFilter.setFloat(mIntensity, "intensity");
            WBGPUImageResult result = mWBGPUImageFilter.processTexture2DId(frame.getTextureId(), frame.getWidth(), frame.getHeight());
            return new WBEffectFrame(result.getTexture2DId(), result.getWidth(), result.getHeight());
        } else {
            return frame;
        }
    }

    @Override
    public String getEffectName() {
        return "lut_new";
    }
}
