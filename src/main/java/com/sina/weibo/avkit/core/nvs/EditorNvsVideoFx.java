/*
 * Adapts one SDK NvsVideoFx to the EditorVideoFx API, forwarding every call to the wrapped effect.
 * Parameters are addressed by the fxParam name string. Each value kind has a plain get/set pair
 * and an AtTime pair that also takes a timeline time, and the keyframe query and removal methods
 * work on the same parameter names. Color and 2D/3D position values are converted in both
 * directions by building new objects from their fields, and the description is mapped through the
 * shared EditorNvsTranslator. No state is kept beyond the wrapped effect.
 */
package com.sina.weibo.avkit.core.nvs;

import android.graphics.PointF;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsPosition2D;
import com.meicam.sdk.NvsPosition3D;
import com.meicam.sdk.NvsVideoFx;
import com.sina.weibo.avkit.core.EditorColor;
import com.sina.weibo.avkit.core.EditorFxDescription;
import com.sina.weibo.avkit.core.EditorPosition2D;
import com.sina.weibo.avkit.core.EditorPosition3D;
import com.sina.weibo.avkit.core.EditorVideoFx;

/**
 * Package-private with a package-private constructor, so only code in the nvs package can create
 * one; everything else sees it as an EditorVideoFx.
 */
class EditorNvsVideoFx extends EditorVideoFx {

    /**
     * The SDK effect that every method delegates to; it is assigned only in the constructor.
     */
    private NvsVideoFx mNvsInstance;

    EditorNvsVideoFx(NvsVideoFx nvsInstance) {
        mNvsInstance = nvsInstance;
    }

    @Override
    public EditorFxDescription getDescription() {
        // The description is an SDK object too, so it goes through the translator instead of being
        // converted field by field.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getDescription());
    }

    @Override
    public EditorColor getColorVal(String fxParam) {
        NvsColor nvsColor = mNvsInstance.getColorVal(fxParam);
        // Wrapped as an EditorNvsColor rather than copied into a plain EditorColor, the same way
        // the clip's background-color getter does it.
        return new EditorNvsColor(nvsColor);
    }

    @Override
    public void setColorVal(String fxParam, EditorColor editorColor) {
        // A new NvsColor is built from the four channel fields on each call. editorColor must not
        // be null, because its fields are read directly.
        mNvsInstance.setColorVal(fxParam, new NvsColor(editorColor.r, editorColor.g, editorColor.b, editorColor.a));
    }

    @Override
    public EditorColor getColorValAtTime(String fxParam, long time) {
        NvsColor nvsColor = mNvsInstance.getColorValAtTime(fxParam, time);
        return new EditorNvsColor(nvsColor);
    }

    @Override
    public void setColorValAtTime(String fxParam, EditorColor editorColor, long time) {
        // The keyframe time is passed last, matching the SDK's argument order. The Editor
        // signature also takes time last, so the order carries straight across.
        mNvsInstance.setColorValAtTime(fxParam, new NvsColor(editorColor.r, editorColor.g, editorColor.b, editorColor.a), time);
    }

    @Override
    public void setPosition3DVal(String fxParam, EditorPosition3D pos3D) {
        // Builds a new NvsPosition3D from x, y and z; the Editor object itself is never handed to
        // the SDK.
        mNvsInstance.setPosition3DVal(fxParam, new NvsPosition3D(pos3D.x, pos3D.y, pos3D.z));
    }

    @Override
    public void setPosition3DValAtTime(String fxParam, EditorPosition3D pos3D, long time) {
        mNvsInstance.setPosition3DValAtTime(fxParam, new NvsPosition3D(pos3D.x, pos3D.y, pos3D.z), time);
    }

    @Override
    public EditorPosition3D getPosition3DVal(String fxParam) {
        NvsPosition3D nvsPosition3D = mNvsInstance.getPosition3DVal(fxParam);
        // Copies the three coordinates into a new EditorPosition3D, so the result does not follow
        // later changes to the effect. A null from the SDK would throw a NullPointerException
        // here.
        return new EditorPosition3D(nvsPosition3D.x, nvsPosition3D.y, nvsPosition3D.z);
    }

