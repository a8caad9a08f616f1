/*
 * Declares one transition's parameters in the same shape as EditorVideoFx: typed get and set per
 * String parameter name in plain and AtTime forms, keyframe lookup and removal, region and mask
 * switches, filter intensity, and identity as a builtin name or a package id. On top of that it
 * adds a transition type and a float duration scale factor with its setter.
 */
package com.sina.weibo.avkit.core;

/** The transition after a video clip. */
public abstract class EditorVideoTransition {

    public abstract long findKeyframeTime(String param, long time, int flag);

    public abstract boolean getBooleanVal(String param);

    public abstract boolean getBooleanValAtTime(String param, long time);

    /**
     * The builtin name and the package id have separate getters, matching the two creators on
     * EditorVideoTrack, setBuiltinTransition and setPackagedTransition.
     */
    public abstract String getBuiltinVideoTransitionName();

    public abstract EditorColor getColorVal(String param);

    public abstract EditorColor getColorValAtTime(String param, long time);

    public abstract EditorFxDescription getDescription();

    public abstract float getFilterIntensity();

    public abstract boolean getFilterMask();

    /**
     * Float parameters are doubles, while getFilterIntensity and setFilterIntensity use float.
     */
    public abstract double getFloatVal(String param);

    public abstract double getFloatValAtTime(String param, long time);

    public abstract boolean getIgnoreBackground();

    public abstract int getIntVal(String param);

    public abstract int getIntValAtTime(String param, long time);

    public abstract boolean getInverseRegion();

    public abstract String getMenuVal(String param);

    public abstract String getMenuValAtTime(String param, long time);

    public abstract EditorPosition2D getPosition2DVal(String param);

    public abstract EditorPosition2D getPosition2DValAtTime(String param, long time);

    public abstract EditorPosition3D getPosition3DVal(String param);

    public abstract EditorPosition3D getPosition3DValAtTime(String param, long time);

    /**
     * The region is a flat float array, the same form setRegion takes; getRegional and
     * getInverseRegion are independent boolean switches beside it.
     */
    public abstract float[] getRegion();

    public abstract boolean getRegional();

    public abstract String getStringVal(String param);

    /**
     * As in EditorVideoFx, only the string AtTime getter takes an extra int, here named flag, and
     * findKeyframeTime likewise takes an int flag.
     */
    public abstract String getStringValAtTime(String param, long time, int flag);

    /**
     * The duration scale factor is a float getter and setter pair with no counterpart in
     * EditorVideoFx.
     */
    public abstract float getVideoTransitionDurationScaleFactor();

    public abstract String getVideoTransitionPackageId();

    public abstract int getVideoTransitionType();

    public abstract boolean hasKeyframeList(String param);

    public abstract boolean removeAllKeyframe(String param);

    public abstract boolean removeKeyframeAtTime(String param, long time);

    public abstract void setBooleanVal(String param, boolean value);

    public abstract void setBooleanValAtTime(String param, boolean value, long time);

    public abstract void setColorVal(String param, EditorColor value);

    public abstract void setColorValAtTime(String param, EditorColor value, long time);

    public abstract void setFilterIntensity(float value);

    public abstract void setFilterMask(boolean value);

    public abstract void setFloatVal(String param, double value);

    public abstract void setFloatValAtTime(String param, double value, long time);

    public abstract void setIgnoreBackground(boolean value);

    public abstract void setIntVal(String param, int value);

    public abstract void setIntValAtTime(String param, int value, long time);

    public abstract void setInverseRegion(boolean value);

    public abstract void setMenuVal(String param, String value);

    public abstract void setMenuValAtTime(String param, String value, long time);

    public abstract void setPosition2DVal(String param, EditorPosition2D value);

    public abstract void setPosition2DValAtTime(String param, EditorPosition2D value, long time);

    public abstract void setPosition3DVal(String param, EditorPosition3D value);

    public abstract void setPosition3DValAtTime(String param, EditorPosition3D value, long time);

    public abstract void setRegion(float[] value);

    public abstract void setRegional(boolean value);

    public abstract void setStringVal(String param, String value);

    public abstract void setStringValAtTime(String param, String value, long time);

    public abstract void setVideoTransitionDurationScaleFactor(float scale);
}
