// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** An animated sticker over a span of the timeline, placed and turned on the canvas. */
public class NvsTimelineAnimatedSticker extends NvsSpanFx {
    /**
     * Keeps placement as plain numbers with a fixed box and no package data, so the values read
     * back here are not those the real SDK would report.
     */
    private final String packageId;
    private float scale = 1, rotationZ, zValue;
    private PointF translation = new PointF(0, 0);
    private boolean horizontalFlip, verticalFlip, clipAffinity = true;
    private NvsVolume volume = new NvsVolume(1, 1);

    NvsTimelineAnimatedSticker(long inPoint, long outPoint, String packageId) {
        super(inPoint, outPoint);
        this.packageId = packageId;
    }

    public String getAnimatedStickerPackageId() { return packageId; }
    /**
     * Fixed at four seconds here, whereas the real SDK takes the default duration from the
     * sticker's package.
     */
    public long getDefaultDuration() { return 4_000_000L; }
    public boolean hasAudio() { return false; }

    public void setScale(float v) { scale = v; }
    public float getScale() { return scale; }
    public void setRotationZ(float v) { rotationZ = v; }
    public float getRotationZ() { return rotationZ; }
    public void setZValue(float v) { zValue = v; }
    public float getZValue() { return zValue; }
    public void setTranslation(PointF v) { translation = v; }
    public PointF getTranslation() { return translation; }
    public void setHorizontalFlip(boolean v) { horizontalFlip = v; }
    public boolean getHorizontalFlip() { return horizontalFlip; }
    public void setVerticalFlip(boolean v) { verticalFlip = v; }
    public boolean getVerticalFlip() { return verticalFlip; }
    public void setClipAffinityEnabled(boolean v) { clipAffinity = v; }
    public boolean getClipAffinityEnabled() { return clipAffinity; }
    public void setVolumeGain(float left, float right) { volume = new NvsVolume(left, right); }
    public NvsVolume getVolumeGain() { return volume; }
    /**
     * The anchor is ignored in both anchored calls, while the real SDK turns or scales about that
     * point.
     */
    public void scaleAnimatedSticker(float factor, PointF anchor) { scale *= factor; }
    public void rotateAnimatedSticker(float angle) { rotationZ += angle; }
    public void rotateAnimatedSticker(float angle, PointF anchor) { rotationZ += angle; }

    public void translateAnimatedSticker(PointF offset) {
        translation = new PointF(translation.x + offset.x, translation.y + offset.y);
    }

    /** The sticker's own box (centre 0,0) before it is placed. */
    public RectF getOriginalBoundingRect() {
        return new RectF(-100, 100, 100, -100);
    }

    /**
     * Rotation and flips are left out, so the corners stay axis-aligned.
     */
    public List<PointF> getBoundingRectangleVertices() {
        RectF r = getOriginalBoundingRect();
        List<PointF> vertices = new ArrayList<>();
        vertices.add(new PointF(r.left * scale + translation.x, r.top * scale + translation.y));
        vertices.add(new PointF(r.left * scale + translation.x, r.bottom * scale + translation.y));
        vertices.add(new PointF(r.right * scale + translation.x, r.bottom * scale + translation.y));
        vertices.add(new PointF(r.right * scale + translation.x, r.top * scale + translation.y));
        return vertices;
    }
}
