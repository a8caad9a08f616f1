package com.sina.weibo.avkit.editor.nvs;

import android.graphics.PointF;
import android.graphics.RectF;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimelineCaption;
import com.sina.weibo.avkit.core.WBTimelineCaption;
import com.sina.weibo.avkit.editor.model.WBColor;

import java.util.List;

/**
 * Adapter that forwards every WBTimelineCaption call to the wrapped NvsTimelineCaption.
 */
class WBNvsTimelineCaption
        extends WBTimelineCaption {
    private NvsTimelineCaption mNvsCaption;

    /**
     * Private, so instances come only from obtain, and the wrapped caption is never null.
     */
    private WBNvsTimelineCaption() {
    }

    /**
     * A null SDK caption gives null rather than a wrapper, so callers must check the result.
     */
    public static WBTimelineCaption obtain(NvsTimelineCaption nvsCaption) {
        if (nvsCaption == null) {
            return null;
        }

        WBNvsTimelineCaption caption = new WBNvsTimelineCaption();
        caption.mNvsCaption = nvsCaption;
        return caption;
    }

    @Override
    public boolean applyCaptionStyle(String s) {
        return mNvsCaption.applyCaptionStyle(s);
    }

    @Override
    public boolean applyCaptionStyle(String s, int i) {
        return mNvsCaption.applyCaptionStyle(s, i);
    }

    @Override
    public long changeInPoint(long l) {
        return mNvsCaption.changeInPoint(l);
    }

    @Override
    public long changeOutPoint(long l) {
        return mNvsCaption.changeOutPoint(l);
    }

    @Override
    public PointF getAnchorPoint() {
        return mNvsCaption.getAnchorPoint();
    }

    /**
     * Builds a new WBColor on every call. Changing the returned object does not change the
     * caption; use setBackgroundColor.
     */
    @Override
    public WBColor getBackgroundColor() {
        NvsColor nvsColor = mNvsCaption.getBackgroundColor();
        return new WBColor(nvsColor.r, nvsColor.g, nvsColor.b, nvsColor.a);
    }

    @Override
    public float getBackgroundRadius() {
        return mNvsCaption.getBackgroundRadius();
    }

    @Override
    public boolean getBold() {
        return mNvsCaption.getBold();
    }

    @Override
    public List<PointF> getBoundingRectangleVertices() {
        return mNvsCaption.getBoundingRectangleVertices();
    }

    @Override
    public List<PointF> getCaptionBoundingVertices(int i) {
        return mNvsCaption.getCaptionBoundingVertices(i);
    }

    @Override
    public String getCaptionStylePackageId() {
        return mNvsCaption.getCaptionStylePackageId();
    }

    @Override
    public PointF getCaptionTranslation() {
        return mNvsCaption.getCaptionTranslation();
    }

    @Override
    public int getCategory() {
        return mNvsCaption.getCategory();
    }

    @Override
    public boolean getClipAffinityEnabled() {
        return mNvsCaption.getClipAffinityEnabled();
    }

    @Override
    public boolean getDrawOutline() {
        return mNvsCaption.getDrawOutline();
    }

    @Override
    public boolean getDrawShadow() {
        return mNvsCaption.getDrawShadow();
    }

    @Override
    public String getFontFamily() {
        return mNvsCaption.getFontFamily();
    }

    @Override
    public String getFontFilePath() {
        return mNvsCaption.getFontFilePath();
    }

    @Override
    public float getFontSize() {
        return mNvsCaption.getFontSize();
    }

    @Override
    public long getInPoint() {
        return mNvsCaption.getInPoint();
    }

    @Override
    public boolean getItalic() {
        return mNvsCaption.getItalic();
    }

    @Override
    public float getLetterSpacing() {
        return mNvsCaption.getLetterSpacing();
    }

    @Override
    public int getLetterSpacingType() {
        return mNvsCaption.getLetterSpacingType();
    }

    @Override
    public float getLineSpacing() {
        return mNvsCaption.getLineSpacing();
    }

    /**
     * Package-private access to the wrapped SDK object for other classes in this package.
     */
    NvsTimelineCaption getNvsTimelineCaption() {
        return mNvsCaption;
    }


    @Override
    public float getOpacity() {
        return mNvsCaption.getOpacity();
    }

    @Override
    public long getOutPoint() {
        return mNvsCaption.getOutPoint();
    }

    /**
     * Same copy rule as getBackgroundColor: edits to the result are not written back.
     */
    @Override
    public WBColor getOutlineColor() {
        NvsColor nvsColor = mNvsCaption.getOutlineColor();
        return new WBColor(nvsColor.r, nvsColor.g, nvsColor.b, nvsColor.a);
    }

    @Override
    public float getOutlineWidth() {
        return mNvsCaption.getOutlineWidth();
    }

    @Override
    public int getRoleInTheme() {
        return mNvsCaption.getRoleInTheme();
    }

    /**
     * The rotation angle maps to the SDK's Z-axis rotation, and setRotationAngle writes the same
     * property.
     */
    @Override
    public float getRotationAngle() {
        return mNvsCaption.getRotationZ();
    }

    @Override
    public float getScaleX() {
        return mNvsCaption.getScaleX();
    }

    @Override
    public float getScaleY() {
        return mNvsCaption.getScaleY();
    }

    /**
     * Same copy rule as getBackgroundColor: edits to the result are not written back.
     */
    @Override
    public WBColor getShadowColor() {
        NvsColor nvsColor = mNvsCaption.getShadowColor();
        return new WBColor(nvsColor.r, nvsColor.g, nvsColor.b, nvsColor.a);
    }

    @Override
    public float getShadowFeather() {
        return mNvsCaption.getShadowFeather();
    }

    @Override
    public PointF getShadowOffset() {
        return mNvsCaption.getShadowOffset();
    }

    @Override
    public String getText() {
        return mNvsCaption.getText();
    }

    @Override
    public int getTextAlignment() {
        return mNvsCaption.getTextAlignment();
    }

    @Override
    public RectF getTextBoundingRect() {
        return mNvsCaption.getTextBoundingRect();
    }

    /**
     * Same copy rule as getBackgroundColor: edits to the result are not written back.
     */
    @Override
    public WBColor getTextColor() {
        NvsColor nvsColor = mNvsCaption.getTextColor();
        return new WBColor(nvsColor.r, nvsColor.g, nvsColor.b, nvsColor.a);
    }

    @Override
    public boolean getVerticalLayout() {
        return mNvsCaption.getVerticalLayout();
    }

    @Override
    public int getWeight() {
        return mNvsCaption.getWeight();
    }

    @Override
    public float getZValue() {
        return mNvsCaption.getZValue();
    }

    @Override
    public void movePosition(long l) {
        mNvsCaption.movePosition(l);
    }

    @Override
    public void rotateCaption(float v) {
        mNvsCaption.rotateCaption(v);
    }

    @Override
    public void rotateCaption(float v, PointF pointF) {
        mNvsCaption.rotateCaption(v, pointF);
    }

    @Override
    public void scaleCaption(float v, PointF pointF) {
        mNvsCaption.scaleCaption(v, pointF);
    }

    @Override
    public void setAnchorPoint(PointF pointF) {
        mNvsCaption.setAnchorPoint(pointF);
    }

    @Override
    public void setBackgroundColor(WBColor backgroundColor) {
        // The components are copied into a new NvsColor, so later edits to backgroundColor do not
        // reach the caption. A null argument throws.
        mNvsCaption.setBackgroundColor(new NvsColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a));
    }

    @Override
    public void setBackgroundRadius(float v) {
        mNvsCaption.setBackgroundRadius(v);
    }

    @Override
    public void setBold(boolean b) {
        mNvsCaption.setBold(b);
    }

    @Override
    public void setCaptionTranslation(PointF pointF) {
        mNvsCaption.setCaptionTranslation(pointF);
    }

    @Override
    public void setClipAffinityEnabled(boolean b) {
        mNvsCaption.setClipAffinityEnabled(b);
    }

    @Override
    public void setDrawOutline(boolean b) {
        mNvsCaption.setDrawOutline(b);
    }

    @Override
    public void setDrawShadow(boolean b) {
        mNvsCaption.setDrawShadow(b);
    }

    @Override
    public void setFontByFilePath(String filePath) {
        mNvsCaption.setFontByFilePath(filePath);
    }

    @Override
    public void setFontFamily(String fontFamily) {
        mNvsCaption.setFontFamily(fontFamily);
    }

    @Override
    public void setFontSize(float v) {
        mNvsCaption.setFontSize(v);
    }

    @Override
    public void setItalic(boolean b) {
        mNvsCaption.setItalic(b);
    }

    @Override
    public void setLetterSpacing(float v) {
        mNvsCaption.setLetterSpacing(v);
    }

    @Override
    public void setLetterSpacingType(int i) {
        mNvsCaption.setLetterSpacingType(i);
    }

    @Override
    public void setLineSpacing(float v) {
        mNvsCaption.setLineSpacing(v);
    }

    @Override
    public void setOpacity(float v) {
        mNvsCaption.setOpacity(v);
    }

    @Override
    public void setOutlineColor(WBColor outlineColor) {
        // The components are copied into a new NvsColor, so later edits to outlineColor do not
        // reach the caption.
        mNvsCaption.setOutlineColor(new NvsColor(outlineColor.r, outlineColor.g, outlineColor.b, outlineColor.a));
    }

    @Override
    public void setOutlineWidth(float v) {
        mNvsCaption.setOutlineWidth(v);
    }

    @Override
    public void setRecordingUserOperation(boolean b) {
        mNvsCaption.setRecordingUserOperation(b);
    }

    @Override
    public void setRotationAngle(float v) {
        mNvsCaption.setRotationZ(v);
    }

    @Override
    public void setScaleX(float v) {
        mNvsCaption.setScaleX(v);
    }

    @Override
    public void setScaleY(float v) {
        mNvsCaption.setScaleY(v);
    }

    @Override
    public void setShadowColor(WBColor shadowColor) {
        // The components are copied into a new NvsColor, so later edits to shadowColor do not
        // reach the caption.
        mNvsCaption.setShadowColor(new NvsColor(shadowColor.r, shadowColor.g, shadowColor.b, shadowColor.a));
    }

    @Override
    public void setShadowFeather(float v) {
        mNvsCaption.setShadowFeather(v);
    }

    @Override
    public void setShadowOffset(PointF pointF) {
        mNvsCaption.setShadowOffset(pointF);
    }

    @Override
    public void setText(String text) {
        mNvsCaption.setText(text);
    }

    @Override
    public void setTextAlignment(int i) {
        mNvsCaption.setTextAlignment(i);
    }

    @Override
    public void setTextColor(WBColor textColor) {
        // The base-class flag is changed before the colour is applied. A null textColor therefore
        // throws after the flag has already been changed.
        changeTextColorFlag();
        mNvsCaption.setTextColor(new NvsColor(textColor.r, textColor.g, textColor.b, textColor.a));
    }

    @Override
    public void setVerticalLayout(boolean b) {
        mNvsCaption.setVerticalLayout(b);
    }

    @Override
    public void setWeight(int i) {
        mNvsCaption.setWeight(i);
    }

    @Override
    public void setZValue(float v) {
        mNvsCaption.setZValue(v);
    }

    @Override
    public void translateCaption(PointF pointF) {
        mNvsCaption.translateCaption(pointF);
    }
}
