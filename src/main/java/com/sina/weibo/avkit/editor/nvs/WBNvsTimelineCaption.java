/*
 * Adapts one NvsTimelineCaption to the WBTimelineCaption API, so editor code works with that type
 * instead of the SDK caption. Instances come only from obtain, which wraps an existing SDK
 * caption. Every override then forwards to that caption and reads or writes its state live,
 * because the wrapper holds nothing else. Colours are converted field by field between WBColor and
 * NvsColor in both directions, and rotation maps onto the SDK's Z rotation. Setting the text
 * colour also marks the inherited text-colour flag, and package code can reach the wrapped caption
 * through getNvsTimelineCaption.
 */
package com.sina.weibo.avkit.editor.nvs;

import android.graphics.PointF;
import android.graphics.RectF;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimelineCaption;
import com.sina.weibo.avkit.core.WBTimelineCaption;
import com.sina.weibo.avkit.editor.model.WBColor;

import java.util.List;

class WBNvsTimelineCaption
        extends WBTimelineCaption {
    /**
     * The wrapped SDK caption. It is set once by obtain, never reassigned, and never null in an
     * instance made by obtain. Every method below reads or changes it directly.
     */
    private NvsTimelineCaption mNvsCaption;

    /**
     * Private, so obtain is the only way to build an instance and the field is always set before
     * use.
     */
    private WBNvsTimelineCaption() {
    }

    /**
     * Returns null for a null SDK caption rather than a wrapper around nothing. Each call builds a
     * new wrapper, so two calls with the same caption give two distinct objects sharing one
     * underlying caption. Comparing wrappers by identity therefore does not tell whether they
     * share a caption.
     */
    public static WBTimelineCaption obtain(NvsTimelineCaption nvsCaption) {
        if (nvsCaption == null) {
            return null;
        }

        WBNvsTimelineCaption caption = new WBNvsTimelineCaption();
        caption.mNvsCaption = nvsCaption;
        return caption;
    }

    /**
     * Returns the SDK's boolean result unchanged, so a false from the SDK reaches the caller as
     * is.
     */
    @Override
    public boolean applyCaptionStyle(String captionStylePackageId) {
        return mNvsCaption.applyCaptionStyle(captionStylePackageId);
    }

    /**
     * This overload forwards both the style id and the index to the SDK's matching overload.
     */
    @Override
    public boolean applyCaptionStyle(String composeCaptionStyleId, int index) {
        return mNvsCaption.applyCaptionStyle(composeCaptionStyleId, index);
    }

    /**
     * The returned long is whatever the SDK reports for the change, and the requested value is not
     * checked here. changeOutPoint below works the same way.
     */
    @Override
    public long changeInPoint(long newInPoint) {
        return mNvsCaption.changeInPoint(newInPoint);
    }

    @Override
    public long changeOutPoint(long newOutPoint) {
        return mNvsCaption.changeOutPoint(newOutPoint);
    }

    @Override
    public PointF getAnchorPoint() {
        return mNvsCaption.getAnchorPoint();
    }

    /**
     * A fresh WBColor is built from the r, g, b and a fields on each call, so changing the
     * returned object does not alter the caption. Pass it back through setBackgroundColor to apply
     * a change. The outline, shadow and text colour getters work the same way.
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

    /**
     * This vertex query takes no argument. getCaptionBoundingVertices passes the caller's bounding
     * type through untouched. Both return the SDK's list as given.
     */
    @Override
    public List<PointF> getBoundingRectangleVertices() {
        return mNvsCaption.getBoundingRectangleVertices();
    }

    @Override
    public List<PointF> getCaptionBoundingVertices(int boundingType) {
        return mNvsCaption.getCaptionBoundingVertices(boundingType);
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
     * Package-private access to the wrapped caption, for code in this package that needs the SDK
     * object itself.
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
     * Reads the SDK's Z rotation. setRotationAngle writes the same property, so a value set there
     * reads back here.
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

    /**
     * Passes the timeline position straight to the SDK. No state is kept here, so getInPoint and
     * getOutPoint read the result from the SDK afterwards.
     */
    @Override
    public void movePosition(long timelinePos) {
        mNvsCaption.movePosition(timelinePos);
    }

    /**
     * There are two rotateCaption overloads: one takes only an angle, the other a degree and a
     * position. Each is forwarded to the SDK overload with the same arguments.
     */
    @Override
    public void rotateCaption(float angle) {
        mNvsCaption.rotateCaption(angle);
    }

    @Override
    public void rotateCaption(float degree, PointF position) {
        mNvsCaption.rotateCaption(degree, position);
    }

    @Override
    public void scaleCaption(float scale, PointF pivot) {
        mNvsCaption.scaleCaption(scale, pivot);
    }

    @Override
    public void setAnchorPoint(PointF anchorPoint) {
        mNvsCaption.setAnchorPoint(anchorPoint);
    }

    /**
     * Builds a new NvsColor from the WBColor fields. The WBColor must not be null because its
     * fields are read directly. The outline and shadow colour setters follow the same pattern.
     */
    @Override
    public void setBackgroundColor(WBColor backgroundColor) {
        mNvsCaption.setBackgroundColor(new NvsColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a));
    }

    @Override
    public void setBackgroundRadius(float radius) {
        mNvsCaption.setBackgroundRadius(radius);
    }

    @Override
    public void setBold(boolean bold) {
        mNvsCaption.setBold(bold);
    }

    @Override
    public void setCaptionTranslation(PointF translation) {
        mNvsCaption.setCaptionTranslation(translation);
    }

    @Override
    public void setClipAffinityEnabled(boolean enabled) {
        mNvsCaption.setClipAffinityEnabled(enabled);
    }

    @Override
    public void setDrawOutline(boolean drawOutline) {
        mNvsCaption.setDrawOutline(drawOutline);
    }

    @Override
    public void setDrawShadow(boolean enable) {
        mNvsCaption.setDrawShadow(enable);
    }

    /**
     * The two font setters reach different SDK calls: this one takes a font file path, and
     * setFontFamily takes a family name. Each forwards its string unchanged.
     */
    @Override
    public void setFontByFilePath(String filePath) {
        mNvsCaption.setFontByFilePath(filePath);
    }

    @Override
    public void setFontFamily(String fontFamily) {
        mNvsCaption.setFontFamily(fontFamily);
    }

    @Override
    public void setFontSize(float fontSize) {
        mNvsCaption.setFontSize(fontSize);
    }

    @Override
    public void setItalic(boolean italic) {
        mNvsCaption.setItalic(italic);
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        mNvsCaption.setLetterSpacing(letterSpacing);
    }

    @Override
    public void setLetterSpacingType(int letterSpacingType) {
        mNvsCaption.setLetterSpacingType(letterSpacingType);
    }

    @Override
    public void setLineSpacing(float lineSpacing) {
        mNvsCaption.setLineSpacing(lineSpacing);
    }

    @Override
    public void setOpacity(float opacity) {
        mNvsCaption.setOpacity(opacity);
    }

    @Override
    public void setOutlineColor(WBColor outlineColor) {
        mNvsCaption.setOutlineColor(new NvsColor(outlineColor.r, outlineColor.g, outlineColor.b, outlineColor.a));
    }

    @Override
    public void setOutlineWidth(float width) {
        mNvsCaption.setOutlineWidth(width);
    }

    /**
     * Forwards the recording flag to the SDK without storing it here.
     */
    @Override
    public void setRecordingUserOperation(boolean recording) {
        mNvsCaption.setRecordingUserOperation(recording);
    }

    @Override
    public void setRotationAngle(float rotationAngle) {
        mNvsCaption.setRotationZ(rotationAngle);
    }

    @Override
    public void setScaleX(float scaleX) {
        mNvsCaption.setScaleX(scaleX);
    }

    @Override
    public void setScaleY(float scaleY) {
        mNvsCaption.setScaleY(scaleY);
    }

    @Override
    public void setShadowColor(WBColor shadowColor) {
        mNvsCaption.setShadowColor(new NvsColor(shadowColor.r, shadowColor.g, shadowColor.b, shadowColor.a));
    }

    @Override
    public void setShadowFeather(float feather) {
        mNvsCaption.setShadowFeather(feather);
    }

    @Override
    public void setShadowOffset(PointF offset) {
        mNvsCaption.setShadowOffset(offset);
    }

    @Override
    public void setText(String text) {
        mNvsCaption.setText(text);
    }

    @Override
    public void setTextAlignment(int textAlignment) {
        mNvsCaption.setTextAlignment(textAlignment);
    }

    /**
     * changeTextColorFlag, inherited from WBTimelineCaption, runs before the new colour is
     * applied, so the flag is already set if the SDK call then throws.
     */
    @Override
    public void setTextColor(WBColor textColor) {
        changeTextColorFlag();
        mNvsCaption.setTextColor(new NvsColor(textColor.r, textColor.g, textColor.b, textColor.a));
    }

    @Override
    public void setVerticalLayout(boolean verticalLayout) {
        mNvsCaption.setVerticalLayout(verticalLayout);
    }

    @Override
    public void setWeight(int weight) {
        mNvsCaption.setWeight(weight);
    }

    @Override
    public void setZValue(float zValue) {
        mNvsCaption.setZValue(zValue);
    }

    /**
     * Forwards an offset, while setCaptionTranslation forwards a translation value. This class
     * keeps neither, and getCaptionTranslation reads the SDK's current value.
     */
    @Override
    public void translateCaption(PointF translateOffset) {
        mNvsCaption.translateCaption(translateOffset);
    }
}
