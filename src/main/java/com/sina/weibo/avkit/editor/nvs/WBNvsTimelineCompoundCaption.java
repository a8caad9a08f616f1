package com.sina.weibo.avkit.editor.nvs;

import android.graphics.PointF;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimelineCompoundCaption;
import com.sina.weibo.avkit.core.WBTimelineCompoundCaption;
import com.sina.weibo.avkit.editor.model.WBColor;

import java.util.List;

/**
 * Adapter that forwards every WBTimelineCompoundCaption call to the wrapped
 * NvsTimelineCompoundCaption. The int arguments are passed through unchanged to select the
 * sub-caption.
 */
class WBNvsTimelineCompoundCaption
        extends WBTimelineCompoundCaption {
    private NvsTimelineCompoundCaption mNvsCaption;

    /**
     * Private, so instances come only from obtain, and the wrapped caption is never null.
     */
    private WBNvsTimelineCompoundCaption() {
    }

    /**
     * A null SDK caption gives null rather than a wrapper.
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

    @Override
    public List<PointF> getCaptionBoundingVertices(int i, int i1) {
        return mNvsCaption.getCaptionBoundingVertices(i, i1);
    }

    /**
     * Upper bound for the sub-caption index used by the per-index getters and setters.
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
    public List<PointF> getCompoundBoundingVertices(int i) {
        return mNvsCaption.getCompoundBoundingVertices(i);
    }

    @Override
    public String getFontFamily(int i) {
        return mNvsCaption.getFontFamily(i);
    }

    @Override
    public long getInPoint() {
        return mNvsCaption.getInPoint();
    }

    /**
     * Package-private access to the wrapped SDK object for other classes in this package.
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
     * Maps to the SDK's Z-axis rotation, matching setRotationAngle.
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
    public String getText(int i) {
        return mNvsCaption.getText(i);
    }

    /**
     * Builds a new WBColor on every call. Edits to it are not written back; use setTextColor with
     * the same index.
     */
    @Override
    public WBColor getTextColor(int i) {
        NvsColor nvsColor = mNvsCaption.getTextColor(i);
        return new WBColor(nvsColor.r, nvsColor.g, nvsColor.b, nvsColor.a);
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
    public void setCaptionTranslation(PointF pointF) {
        mNvsCaption.setCaptionTranslation(pointF);
    }

    @Override
    public void setClipAffinityEnabled(boolean b) {
        mNvsCaption.setClipAffinityEnabled(b);
    }

    @Override
    public void setFontFamily(int i, String s) {
        mNvsCaption.setFontFamily(i, s);
    }

    @Override
    public void setOpacity(float v) {
        mNvsCaption.setOpacity(v);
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
    public void setText(int i, String s) {
        mNvsCaption.setText(i, s);
    }

    @Override
    public void setTextColor(int i, WBColor wbColor) {
        // The flag is changed once per call whatever the index, and before the colour is applied.
        // A null wbColor throws after the flag has already been changed.
        changeTextColorFlag();
        mNvsCaption.setTextColor(i, new NvsColor(wbColor.r, wbColor.g, wbColor.b, wbColor.a));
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
