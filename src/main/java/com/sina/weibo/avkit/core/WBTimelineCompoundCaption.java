package com.sina.weibo.avkit.core;

import android.graphics.PointF;
import android.graphics.RectF;

import com.sina.weibo.avkit.editor.model.WBColor;

import java.util.List;

/** A caption of an editor's timeline, as the editor API sees it. */
public abstract class WBTimelineCompoundCaption {
    private boolean changeTextColor;

    /** Marks that the text colour was set, so that a copy of this caption takes it over. */
    protected void changeTextColorFlag() {
        changeTextColor = true;
    }

    public boolean isChangeTextColor() {
        return changeTextColor;
    }

    public abstract long changeInPoint(long l);

    public abstract long changeOutPoint(long l);

    public abstract PointF getAnchorPoint();

    public abstract List<PointF> getCaptionBoundingVertices(int i, int i1);

    public abstract int getCaptionCount();

    public abstract String getCaptionStylePackageId();

    public abstract PointF getCaptionTranslation();

    public abstract boolean getClipAffinityEnabled();

    public abstract List<PointF> getCompoundBoundingVertices(int i);

    public abstract String getFontFamily(int i);

    public abstract long getInPoint();

    public abstract float getOpacity();

    public abstract long getOutPoint();

    public abstract float getRotationAngle();

    public abstract float getScaleX();

    public abstract float getScaleY();

    public abstract String getText(int i);

    public abstract WBColor getTextColor(int i);

    public abstract float getZValue();

    public abstract void movePosition(long l);

    public abstract void rotateCaption(float v, PointF pointF);

    public abstract void scaleCaption(float v, PointF pointF);

    public abstract void setAnchorPoint(PointF pointF);

    public abstract void setCaptionTranslation(PointF pointF);

    public abstract void setClipAffinityEnabled(boolean b);

    public abstract void setFontFamily(int i, String s);

    public abstract void setOpacity(float v);

    public abstract void setRotationAngle(float v);

    public abstract void setScaleX(float v);

    public abstract void setScaleY(float v);

    public abstract void setText(int i, String s);

    public abstract void setTextColor(int i, WBColor wbColor);

    public abstract void setZValue(float v);

    public abstract void translateCaption(PointF pointF);
}
