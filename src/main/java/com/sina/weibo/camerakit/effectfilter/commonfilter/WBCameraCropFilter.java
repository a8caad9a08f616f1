/*
 * Crops camera frames to a fixed output size with a TextureCropFilter, which config creates and
 * release frees. update hands the incoming size and texture to that filter and labels the result
 * with the fixed output size, whatever the input size was.
 */
package com.sina.weibo.camerakit.effectfilter.commonfilter;

import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.simplefilter.TextureCropFilter;

public class WBCameraCropFilter extends WBEffect {
    private final int outWidth;
    private final int outHeight;
    private TextureCropFilter filter;

    public WBCameraCropFilter(int outWidth, int outHeight) {
        this.outWidth = outWidth;
        this.outHeight = outHeight;
    }

    public int getOutHeight() {
        return outHeight;
    }

    public int getOutWidth() {
        return outWidth;
    }

    @Override
    protected void config() {
        // The filter is built here and not in the constructor, so config must run before update or
        // release, which both use it.
        filter = new TextureCropFilter(outWidth, outHeight);
    }

    @Override
    public void release() {
        super.release();
        filter.release();
    }

    @Override
    public WBEffectFrame update(WBEffectFrame frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        int dstTextureId = filter.process(w, h, frame.getTextureId());
        return new WBEffectFrame(dstTextureId, outWidth, outHeight);
    }
}
