/*
 * Declares an abstract effect applied to a timeline span between an in point and an out point. It
 * carries the same name-keyed typed parameter accessors, keyframe calls, region, mask and
 * intensity settings as EditorAudioFx, plus the span, a built-in name or package id, an int type,
 * and a point mapping into a particle system. All behaviour is left to subclasses.
 */
package com.sina.weibo.avkit.core;

import android.graphics.PointF;

/** An effect over a span of a timeline. */
public abstract class EditorTimelineVideoFx {

    /**
     * Both change calls return a long; movePosition below takes a long named offset, where the
     * sticker's takes one named timelinePos.
     */
    public abstract long changeInPoint(long newInPoint);

    public abstract long changeOutPoint(long newOutPoint);

    /**
     * findKeyframeTime, hasKeyframeList and the two remove calls work per parameter name and leave
     * the meaning of flags to the subclass.
     */
    public abstract long findKeyframeTime(String fxParam, long time, int flags);

    public abstract boolean getBooleanVal(String fxParam);

    public abstract boolean getBooleanValAtTime(String fxParam, long time);

    /**
     * The name, package id and int type getters sit beside the three add calls on EditorTimeline,
     * which take a built-in name, a custom renderer or a package id.
     */
    public abstract String getBuiltinTimelineVideoFxName();

    public abstract EditorColor getColorVal(String fxParam);

    public abstract EditorColor getColorValAtTime(String fxParam, long time);

    public abstract EditorFxDescription getDescription();

    public abstract float getFilterIntensity();

    public abstract boolean getFilterMask();

    public abstract double getFloatVal(String fxParam);

    public abstract double getFloatValAtTime(String fxParam, long time);

    public abstract boolean getIgnoreBackground();

    public abstract long getInPoint();

    public abstract int getIntVal(String fxParam);

    public abstract int getIntValAtTime(String fxParam, long time);

    public abstract boolean getInverseRegion();

    public abstract String getMenuVal(String fxParam);

    public abstract String getMenuValAtTime(String fxParam, long time);

    public abstract long getOutPoint();

    public abstract EditorPosition2D getPosition2DVal(String fxParam);

    public abstract EditorPosition2D getPosition2DValAtTime(String fxParam, long time);

    public abstract EditorPosition3D getPosition3DVal(String fxParam);

    public abstract EditorPosition3D getPosition3DValAtTime(String fxParam, long time);

    public abstract float[] getRegion();

    public abstract boolean getRegional();

    public abstract String getStringVal(String fxParam);

    /**
     * As in EditorAudioFx, only the string AtTime getter takes flags.
     */
    public abstract String getStringValAtTime(String fxParam, long time, int flags);

    public abstract String getTimelineVideoFxPackageId();

    public abstract int getTimelineVideoFxType();

    public abstract boolean hasKeyframeList(String fxParam);

    /**
     * Maps a PointF given in canonical coordinates to a PointF in the particle-system space; no
     * other member here uses that space.
     */
    public abstract PointF mapPointFromCanonicalToParticleSystem(PointF point);

    public abstract void movePosition(long offset);

    public abstract boolean removeAllKeyframe(String fxParam);

    public abstract boolean removeKeyframeAtTime(String fxParam, long time);

    public abstract void setBooleanVal(String fxParam, boolean value);

    public abstract void setBooleanValAtTime(String fxParam, boolean value, long time);

    public abstract void setColorVal(String fxParam, EditorColor color);

    public abstract void setColorValAtTime(String fxParam, EditorColor color, long time);

    public abstract void setFilterIntensity(float intensity);

    public abstract void setFilterMask(boolean filterMask);

    public abstract void setFloatVal(String fxParam, double value);

    public abstract void setFloatValAtTime(String fxParam, double value, long time);

    public abstract void setIgnoreBackground(boolean ignoreBackground);

    public abstract void setIntVal(String fxParam, int value);

    public abstract void setIntValAtTime(String fxParam, int value, long time);

    public abstract void setInverseRegion(boolean inverseRegion);

    public abstract void setMenuVal(String fxParam, String value);

    public abstract void setMenuValAtTime(String fxParam, String value, long time);

    public abstract void setPosition2DVal(String fxParam, EditorPosition2D position);

    public abstract void setPosition2DValAtTime(String fxParam, EditorPosition2D position, long time);

    public abstract void setPosition3DVal(String fxParam, EditorPosition3D position);

    public abstract void setPosition3DValAtTime(String fxParam, EditorPosition3D position, long time);

    /**
     * The region is a float array with no length fixed here; getRegional, getInverseRegion and
     * getFilterMask are separate flags.
     */
    public abstract void setRegion(float[] region);

    public abstract void setRegional(boolean regional);

    public abstract void setStringVal(String fxParam, String value);

    public abstract void setStringValAtTime(String fxParam, String value, long time);
}
