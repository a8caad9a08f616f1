/*
 * Declares the abstract parameter surface of an audio effect, with no fields or code of its own.
 * Values are read and written by parameter name in typed pairs (boolean, int, float as double,
 * string, menu, colour, 2D and 3D position), and each pair has an AtTime form that adds a time for
 * keyframed values. Keyframes for one name have their own find, test and remove calls, and the
 * region, mask, background and intensity settings sit beside them. Which names are valid, and what
 * an unknown name or time gives, is decided wholly by the subclass.
 */
package com.sina.weibo.avkit.core;

/** An effect on an audio clip. */
public abstract class EditorAudioFx {

    /**
     * Returns a long for one parameter name from a starting time and an int of flags; this class
     * gives the flags no meaning.
     */
    public abstract long findKeyframeTime(String paramName, long time, int flags);

    public abstract boolean getBooleanVal(String paramName);

    public abstract boolean getBooleanValAtTime(String paramName, long time);

    public abstract String getBuiltinAudioFxName();

    public abstract EditorColor getColorVal(String paramName);

    public abstract EditorColor getColorValAtTime(String paramName, long time);

    /**
     * The returned EditorFxDescription lists the effect's parameters as ParamInfoObject maps
     * through getAllParamsInfo, so a caller can see which names the typed accessors here take.
     */
    public abstract EditorFxDescription getDescription();

    public abstract float getFilterIntensity();

    public abstract boolean getFilterMask();

    public abstract double getFloatVal(String paramName);

    public abstract double getFloatValAtTime(String paramName, long time);

    public abstract boolean getIgnoreBackground();

    public abstract int getIndex();

    public abstract int getIntVal(String paramName);

    public abstract int getIntValAtTime(String paramName, long time);

    public abstract boolean getInverseRegion();

    public abstract String getMenuVal(String paramName);

    public abstract String getMenuValAtTime(String paramName, long time);

    public abstract EditorPosition2D getPosition2DVal(String paramName);

    public abstract EditorPosition2D getPosition2DValAtTime(String paramName, long time);

    public abstract EditorPosition3D getPosition3DVal(String paramName);

    public abstract EditorPosition3D getPosition3DValAtTime(String paramName, long time);

    public abstract float[] getRegion();

    public abstract boolean getRegional();

    public abstract String getStringVal(String paramName);

    /**
     * Unlike every other AtTime getter here, this one takes an extra flags argument, so it does
     * not mirror setStringValAtTime.
     */
    public abstract String getStringValAtTime(String paramName, long time, int flags);

    public abstract boolean hasKeyframeList(String paramName);

    public abstract boolean removeAllKeyframe(String paramName);

    public abstract boolean removeKeyframeAtTime(String paramName, long time);

    public abstract void setBooleanVal(String paramName, boolean value);

    public abstract void setBooleanValAtTime(String paramName, boolean value, long time);

    public abstract void setColorVal(String paramName, EditorColor editorColor);

    public abstract void setColorValAtTime(String paramName, EditorColor editorColor, long time);

    public abstract void setFilterIntensity(float intensity);

    public abstract void setFilterMask(boolean filterMask);

    public abstract void setFloatVal(String paramName, double value);

    public abstract void setFloatValAtTime(String paramName, double value, long time);

    public abstract void setIgnoreBackground(boolean ignoreBackground);

    public abstract void setIntVal(String paramName, int value);

    public abstract void setIntValAtTime(String paramName, int value, long time);

    public abstract void setInverseRegion(boolean inverseRegion);

    public abstract void setMenuVal(String paramName, String value);

    public abstract void setMenuValAtTime(String paramName, String value, long time);

    public abstract void setPosition2DVal(String paramName, EditorPosition2D editorPosition2D);

    public abstract void setPosition2DValAtTime(String paramName, EditorPosition2D editorPosition2D, long time);

    public abstract void setPosition3DVal(String paramName, EditorPosition3D editorPosition3D);

    public abstract void setPosition3DValAtTime(String paramName, EditorPosition3D editorPosition3D, long time);

    public abstract void setRegion(float[] region);

    public abstract void setRegional(boolean regional);

    public abstract void setStringVal(String paramName, String value);

    public abstract void setStringValAtTime(String paramName, String value, long time);
}
