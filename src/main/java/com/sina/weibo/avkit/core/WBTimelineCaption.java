package com.sina.weibo.avkit.core;

import android.graphics.PointF;
import android.graphics.RectF;

import com.sina.weibo.avkit.editor.model.WBColor;

import java.util.List;

/** A caption of an editor's timeline, as the editor API sees it. */
public abstract class WBTimelineCaption {
    private boolean changeTextColor;

    /** Marks that the text colour was set, so that a copy of this caption takes it over. */
    protected void changeTextColorFlag() {
        changeTextColor = true;
    }

    public boolean isChangeTextColor() {
        return changeTextColor;
    }

    public abstract boolean applyCaptionStyle(String s);

    public abstract boolean applyCaptionStyle(String s, int i);

    public abstract long changeInPoint(long l);

    public abstract long changeOutPoint(long l);

    public abstract PointF getAnchorPoint();

    public abstract WBColor getBackgroundColor();

    public abstract float getBackgroundRadius();

    public abstract boolean getBold();

    public abstract List<PointF> getBoundingRectangleVertices();

    public abstract List<PointF> getCaptionBoundingVertices(int i);

    public abstract String getCaptionStylePackageId();

    public abstract PointF getCaptionTranslation();

    public abstract int getCategory();

    public abstract boolean getClipAffinityEnabled();

    public abstract boolean getDrawOutline();

    public abstract boolean getDrawShadow();

    public abstract String getFontFamily();

    public abstract String getFontFilePath();

    public abstract float getFontSize();

    public abstract long getInPoint();

    public abstract boolean getItalic();

    public abstract float getLetterSpacing();

    public abstract int getLetterSpacingType();

    public abstract float getLineSpacing();

    public abstract float getOpacity();

    public abstract long getOutPoint();

    public abstract WBColor getOutlineColor();

    public abstract float getOutlineWidth();

    public abstract int getRoleInTheme();

    public abstract float getRotationAngle();

    public abstract float getScaleX();

    public abstract float getScaleY();

    public abstract WBColor getShadowColor();

    public abstract float getShadowFeather();

    public abstract PointF getShadowOffset();

    public abstract String getText();

    public abstract int getTextAlignment();

    public abstract RectF getTextBoundingRect();

    public abstract WBColor getTextColor();

    public abstract boolean getVerticalLayout();

    public abstract int getWeight();

    public abstract float getZValue();

    public abstract void movePosition(long l);

    public abstract void rotateCaption(float v);

    public abstract void rotateCaption(float v, PointF pointF);

    public abstract void scaleCaption(float v, PointF pointF);

    public abstract void setAnchorPoint(PointF pointF);

    public abstract void setBackgroundColor(WBColor backgroundColor);

    public abstract void setBackgroundRadius(float v);

    public abstract void setBold(boolean b);

    public abstract void setCaptionTranslation(PointF pointF);

    public abstract void setClipAffinityEnabled(boolean b);

    public abstract void setDrawOutline(boolean b);

    public abstract void setDrawShadow(boolean b);

    public abstract void setFontByFilePath(String filePath);

    public abstract void setFontFamily(String fontFamily);

    public abstract void setFontSize(float v);

    public abstract void setItalic(boolean b);

    public abstract void setLetterSpacing(float v);

    public abstract void setLetterSpacingType(int i);

    public abstract void setLineSpacing(float v);

    public abstract void setOpacity(float v);

    public abstract void setOutlineColor(WBColor outlineColor);

    public abstract void setOutlineWidth(float v);

    public abstract void setRecordingUserOperation(boolean b);

    public abstract void setRotationAngle(float v);

    public abstract void setScaleX(float v);

    public abstract void setScaleY(float v);

    public abstract void setShadowColor(WBColor shadowColor);

    public abstract void setShadowFeather(float v);

    public abstract void setShadowOffset(PointF pointF);

    public abstract void setText(String text);

    public abstract void setTextAlignment(int i);

    public abstract void setTextColor(WBColor textColor);

    public abstract void setVerticalLayout(boolean b);

    public abstract void setWeight(int i);

    public abstract void setZValue(float v);

    public abstract void translateCaption(PointF pointF);
}
