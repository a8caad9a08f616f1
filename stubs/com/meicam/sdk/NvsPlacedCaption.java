// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import android.graphics.PointF;

/** What captions share: a span of the timeline and a place on the canvas (opacity, scale, turn, depth, translation). */
class NvsPlacedCaption extends NvsSpanFx {
    private float opacity = 1;
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotationZ;
    private float zValue;
    private PointF anchorPoint = new PointF(0, 0);
    private PointF captionTranslation = new PointF(0, 0);
    private boolean clipAffinityEnabled = true;

    NvsPlacedCaption(long inPoint, long outPoint) {
        super(inPoint, outPoint);
    }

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

    public void translateCaption(PointF offset) {
        captionTranslation = new PointF(captionTranslation.x + offset.x, captionTranslation.y + offset.y);
    }

    /**
     * The anchor is ignored here and in rotateCaption: only the scales and rotationZ change, never
     * the translation, whereas the SDK scales and turns about the anchor.
     */
    public void scaleCaption(float factor, PointF anchor) {
        scaleX *= factor;
        scaleY *= factor;
    }

    public void rotateCaption(float angle, PointF anchor) {
        rotationZ += angle;
    }
}
