/*
 * Holds the inputs of one image edit: a source image, an output width, height and path, and an
 * ordered list of effects. The constructors differ in where the output size comes from: the
 * source's width and height, explicit arguments, or none at all, which leaves it at 0. Both
 * setEffectList and getEffectList copy the list, so later changes to the caller's list or to a
 * returned list never reach mEffectList.
 */
package com.sina.weibo.camerakit.edit;

import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.utils.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class WBImageBuilder {

    public int outputWidth;

    public int outputHeight;

    public String outputPath;

    public ImageInfo source;

    public List<WBEffect> mEffectList = new ArrayList<>();

    /**
     * Reads the output size from source, so source must be non-null here.
     */
    public WBImageBuilder(ImageInfo source, String outputPath, List<WBEffect> effectList) {
        this.outputPath = outputPath;
        this.outputWidth = source.getWidth();
        this.outputHeight = source.getHeight();
        this.source = source;
        setEffectList(effectList);
    }

    /**
     * Output size stays 0 and outputPath stays null; WBImageEditor treats an empty path as preview
     * mode rather than save mode.
     */
    public WBImageBuilder(ImageInfo source, List<WBEffect> effectList) {
        this.source = source;
        setEffectList(effectList);
    }

    public WBImageBuilder(int width, int height, String outputPath, ImageInfo source, List<WBEffect> effectList) {
        this.outputWidth = width;
        this.outputHeight = height;
        this.outputPath = outputPath;
        this.source = source;
        setEffectList(effectList);
    }

    /**
     * Returns a new list on each call; the effect objects inside it are shared, not copied.
     */
    public List<WBEffect> getEffectList() {
        List<WBEffect> list = new ArrayList<>();
        list.addAll(mEffectList);
        return list;
    }


    public int getOutputHeight() {
        return outputHeight;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public ImageInfo getSource() {
        return source;
    }

    /**
     * Clearing first means a null argument leaves the builder with an empty effect list rather
     * than keeping the old one.
     */
    public void setEffectList(List<WBEffect> effectList) {
        mEffectList.clear();
        if (effectList != null) {
            List<WBEffect> list = new ArrayList<>(effectList);
            mEffectList.addAll(list);
        }
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setSource(ImageInfo source) {
        this.source = source;
    }
}
