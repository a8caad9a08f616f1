// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** A caption made of several texts, laid out by its package. */
public class NvsCompoundCaption extends NvsFx {
    final List<String> texts = new ArrayList<>();
    final List<String> fonts = new ArrayList<>();
    final List<NvsColor> colors = new ArrayList<>();
    private float opacity = 1;
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotationZ;
    private float zValue;
    private PointF anchorPoint = new PointF(0, 0);
    private PointF captionTranslation = new PointF(0, 0);
    private boolean clipAffinityEnabled = true;

    public float getOpacity() { return opacity; }
    public void setOpacity(float v) { opacity = v; }
    public float getScaleX() { return scaleX; }
    public void setScaleX(float v) { scaleX = v; }
    public float getScaleY() { return scaleY; }
    public void setScaleY(float v) { scaleY = v; }
    public float getRotationZ() { return rotationZ; }
    public void setRotationZ(float v) { rotationZ = v; }
    public float getZValue() { return zValue; }
    public void setZValue(float v) { zValue = v; }
    public PointF getAnchorPoint() { return anchorPoint; }
    public void setAnchorPoint(PointF v) { anchorPoint = v; }
    public PointF getCaptionTranslation() { return captionTranslation; }
    public void setCaptionTranslation(PointF v) { captionTranslation = v; }
    public boolean getClipAffinityEnabled() { return clipAffinityEnabled; }
    public void setClipAffinityEnabled(boolean v) { clipAffinityEnabled = v; }
    public int getCaptionCount() { return texts.size(); }

    private boolean valid(int index) {
        return index >= 0 && index < texts.size();
    }

    public String getText(int index) { return valid(index) ? texts.get(index) : ""; }
    public String getFontFamily(int index) { return valid(index) ? fonts.get(index) : ""; }
    public NvsColor getTextColor(int index) { return valid(index) ? colors.get(index) : null; }

    public void setText(int index, String text) {
        if (valid(index)) {
            texts.set(index, text);
        }
    }

    public void setFontFamily(int index, String font) {
        if (valid(index)) {
            fonts.set(index, font);
        }
    }

    public void setTextColor(int index, NvsColor color) {
        if (valid(index)) {
            colors.set(index, color);
        }
    }
}