    @Override
    public EditorPosition3D getPosition3DValAtTime(String fxParam, long time) {
        NvsPosition3D nvsPosition3D = mNvsInstance.getPosition3DValAtTime(fxParam, time);
        return new EditorPosition3D(nvsPosition3D.x, nvsPosition3D.y, nvsPosition3D.z);
    }

    @Override
    public void setPosition2DVal(String fxParam, EditorPosition2D pos2D) {
        // Same conversion as the 3D setters, but with only x and y.
        mNvsInstance.setPosition2DVal(fxParam, new NvsPosition2D(pos2D.x, pos2D.y));
    }

    @Override
    public void setPosition2DValAtTime(String fxParam, EditorPosition2D pos2D, long time) {
        mNvsInstance.setPosition2DValAtTime(fxParam, new NvsPosition2D(pos2D.x, pos2D.y), time);
    }

    @Override
    public EditorPosition2D getPosition2DVal(String fxParam) {
        NvsPosition2D position2D = mNvsInstance.getPosition2DVal(fxParam);
        // Copied into a new EditorPosition2D, so the caller gets an independent value.
        return new EditorPosition2D(position2D.x, position2D.y);
    }

    @Override
    public EditorPosition2D getPosition2DValAtTime(String fxParam, long time) {
        NvsPosition2D position2D = mNvsInstance.getPosition2DValAtTime(fxParam, time);
        return new EditorPosition2D(position2D.x, position2D.y);
    }

    @Override
    public void setIntVal(String fxParam, int value) {
        // The int, boolean, float, string and menu accessors need no conversion and pass the Java
        // values straight through.
        mNvsInstance.setIntVal(fxParam, value);
    }

    @Override
    public int getIntVal(String fxParam) {
        return mNvsInstance.getIntVal(fxParam);
    }

    @Override
    public void setIntValAtTime(String fxParam, int value, long time) {
        mNvsInstance.setIntValAtTime(fxParam, value, time);
    }

    @Override
    public int getIntValAtTime(String fxParam, long time) {
        return mNvsInstance.getIntValAtTime(fxParam, time);
    }

    @Override
    public boolean getBooleanVal(String fxParam) {
        return mNvsInstance.getBooleanVal(fxParam);
    }

    @Override
    public void setBooleanVal(String fxParam, boolean value) {
        mNvsInstance.setBooleanVal(fxParam, value);
    }

    @Override
    public boolean getBooleanValAtTime(String fxParam, long time) {
        return mNvsInstance.getBooleanValAtTime(fxParam, time);
    }

    @Override
    public void setBooleanValAtTime(String fxParam, boolean value, long time) {
        mNvsInstance.setBooleanValAtTime(fxParam, value, time);
    }

    @Override
    public double getFloatVal(String fxParam) {
        // Float parameters travel as double in both directions despite the name, and this wrapper
        // does no narrowing.
        return mNvsInstance.getFloatVal(fxParam);
    }

    @Override
    public void setFloatVal(String fxParam, double value) {
        mNvsInstance.setFloatVal(fxParam, value);
    }

    @Override
    public double getFloatValAtTime(String fxParam, long time) {
        return mNvsInstance.getFloatValAtTime(fxParam, time);
    }

    @Override
    public void setFloatValAtTime(String fxParam, double value, long time) {
        mNvsInstance.setFloatValAtTime(fxParam, value, time);
    }

    @Override
    public String getStringVal(String fxParam) {
        return mNvsInstance.getStringVal(fxParam);
    }

    @Override
    public void setStringVal(String fxParam, String value) {
        mNvsInstance.setStringVal(fxParam, value);
    }

