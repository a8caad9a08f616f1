/*
 * Applies one lookup filter, loaded from a path given at construction, to each frame at a strength
 * from 0 to 1. init creates the GPU filter and runs config; until then, update passes frames
 * through unchanged. Type lists named presets, and each one pairs a lookup filter mode with a
 * display label.
 */
package com.sina.weibo.camerakit.effectfilter.commonfilter;

import android.content.Context;

import com.sina.weibo.camerakit.effect.WBGPUImageFilter;
import com.sina.weibo.camerakit.effect.WBGPUImageResult;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.WBGPUImageAssetsType;

import java.lang.ref.WeakReference;

public class WBLutFilter extends WBEffect {

  private String mFilterPath;
  private float mIntensity = 1.0f;
  public WBLutFilter(String filterPath) {
    mFilterPath = filterPath;
  }

  @Override
  protected void config() {
    mWBGPUImageFilter.setFloat(mIntensity, "intensity");
    setEffectType(EffectType.NORMAL);
  }

  /**
   * Copies only the path, so a copy starts at intensity 1.0 whatever this instance uses.
   */
  @Override
  public WBEffect deepCopy() {
    return new WBLutFilter(mFilterPath);
  }

  @Override
  public EffectType getEffectType() {
    return EffectType.NORMAL;
  }

  /**
   * Resets the log model so statistics start fresh for the new filter instance.
   */
  @Override
  public void init(Context context) {
    mLogModel.reset();
    mReference = new WeakReference<Context>(context);
    mWBGPUImageFilter = new WBGPUImageFilter(mLogModel);
    mWBGPUImageFilter.createFilterParserItem(mFilterPath);
    config();
  }

  /**
   * Clamped to [0, 1]: 1.5 becomes 1.0 and -0.2 becomes 0.0.
   */
  public void setIntensity(float intensity) {
    mIntensity = intensity;
    mIntensity = Math.min(mIntensity, 1.0f);
    mIntensity = Math.max(mIntensity, 0.0f);
  }

  @Override
  public WBEffectFrame update(WBEffectFrame inFrame) {
    // Intensity is written under both uniform names on every frame, so a setIntensity change shows
    // on the next frame.
    if(mWBGPUImageFilter != null) {
      mWBGPUImageFilter.setFloat(mIntensity, "intensity");
      mWBGPUImageFilter.setFloat(mIntensity, "u_mix");
      WBGPUImageResult outFrame =
          mWBGPUImageFilter.processTexture2DId(inFrame.getTextureId(), inFrame
              .getWidth(),
          inFrame.getHeight
              ());
      return new WBEffectFrame(outFrame);
    }
    return inFrame;

  }


  /**
   * Fixed preset instances; the constructor is package-private, so only code in this package can
   * create others.
   */
  public static class Type {

    public final static Type NO = new Type(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectLut0, "无");
    public final static Type COMMON = new Type(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectLut1, "通用");
    public final static Type SPORT = new Type(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectLut2, "活力");
    public final static Type FRESH = new Type(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectLut3, "清新");
    public final static Type FOOD = new Type(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectLut4, "美食");
    public final static Type JAPAN = new Type(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectLut5, "日系");
    public final static Type BEAUTY = new Type(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectLut6, "美颜");
    public final static Type MINT = new Type(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectLut7, "薄荷");
    public final static Type BLACK_WHITE = new Type(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectLut8, "黑白");
    private WBGPUImageAssetsType.filterTypeMode filterMode;
    private String filterName;
    Type(WBGPUImageAssetsType.filterTypeMode filterType, String filterName) {
      this.filterMode = filterType;
      this.filterName = filterName;
    }

    public WBGPUImageAssetsType.filterTypeMode value() {
      return filterMode;
    }
    public String getFilterName(){
      return filterName;
    }
  }
}
