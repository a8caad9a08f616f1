/*
 * Declares the parameter interface of one video effect: each parameter is named by a String and
 * can be read and written as a colour, 2D or 3D position, int, boolean, float, string or menu
 * value. Every typed get and set has a plain form and an AtTime form that adds a long time. The
 * keyframe methods take the same parameter names. Beyond parameters, the class exposes region
 * masking, filter intensity and mask, background handling, and the effect's identity as a builtin
 * name or a package id.
 */
package com.sina.weibo.avkit.core;

import android.graphics.PointF;

/** An effect on a video clip. */
public abstract class EditorVideoFx {

    public abstract EditorFxDescription getDescription();

    public abstract EditorColor getColorVal(String fxParam);

    public abstract void setColorVal(String fxParam, EditorColor editorColor);

    public abstract EditorColor getColorValAtTime(String fxParam, long time);

    public abstract void setColorValAtTime(String fxParam, EditorColor editorColor, long time);

    public abstract void setPosition3DVal(String fxParam, EditorPosition3D pos3D);

    public abstract void setPosition3DValAtTime(String fxParam, EditorPosition3D pos3D, long time);

    public abstract EditorPosition3D getPosition3DVal(String fxParam);

    public abstract EditorPosition3D getPosition3DValAtTime(String fxParam, long time);

    public abstract void setPosition2DVal(String fxParam, EditorPosition2D pos2D);

    public abstract void setPosition2DValAtTime(String fxParam, EditorPosition2D pos2D, long time);

    public abstract EditorPosition2D getPosition2DVal(String fxParam);

    public abstract EditorPosition2D getPosition2DValAtTime(String fxParam, long time);

    public abstract void setIntVal(String fxParam, int value);

    public abstract int getIntVal(String fxParam);

    public abstract void setIntValAtTime(String fxParam, int value, long time);

    public abstract int getIntValAtTime(String fxParam, long time);

    public abstract boolean getBooleanVal(String fxParam);

    public abstract void setBooleanVal(String fxParam, boolean value);

    public abstract boolean getBooleanValAtTime(String fxParam, long time);

    public abstract void setBooleanValAtTime(String fxParam, boolean value, long time);

    /**
     * Float parameters are doubles, while filter intensity further down is a float, so values
     * passed between the two need a conversion.
     */
    public abstract double getFloatVal(String fxParam);

    public abstract void setFloatVal(String fxParam, double value);

    public abstract double getFloatValAtTime(String fxParam, long time);

    public abstract void setFloatValAtTime(String fxParam, double value, long time);

    public abstract String getStringVal(String fxParam);

    public abstract void setStringVal(String fxParam, String value);

    /**
     * Unlike every other AtTime getter, the string one takes an extra int kind, so it cannot be
     * called in the same shape as getMenuValAtTime.
     */
    public abstract String getStringValAtTime(String fxParam, long time, int kind);

    public abstract void setStringValAtTime(String fxParam, String value, long time);

    public abstract void setMenuVal(String fxParam, String value);

    public abstract String getMenuVal(String fxParam);

    public abstract String getMenuValAtTime(String fxParam, long time);

    public abstract void setMenuValAtTime(String fxParam, String value, long time);

    public abstract boolean hasKeyframeList(String fxParam);

    public abstract boolean removeAllKeyframe(String fxParam);

    public abstract long findKeyframeTime(String fxParam, long time, int dir);

    public abstract boolean removeKeyframeAtTime(String fxParam, long time);

    public abstract int getIndex();

    public abstract int getVideoFxType();

    public abstract boolean getInverseRegion();

    public abstract void setInverseRegion(boolean inverseRegion);

    /**
     * The region is a flat float array, not a list of points, so callers and implementations must
     * agree on its length and coordinate order; setRegional and setInverseRegion are separate
     * switches.
     */
    public abstract float[] getRegion();

    public abstract void setRegion(float[] region);

    public abstract boolean getRegional();

    public abstract void setRegional(boolean regional);

    public abstract PointF mapPointFromCanonicalToParticleSystem(PointF point);

    public abstract boolean getFilterMask();

    public abstract void setFilterMask(boolean filterMask);

    public abstract boolean getIgnoreBackground();

    public abstract void setIgnoreBackground(boolean ignoreBackground);

    public abstract String getVideoFxPackageId();

    public abstract String getBuiltinVideoFxName();

    public abstract void setFilterIntensity(float filterIntensity);

    public abstract float getFilterIntensity();
}
