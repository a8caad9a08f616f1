/*
 * Adapts one NvsTimelineCompoundCaption to the WBTimelineCompoundCaption API, with text, font
 * family and text colour read and written per index. obtain wraps an existing SDK object, and each
 * override forwards to it with the same arguments, so all state lives in the SDK object. Text
 * colour is converted field by field between WBColor and NvsColor, and setting it also marks the
 * inherited text-colour flag.
 */
package com.sina.weibo.avkit.editor.nvs;

import android.graphics.PointF;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimelineCompoundCaption;
import com.sina.weibo.avkit.core.WBTimelineCompoundCaption;
import com.sina.weibo.avkit.editor.model.WBColor;

import java.util.List;

class WBNvsTimelineCompoundCaption
        extends WBTimelineCompoundCaption {
    /**
     * The wrapped SDK compound caption. It is set only by obtain and is never null in an instance
     * that obtain returned.
     */
    private NvsTimelineCompoundCaption mNvsCaption;

    private WBNvsTimelineCompoundCaption() {
    }

    /**
     * A null SDK caption gives null. Otherwise a new wrapper is built on each call, so identity
     * does not show whether two wrappers share a caption.
     */
    public static WBTimelineCompoundCaption obtain(NvsTimelineCompoundCaption nvsCaption) {
        if (nvsCaption == null) {
            return null;
        }

        WBNvsTimelineCompoundCaption caption = new WBNvsTimelineCompoundCaption();
        caption.mNvsCaption = nvsCaption;
        return caption;
    }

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
     * The index selects a sub-caption and boundingType is passed on unchanged.
     * getCompoundBoundingVertices below takes only the bounding type.
     */
    @Override
    public List<PointF> getCaptionBoundingVertices(int index, int boundingType) {
        return mNvsCaption.getCaptionBoundingVertices(index, boundingType);
    }

    /**
     * The count comes from the SDK on each call. Indexes passed to the per-index methods are not
     * checked against it here, so range handling is left to the SDK.
     */
    @Override
    public int getCaptionCount() {
        return mNvsCaption.getCaptionCount();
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
    public boolean getClipAffinityEnabled() {
        return mNvsCaption.getClipAffinityEnabled();
    }

    @Override
    public List<PointF> getCompoundBoundingVertices(int boundingType) {
        return mNvsCaption.getCompoundBoundingVertices(boundingType);
    }

    @Override
    public String getFontFamily(int index) {
        return mNvsCaption.getFontFamily(index);
    }

    @Override
    public long getInPoint() {
        return mNvsCaption.getInPoint();
    }

    /**
     * Package-private access to the wrapped SDK object for code in this package. It has the same
     * name as in WBNvsTimelineCaption but returns the compound type.
     */
    NvsTimelineCompoundCaption getNvsTimelineCaption() {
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
     * Rotation maps onto the SDK's Z rotation, both here and in setRotationAngle, so a value set
     * there reads back here.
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
    public String getText(int index) {
        return mNvsCaption.getText(index);
    }

    /**
     * Builds a new WBColor from the colour at the given index, so changing the result does not
     * affect the caption.
     */
    @Override
    public WBColor getTextColor(int index) {
        NvsColor nvsColor = mNvsCaption.getTextColor(index);
        return new WBColor(nvsColor.r, nvsColor.g, nvsColor.b, nvsColor.a);
    }

    @Override
    public float getZValue() {
        return mNvsCaption.getZValue();
    }

    @Override
    public void movePosition(long timelinePos) {
        mNvsCaption.movePosition(timelinePos);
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

    @Override
    public void setCaptionTranslation(PointF translation) {
        mNvsCaption.setCaptionTranslation(translation);
    }

    @Override
    public void setClipAffinityEnabled(boolean enabled) {
        mNvsCaption.setClipAffinityEnabled(enabled);
    }

    @Override
    public void setFontFamily(int index, String fontFamily) {
        mNvsCaption.setFontFamily(index, fontFamily);
    }

    @Override
    public void setOpacity(float opacity) {
        mNvsCaption.setOpacity(opacity);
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
    public void setText(int index, String text) {
        mNvsCaption.setText(index, text);
    }

    /**
     * changeTextColorFlag runs before the colour for the given index is applied. The WBColor must
     * be non-null because its fields are read directly.
     */
    @Override
    public void setTextColor(int index, WBColor wbColor) {
        changeTextColorFlag();
        mNvsCaption.setTextColor(index, new NvsColor(wbColor.r, wbColor.g, wbColor.b, wbColor.a));
    }

    @Override
    public void setZValue(float zValue) {
        mNvsCaption.setZValue(zValue);
    }

    /**
     * Forwards an offset. getCaptionTranslation reads the resulting value from the SDK, since
     * nothing is stored here.
     */
    @Override
    public void translateCaption(PointF translateOffset) {
        mNvsCaption.translateCaption(translateOffset);
    }
}
