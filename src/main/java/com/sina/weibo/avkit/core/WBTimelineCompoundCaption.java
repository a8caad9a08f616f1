/*
 * Declares a caption made of several sub-captions: text, text colour and font family are read and
 * written per int index, and getCaptionCount gives the count. Timing, opacity, z value and
 * geometry apply to the group as a whole. Like WBTimelineCaption, it keeps a one-way text colour
 * flag, raised through changeTextColorFlag and read with isChangeTextColor.
 */
package com.sina.weibo.avkit.core;

import android.graphics.PointF;
import android.graphics.RectF;

import com.sina.weibo.avkit.editor.model.WBColor;

import java.util.List;

/** A caption of an editor's timeline, as the editor API sees it. */
public abstract class WBTimelineCompoundCaption {
    /**
     * Private and only ever assigned true, so a subclass can raise it but never clear it.
     */
    private boolean changeTextColor;

    /** Marks that the text colour was set, so that a copy of this caption takes it over. */
    protected void changeTextColorFlag() {
        changeTextColor = true;
    }

    public boolean isChangeTextColor() {
        return changeTextColor;
    }

    public abstract long changeInPoint(long newInPoint);

    public abstract long changeOutPoint(long newOutPoint);

    public abstract PointF getAnchorPoint();

    /**
     * Bounding vertices exist per sub-caption, by index and boundingType, and for the whole group
     * through getCompoundBoundingVertices.
     */
    public abstract List<PointF> getCaptionBoundingVertices(int index, int boundingType);

    public abstract int getCaptionCount();

    public abstract String getCaptionStylePackageId();

    public abstract PointF getCaptionTranslation();

    public abstract boolean getClipAffinityEnabled();

    public abstract List<PointF> getCompoundBoundingVertices(int boundingType);

    public abstract String getFontFamily(int index);

    public abstract long getInPoint();

    public abstract float getOpacity();

    public abstract long getOutPoint();

    public abstract float getRotationAngle();

    public abstract float getScaleX();

    public abstract float getScaleY();

    public abstract String getText(int index);

    public abstract WBColor getTextColor(int index);

    public abstract float getZValue();

    public abstract void movePosition(long timelinePos);

    /**
     * Unlike WBTimelineCaption, rotateCaption here has only the form with a degree and a position.
     */
    public abstract void rotateCaption(float degree, PointF position);

    public abstract void scaleCaption(float scale, PointF pivot);

    public abstract void setAnchorPoint(PointF anchorPoint);

    public abstract void setCaptionTranslation(PointF translation);

    public abstract void setClipAffinityEnabled(boolean enabled);

    public abstract void setFontFamily(int index, String fontFamily);

    public abstract void setOpacity(float opacity);

    public abstract void setRotationAngle(float rotationAngle);

    public abstract void setScaleX(float scaleX);

    public abstract void setScaleY(float scaleY);

    public abstract void setText(int index, String text);

    public abstract void setTextColor(int index, WBColor wbColor);

    public abstract void setZValue(float zValue);

    public abstract void translateCaption(PointF translateOffset);
}
