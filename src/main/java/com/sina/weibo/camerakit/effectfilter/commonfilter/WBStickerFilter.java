/*
 * Overlays a bitmap on each frame using the sticker GPU effect. config uploads the bitmap as a
 * texture and hands its id to the filter as the second input texture. update then runs the
 * incoming texture through the filter and wraps the result in a new frame, or returns the input
 * frame when there is no filter.
 */
package com.sina.weibo.camerakit.effectfilter.commonfilter;

import com.sina.weibo.camerakit.effectfilter.WBGPUImageAssetsType;
import android.graphics.Bitmap;

import com.sina.weibo.camerakit.effect.WBGPUImageResult;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.utils.WBTextureUtils;

public class WBStickerFilter extends WBGPUImageEffect{

    private Bitmap mBitmap;
    public WBStickerFilter(Bitmap bitmap) {
        super(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectSticker.getFilterId());
        mBitmap = bitmap;
    }

    @Override
    protected void config() {
        // The bitmap is uploaded once per config call rather than on every frame.
        int stickerTextureID = WBTextureUtils.getBitmapTextureID(mBitmap);
        mWBGPUImageFilter.setIntProperty("secondTextureId", stickerTextureID);
    }

    @Override
    public EffectType getEffectType() {
        return EffectType.STICKER;
    }

    @Override
    public WBEffectFrame update(WBEffectFrame frame) {
        if (mWBGPUImageFilter != null) {
            WBGPUImageResult result = mWBGPUImageFilter.processTexture2DId(frame.getTextureId(), frame.getWidth(), frame.getHeight());
            return new WBEffectFrame(result.getTexture2DId(), result.getWidth(), result.getHeight());
        } else {
            return frame;
        }
    }
}
