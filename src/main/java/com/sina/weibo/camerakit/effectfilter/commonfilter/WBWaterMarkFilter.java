/*
 * Draws a bitmap into a fixed rectangle of each frame using the small-sticker GPU effect. config
 * uploads the bitmap as a texture and passes it, together with the rectangle, to the filter.
 * update renders each frame through that filter. Any exception during processing is swallowed, and
 * the untouched input frame is returned instead.
 */
package com.sina.weibo.camerakit.effectfilter.commonfilter;

import com.sina.weibo.camerakit.effectfilter.WBGPUImageAssetsType;
import android.graphics.Bitmap;

import com.sina.weibo.camerakit.effect.WBGPUImageResult;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.utils.WBTextureUtils;

public class WBWaterMarkFilter extends WBGPUImageEffect{

    private Bitmap mBitmap;
    private float x,y,width,height;

    /**
     * 水印滤镜
     * @param bitmap 水印图片
     * @param x 水印区域的x
     * @param y 水印区域的y
     * @param width 水印宽
     * @param height 水印高
     */
    public WBWaterMarkFilter(Bitmap bitmap,float x, float y, float width, float height) {
        super(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectSmallSticker.getFilterId());
        mBitmap = bitmap;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void config() {
        // The bitmap is uploaded even when the filter is null, in which case the texture id is not
        // handed on.
        int stickerTextureID = WBTextureUtils.getBitmapTextureID(mBitmap);
        if(mWBGPUImageFilter != null) {
            mWBGPUImageFilter.setIntProperty("stickerTextureId", stickerTextureID);
            // The region is packed in the order x, y, width, height, matching the constructor
            // arguments.
            mWBGPUImageFilter.setFloatVectorProperty("stickerRegion",new float[]{x, y, width, height});
        }
    }

    @Override
    public EffectType getEffectType() {
        return EffectType.STICKER;
    }

    @Override
    public WBEffectFrame update(WBEffectFrame frame) {
        try{
            if (mWBGPUImageFilter != null) {
                WBGPUImageResult result = mWBGPUImageFilter.processTexture2DId(frame.getTextureId(), frame.getWidth(), frame.getHeight());
                return new WBEffectFrame(result.getTexture2DId(), result.getWidth(), result.getHeight());
            }
        }catch (Exception e){
            //ignore
        }
        // Reached when the filter is null or when processing threw.
        return frame;
    }
}