    @Override
    public String getStringValAtTime(String fxParam, long time, int kind) {
        // Only the string getter at a time takes an extra kind argument, passed through unchanged;
        // the matching setter has no such argument.
        return mNvsInstance.getStringValAtTime(fxParam, time, kind);
    }

    @Override
    public void setStringValAtTime(String fxParam, String value, long time) {
        mNvsInstance.setStringValAtTime(fxParam, value, time);
    }

    @Override
    public void setMenuVal(String fxParam, String value) {
        mNvsInstance.setMenuVal(fxParam, value);
    }

    @Override
    public String getMenuVal(String fxParam) {
        return mNvsInstance.getMenuVal(fxParam);
    }

    @Override
    public String getMenuValAtTime(String fxParam, long time) {
        return mNvsInstance.getMenuValAtTime(fxParam, time);
    }

    @Override
    public void setMenuValAtTime(String fxParam, String value, long time) {
        mNvsInstance.setMenuValAtTime(fxParam, value, time);
    }

    @Override
    public boolean hasKeyframeList(String fxParam) {
        return mNvsInstance.hasKeyframeList(fxParam);
    }

    @Override
    public boolean removeAllKeyframe(String fxParam) {
        return mNvsInstance.removeAllKeyframe(fxParam);
    }

    @Override
    public long findKeyframeTime(String fxParam, long time, int dir) {
        // Both the dir value and the returned time are interpreted only by the SDK; this wrapper
        // passes them through as is.
        return mNvsInstance.findKeyframeTime(fxParam, time, dir);
    }

    @Override
    public boolean removeKeyframeAtTime(String fxParam, long time) {
        return mNvsInstance.removeKeyframeAtTime(fxParam, time);
    }

    @Override
    public int getIndex() {
        return mNvsInstance.getIndex();
    }

    @Override
    public int getVideoFxType() {
        return mNvsInstance.getVideoFxType();
    }

    @Override
    public boolean getInverseRegion() {
        return mNvsInstance.getInverseRegion();
    }

    @Override
    public void setInverseRegion(boolean inverseRegion) {
        mNvsInstance.setInverseRegion(inverseRegion);
    }

    @Override
    public float[] getRegion() {
        // Returns the SDK's array reference directly with no copy made here; setRegion likewise
        // passes the caller's array straight through.
        return mNvsInstance.getRegion();
    }

    @Override
    public void setRegion(float[] region) {
        mNvsInstance.setRegion(region);
    }

    @Override
    public boolean getRegional() {
        return mNvsInstance.getRegional();
    }

    @Override
    public void setRegional(boolean regional) {
        mNvsInstance.setRegional(regional);
    }

    @Override
    public PointF mapPointFromCanonicalToParticleSystem(PointF point) {
        // The point mapping is done entirely by the SDK; the PointF goes in and comes back with no
        // handling here.
        return mNvsInstance.mapPointFromCanonicalToParticleSystem(point);
    }

    @Override
    public boolean getFilterMask() {
        return mNvsInstance.getFilterMask();
    }

    @Override
    public void setFilterMask(boolean filterMask) {
        mNvsInstance.setFilterMask(filterMask);
    }

    @Override
    public boolean getIgnoreBackground() {
        return mNvsInstance.getIgnoreBackground();
    }

    @Override
    public void setIgnoreBackground(boolean ignoreBackground) {
        mNvsInstance.setIgnoreBackground(ignoreBackground);
    }

    @Override
    public String getVideoFxPackageId() {
        return mNvsInstance.getVideoFxPackageId();
    }

    @Override
    public String getBuiltinVideoFxName() {
        return mNvsInstance.getBuiltinVideoFxName();
    }

    @Override
    public void setFilterIntensity(float filterIntensity) {
        // Filter intensity is a float here, unlike the double used by setFloatVal, and it is
        // forwarded without any range check.
        mNvsInstance.setFilterIntensity(filterIntensity);
    }

    @Override
    public float getFilterIntensity() {
        return mNvsInstance.getFilterIntensity();
    }
}
