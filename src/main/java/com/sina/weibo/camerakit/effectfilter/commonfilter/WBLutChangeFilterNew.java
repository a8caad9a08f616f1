/*
 * Renders a split-screen preview of two LUT filters: each frame is processed separately by a left
 * and a right filter, and the base overlay filter merges the two results at the split position
 * divideX. changeFilter only records paths, intensities and the split. The next update compares
 * the paths with those last applied and rebuilds only a side whose path changed. config must run
 * before update and release, because it creates both side filters.
 */
package com.sina.weibo.camerakit.effectfilter.commonfilter;

import com.sina.weibo.camerakit.effectfilter.WBGPUImageAssetsType;
import android.text.TextUtils;

import com.sina.weibo.camerakit.effect.WBGPUImageFilter;
import com.sina.weibo.camerakit.effect.WBGPUImageResult;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;

/**
 * 分屏Lut过滤器
 * <p>
 * 左右各用一个filter
 */
public class WBLutChangeFilterNew extends WBGPUImageEffect {

    /**
     * Each side defaults to strength 1, and the three-argument changeFilter keeps the current
     * values.
     */
    private float mLeftIntensity = 1;
    private float mRightIntensity = 1;
    private String mLeftFilterPath;
    private String mRightFilterPath;
    /**
     * Split position passed to the merge filter as divideX.
     */
    private float mDivideX = 0;
    private WBGPUImageFilter mFilterLeft;
    private WBGPUImageFilter mFilterRight;
    /**
     * Paths applied by the last update; both start null, so the first update rebuilds any side
     * whose path is non-null, even one config already loaded.
     */
    private String mPreLeftFilterPath;
    private String mPreRightFilterPath;

    public WBLutChangeFilterNew() {
        super(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectOverlay.getFilterId());
    }

    private void changeResource() {
        // The old filter is released before its replacement is parsed.
        if (!TextUtils.equals(mPreLeftFilterPath, mLeftFilterPath)) {
            //资源要释放
            mFilterLeft.removeAlltargets();
            mFilterLeft.releaseFilter();
            mFilterLeft = new WBGPUImageFilter(null);
            createFilterParserItem(mFilterLeft, mLeftFilterPath);
        }
        if (!TextUtils.equals(mPreRightFilterPath, mRightFilterPath)) {
            //资源要释放
            mFilterRight.removeAlltargets();
            mFilterRight.releaseFilter();
            mFilterRight = new WBGPUImageFilter(null);
            createFilterParserItem(mFilterRight, mRightFilterPath);
        }
        mPreLeftFilterPath = mLeftFilterPath;
        mPreRightFilterPath = mRightFilterPath;
    }

    private void createFilterParserItem(WBGPUImageFilter filter, String path) {
        // A null or empty path, or a parse that throws, leaves the side with an empty filter item,
        // so it still has something to process with.
        if (!TextUtils.isEmpty(path)) {
            try {
                filter.createFilterParserItem(path);
                return;
            } catch (Exception e) {

            }
        }
        //加载失败
        filter.createEmptyFilterItem();
    }

    public void changeFilter(String leftFilterPath, String rightFilterPath, float divideX) {
        changeFilter(leftFilterPath, rightFilterPath, divideX, mLeftIntensity, mRightIntensity);
    }

    @Override
    protected void config() {
        //显存中去初始化
        mFilterLeft = new WBGPUImageFilter(null);
        createFilterParserItem(mFilterLeft, mLeftFilterPath);
        mFilterRight = new WBGPUImageFilter(null);
        createFilterParserItem(mFilterRight, mRightFilterPath);
    }

    @Override
    public EffectType getEffectType() {
        return EffectType.FILTER;
    }

    @Override
    public void release() {
        super.release();
        mFilterRight.removeAlltargets();
        mFilterRight.releaseFilter();
        mFilterLeft.removeAlltargets();
        mFilterLeft.releaseFilter();
    }

    @Override
    public WBEffectFrame update(WBEffectFrame frame) {
        // Runs before drawing, so path changes made since the last frame take effect on this one.
        changeResource();
        //各自画一次
        mFilterLeft.setFloat(mLeftIntensity, "u_mix");
        mFilterLeft.setFloat(mLeftIntensity, "intensity");
        WBGPUImageResult leftGPUImageResult
                = mFilterLeft.processTexture2DId(frame.getTextureId(), frame.getWidth(), frame.getHeight());
        //画右側
        mFilterRight.setFloat(mRightIntensity, "u_mix");
        mFilterRight.setFloat(mRightIntensity, "intensity");
        WBGPUImageResult rightGPUImageResult
                = mFilterRight.processTexture2DId(frame.getTextureId(), frame.getWidth(), frame.getHeight());
        //然后合并
        mWBGPUImageFilter.setFloat(mDivideX, "divideX");
        // The right result goes in as the second texture and the left as the main input, and the
        // merge uses the left result's size.
        mWBGPUImageFilter.setIntProperty("secondTextureId", rightGPUImageResult.getTexture2DId());
        WBGPUImageResult gpuImageResult
                = mWBGPUImageFilter.processTexture2DId(leftGPUImageResult.getTexture2DId(),
                leftGPUImageResult.getWidth(), leftGPUImageResult.getHeight());
        return new WBEffectFrame(gpuImageResult.getTexture2DId(),
                gpuImageResult.getWidth(), gpuImageResult.getHeight());
    }

    public void changeFilter(String leftFilterPath, String rightFilterPath,
                             float divideX, float leftIntensity, float rightIntensity) {
        this.mLeftFilterPath = leftFilterPath;
        this.mRightFilterPath = rightFilterPath;
        this.mDivideX = divideX;
        this.mLeftIntensity = leftIntensity;
        this.mRightIntensity = rightIntensity;
    }

    @Override
    public String getEffectName() {
        return "lut_change_new";
    }
}
