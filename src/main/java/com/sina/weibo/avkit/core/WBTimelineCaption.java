/*
 * Declares a single timeline caption: its timing through in and out points and movePosition, text
 * and font styling, outline, shadow and background, spacing and alignment, and its geometry
 * through anchor, translation, rotation, scale and bounding vertices. Colours use WBColor rather
 * than the core EditorColor. The only concrete state is a one-way text colour flag: subclasses
 * raise it through changeTextColorFlag, and readers check it with isChangeTextColor.
 */
package com.sina.weibo.avkit.core;

import android.graphics.PointF;
import android.graphics.RectF;

import com.sina.weibo.avkit.editor.model.WBColor;

import java.util.List;

/** A caption of an editor's timeline, as the editor API sees it. */
public abstract class WBTimelineCaption {
    /**
     * Starts false; being private, it can be changed by subclasses only through
     * changeTextColorFlag, which can never lower it.
     */
    private boolean changeTextColor;

    /** Marks that the text colour was set, so that a copy of this caption takes it over. */
    protected void changeTextColorFlag() {
        // Repeated calls are harmless, since this only ever assigns true and nothing shown clears
        // it.
        changeTextColor = true;
    }

    /**
     * False means changeTextColorFlag has not been called on this object, not that the colour
     * equals some default.
     */
    public boolean isChangeTextColor() {
        return changeTextColor;
    }

    /**
     * applyCaptionStyle has two overloads, one with a style package id and one with a compose
     * style id plus an int index, and both return a boolean.
     */
    public abstract boolean applyCaptionStyle(String captionStylePackageId);

    public abstract boolean applyCaptionStyle(String composeCaptionStyleId, int index);

    /**
     * Timing changers return a long, while movePosition takes a timeline position and returns
     * nothing.
     */
    public abstract long changeInPoint(long newInPoint);

    public abstract long changeOutPoint(long newOutPoint);

    public abstract PointF getAnchorPoint();

    public abstract WBColor getBackgroundColor();

    public abstract float getBackgroundRadius();

    public abstract boolean getBold();

    public abstract List<PointF> getBoundingRectangleVertices();

    /**
     * Bounding vertices come as a List of PointF in two forms: getBoundingRectangleVertices takes
     * no argument, while this one takes an int boundingType.
     */
    public abstract List<PointF> getCaptionBoundingVertices(int boundingType);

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

    public abstract void movePosition(long timelinePos);

    public abstract void rotateCaption(float angle);

    /**
     * rotateCaption is overloaded, with either just an angle or a degree plus a PointF position,
     * next to the separate setRotationAngle and getRotationAngle.
     */
    public abstract void rotateCaption(float degree, PointF position);

    public abstract void scaleCaption(float scale, PointF pivot);

    public abstract void setAnchorPoint(PointF anchorPoint);

    public abstract void setBackgroundColor(WBColor backgroundColor);

    public abstract void setBackgroundRadius(float radius);

    public abstract void setBold(boolean bold);

    public abstract void setCaptionTranslation(PointF translation);

    public abstract void setClipAffinityEnabled(boolean enabled);

    public abstract void setDrawOutline(boolean drawOutline);

    public abstract void setDrawShadow(boolean enable);

    public abstract void setFontByFilePath(String filePath);

    public abstract void setFontFamily(String fontFamily);

    public abstract void setFontSize(float fontSize);

    public abstract void setItalic(boolean italic);

    public abstract void setLetterSpacing(float letterSpacing);

    public abstract void setLetterSpacingType(int letterSpacingType);

    public abstract void setLineSpacing(float lineSpacing);

    public abstract void setOpacity(float opacity);

    public abstract void setOutlineColor(WBColor outlineColor);

    public abstract void setOutlineWidth(float width);

    public abstract void setRecordingUserOperation(boolean recording);

    public abstract void setRotationAngle(float rotationAngle);

    public abstract void setScaleX(float scaleX);

    public abstract void setScaleY(float scaleY);

    public abstract void setShadowColor(WBColor shadowColor);

    public abstract void setShadowFeather(float feather);

    public abstract void setShadowOffset(PointF offset);

    public abstract void setText(String text);

    public abstract void setTextAlignment(int textAlignment);

    public abstract void setTextColor(WBColor textColor);

    public abstract void setVerticalLayout(boolean verticalLayout);

    public abstract void setWeight(int weight);

    public abstract void setZValue(float zValue);

    public abstract void translateCaption(PointF translateOffset);
}
