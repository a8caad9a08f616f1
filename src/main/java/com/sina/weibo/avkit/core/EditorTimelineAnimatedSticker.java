/*
 * Declares an abstract animated sticker that sits between an in point and an out point on a
 * timeline. It shares the name-keyed typed parameter accessors and keyframe calls of the effect
 * classes, and adds a geometric transform (translation, scale, rotation about Z, flips, z order),
 * its bounding shape, a volume gain and a clip-affinity flag. All behaviour lives in subclasses.
 */
package com.sina.weibo.avkit.core;

import android.graphics.PointF;
import android.graphics.RectF;
import java.util.List;

/** An animated sticker over a span of a timeline. */
public abstract class EditorTimelineAnimatedSticker {

    /**
     * Both change calls return a long, while movePosition takes a long timelinePos and returns
     * nothing.
     */
    public abstract long changeInPoint(long inPoint);

    public abstract long changeOutPoint(long outPoint);

    /**
     * Keyframes are found, tested and removed per key, and each AtTime accessor takes a time;
     * getStringValAtTime alone also takes flags.
     */
    public abstract long findKeyframeTime(String key, long time, int flags);

    public abstract String getAnimatedStickerPackageId();

    public abstract boolean getBooleanVal(String key);

    public abstract boolean getBooleanValAtTime(String key, long time);

    public abstract List<PointF> getBoundingRectangleVertices();

    public abstract boolean getClipAffinityEnabled();

    public abstract com.sina.weibo.avkit.core.EditorColor getColorVal(String key);

    public abstract com.sina.weibo.avkit.core.EditorColor getColorValAtTime(String key, long time);

    public abstract long getDefaultDuration();

    public abstract EditorFxDescription getDescription();

    public abstract float getFilterIntensity();

    public abstract boolean getFilterMask();

    public abstract double getFloatVal(String key);

    public abstract double getFloatValAtTime(String key, long time);

    public abstract boolean getHorizontalFlip();

    public abstract boolean getIgnoreBackground();

    public abstract long getInPoint();

    public abstract int getIntVal(String key);

    public abstract int getIntValAtTime(String key, long time);

    public abstract boolean getInverseRegion();

    public abstract String getMenuVal(String key);

    public abstract String getMenuValAtTime(String key, long time);

    /**
     * The original bounding box comes as a RectF, whereas getBoundingRectangleVertices returns a
     * list of PointF rather than a rectangle.
     */
    public abstract RectF getOriginalBoundingRect();

    public abstract long getOutPoint();

    public abstract EditorPosition2D getPosition2DVal(String key);

    public abstract EditorPosition2D getPosition2DValAtTime(String key, long time);

    public abstract EditorPosition3D getPosition3DVal(String key);

    public abstract EditorPosition3D getPosition3DValAtTime(String key, long time);

    public abstract float[] getRegion();

    public abstract boolean getRegional();

    /**
     * Transform state is read with getRotationZ, getScale and getTranslation and written with the
     * matching setters; the rotate, scale and translate calls below take an angle, factor or
     * offset instead, some with a pivot.
     */
    public abstract float getRotationZ();

    public abstract float getScale();

    public abstract String getStringVal(String key);

    public abstract String getStringValAtTime(String key, long time, int flags);

    public abstract PointF getTranslation();

    public abstract boolean getVerticalFlip();

    public abstract EditorVolume getVolumeGain();

    public abstract float getZValue();

    /**
     * hasAudio sits beside getVolumeGain and setVolumeGain, which takes separate left and right
     * values.
     */
    public abstract boolean hasAudio();

    public abstract boolean hasKeyframeList(String key);

    public abstract void movePosition(long timelinePos);

    public abstract boolean removeAllKeyframe(String key);

    public abstract boolean removeKeyframeAtTime(String key, long time);

    /**
     * rotateAnimatedSticker has a pivot-free form and a form with a PointF pivot;
     * scaleAnimatedSticker has only the pivot form.
     */
    public abstract void rotateAnimatedSticker(float angle);

    public abstract void rotateAnimatedSticker(float angle, PointF pivot);

    public abstract void scaleAnimatedSticker(float scale, PointF pivot);

    public abstract void setBooleanVal(String key, boolean value);

    public abstract void setBooleanValAtTime(String key, boolean value, long time);

    /**
     * Clip affinity is public here, whereas EditorTimelineCaption keeps its clip-affinity and
     * z-value accessors protected.
     */
    public abstract void setClipAffinityEnabled(boolean enabled);

    public abstract void setColorVal(String key, com.sina.weibo.avkit.core.EditorColor color);

    public abstract void setColorValAtTime(String key, com.sina.weibo.avkit.core.EditorColor color, long time);

    public abstract void setFilterIntensity(float intensity);

    public abstract void setFilterMask(boolean filterMask);

    public abstract void setFloatVal(String key, double value);

    public abstract void setFloatValAtTime(String key, double value, long time);

    public abstract void setHorizontalFlip(boolean flip);

    public abstract void setIgnoreBackground(boolean ignore);

    public abstract void setIntVal(String key, int value);

    public abstract void setIntValAtTime(String key, int value, long time);

    public abstract void setInverseRegion(boolean inverse);

    public abstract void setMenuVal(String key, String value);

    public abstract void setMenuValAtTime(String key, String value, long time);

    public abstract void setPosition2DVal(String key, EditorPosition2D position);

    public abstract void setPosition2DValAtTime(String key, EditorPosition2D position, long time);

    public abstract void setPosition3DVal(String key, EditorPosition3D position);

    public abstract void setPosition3DValAtTime(String key, EditorPosition3D position, long time);

    /**
     * The region is a bare float array; setRegional and setInverseRegion are separate flags beside
     * it.
     */
    public abstract void setRegion(float[] region);

    public abstract void setRegional(boolean regional);

    public abstract void setRotationZ(float angle);

    public abstract void setScale(float scale);

    public abstract void setStringVal(String key, String value);

    public abstract void setStringValAtTime(String key, String value, long time);

    public abstract void setTranslation(PointF translation);

    public abstract void setVerticalFlip(boolean flip);

    public abstract void setVolumeGain(float leftVolume, float rightVolume);

    public abstract void setZValue(float zValue);

    public abstract void translateAnimatedSticker(PointF offset);
}
