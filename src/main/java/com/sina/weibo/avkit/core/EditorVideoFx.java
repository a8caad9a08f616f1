package com.sina.weibo.avkit.core;

import android.graphics.PointF;

/** An effect on a video clip. */
public abstract class EditorVideoFx {

    public abstract EditorFxDescription getDescription();

    public abstract EditorColor getColorVal(String s);

    public abstract void setColorVal(String s, EditorColor editorColor);

    public abstract EditorColor getColorValAtTime(String s, long l);

    public abstract void setColorValAtTime(String s, EditorColor editorColor, long l);

    public abstract void setPosition3DVal(String s, EditorPosition3D pos3D);

    public abstract void setPosition3DValAtTime(String s, EditorPosition3D pos3D, long l);

    public abstract EditorPosition3D getPosition3DVal(String s);

    public abstract EditorPosition3D getPosition3DValAtTime(String s, long l);

    public abstract void setPosition2DVal(String s, EditorPosition2D pos2D);

    public abstract void setPosition2DValAtTime(String s, EditorPosition2D pos2D, long l);

    public abstract EditorPosition2D getPosition2DVal(String s);

    public abstract EditorPosition2D getPosition2DValAtTime(String s, long l);

    public abstract void setIntVal(String s, int i);

    public abstract int getIntVal(String s);

    public abstract void setIntValAtTime(String s, int i, long l);

    public abstract int getIntValAtTime(String s, long l);

    public abstract boolean getBooleanVal(String s);

    public abstract void setBooleanVal(String s, boolean b);

    public abstract boolean getBooleanValAtTime(String s, long l);

    public abstract void setBooleanValAtTime(String s, boolean b, long l);

    public abstract double getFloatVal(String s);

    public abstract void setFloatVal(String s, double v);

    public abstract double getFloatValAtTime(String s, long l);

    public abstract void setFloatValAtTime(String s, double v, long l);

    public abstract String getStringVal(String s);

    public abstract void setStringVal(String s, String s1);

    public abstract String getStringValAtTime(String s, long l, int kind);

    public abstract void setStringValAtTime(String s, String s1, long l);

    public abstract void setMenuVal(String s, String s1);

    public abstract String getMenuVal(String s);

    public abstract String getMenuValAtTime(String s, long l);

    public abstract void setMenuValAtTime(String s, String s1, long l);

    public abstract boolean hasKeyframeList(String s);

    public abstract boolean removeAllKeyframe(String s);

    public abstract long findKeyframeTime(String s, long l, int dir);

    public abstract boolean removeKeyframeAtTime(String s, long l);

    public abstract int getIndex();

    public abstract int getVideoFxType();

    public abstract boolean getInverseRegion();

    public abstract void setInverseRegion(boolean inverseRegion);

    public abstract float[] getRegion();

    public abstract void setRegion(float[] region);

    public abstract boolean getRegional();

    public abstract void setRegional(boolean regional);

    public abstract PointF mapPointFromCanonicalToParticleSystem(PointF pointF);

    public abstract boolean getFilterMask();

    public abstract void setFilterMask(boolean filterMask);

    public abstract boolean getIgnoreBackground();

    public abstract void setIgnoreBackground(boolean ignoreBackground);

    public abstract String getVideoFxPackageId();

    public abstract String getBuiltinVideoFxName();

    public abstract void setFilterIntensity(float filterIntensity);

    public abstract float getFilterIntensity();
}
