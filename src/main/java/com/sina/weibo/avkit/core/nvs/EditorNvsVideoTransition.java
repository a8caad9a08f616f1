/*
 * Adapts a com.meicam.sdk NvsVideoTransition to the EditorVideoTransition API by holding one SDK
 * instance and forwarding every override to it. Scalars, strings, arrays and keyframe calls pass
 * through unchanged. Colors and 2D/3D positions are copied field by field between the editor value
 * types and the SDK types, in both directions. The description is routed through the shared
 * EditorNvsTranslator. The wrapped instance is the only state kept, so reads and writes act
 * directly on the SDK transition.
 */
package com.sina.weibo.avkit.core.nvs;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsPosition2D;
import com.meicam.sdk.NvsPosition3D;
import com.meicam.sdk.NvsVideoTransition;
import com.sina.weibo.avkit.core.EditorColor;
import com.sina.weibo.avkit.core.EditorFxDescription;
import com.sina.weibo.avkit.core.EditorPosition2D;
import com.sina.weibo.avkit.core.EditorPosition3D;
import com.sina.weibo.avkit.core.EditorVideoTransition;

class EditorNvsVideoTransition extends EditorVideoTransition {

    /**
     * The wrapped SDK transition, set once in the constructor and never replaced, so every method
     * acts on the same object. It is not null-checked, so constructing with null makes the first
     * call throw NullPointerException.
     */
    private NvsVideoTransition mNvsInstance;

    public EditorNvsVideoTransition(NvsVideoTransition nvsInstance) {
        mNvsInstance = nvsInstance;
    }

    /**
     * The param, time and flag values reach the SDK unchanged; this wrapper adds no mapping of the
     * flag values or of the returned time.
     */
    @Override
    public long findKeyframeTime(String param, long time, int flag) {
        return mNvsInstance.findKeyframeTime(param, time, flag);
    }

    @Override
    public boolean getBooleanVal(String param) {
        return mNvsInstance.getBooleanVal(param);
    }

    @Override
    public boolean getBooleanValAtTime(String param, long time) {
        return mNvsInstance.getBooleanValAtTime(param, time);
    }

    @Override
    public String getBuiltinVideoTransitionName() {
        return mNvsInstance.getBuiltinVideoTransitionName();
    }

    @Override
    public EditorColor getColorVal(String param) {
        // Each call wraps the SDK color in a fresh EditorNvsColor, so two calls give two distinct
        // objects even for the same param.
        return new EditorNvsColor(mNvsInstance.getColorVal(param));
    }

    @Override
    public EditorColor getColorValAtTime(String param, long time) {
        return new EditorNvsColor(mNvsInstance.getColorValAtTime(param, time));
    }

    @Override
    public EditorFxDescription getDescription() {
        // The SDK description is not exposed; it is handed to the shared EditorNvsTranslator
        // singleton, which returns the editor-side EditorFxDescription.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getDescription());
    }

    @Override
    public float getFilterIntensity() {
        return mNvsInstance.getFilterIntensity();
    }

    @Override
    public boolean getFilterMask() {
        return mNvsInstance.getFilterMask();
    }

    @Override
    public double getFloatVal(String param) {
        return mNvsInstance.getFloatVal(param);
    }

    @Override
    public double getFloatValAtTime(String param, long time) {
        return mNvsInstance.getFloatValAtTime(param, time);
    }

    @Override
    public boolean getIgnoreBackground() {
        return mNvsInstance.getIgnoreBackground();
    }

    @Override
    public int getIntVal(String param) {
        return mNvsInstance.getIntVal(param);
    }

    @Override
    public int getIntValAtTime(String param, long time) {
        return mNvsInstance.getIntValAtTime(param, time);
    }

    @Override
    public boolean getInverseRegion() {
        return mNvsInstance.getInverseRegion();
    }

    @Override
    public String getMenuVal(String param) {
        return mNvsInstance.getMenuVal(param);
    }

    @Override
    public String getMenuValAtTime(String param, long time) {
        return mNvsInstance.getMenuValAtTime(param, time);
    }

    @Override
    public EditorPosition2D getPosition2DVal(String param) {
        // The x and y of the SDK point are copied into a new EditorPosition2D; the SDK object is
        // read directly, so a null from the SDK ends in a NullPointerException here.
        NvsPosition2D position = mNvsInstance.getPosition2DVal(param);
        return new EditorPosition2D(position.x, position.y);
    }

    @Override
    public EditorPosition2D getPosition2DValAtTime(String param, long time) {
        NvsPosition2D position = mNvsInstance.getPosition2DValAtTime(param, time);
        return new EditorPosition2D(position.x, position.y);
    }

    @Override
    public EditorPosition3D getPosition3DVal(String param) {
        // Same copy as the 2D case with z added, so an SDK point (0.5, 0.25, 1.0) comes back as
        // EditorPosition3D(0.5, 0.25, 1.0).
        NvsPosition3D position = mNvsInstance.getPosition3DVal(param);
        return new EditorPosition3D(position.x, position.y, position.z);
    }

    @Override
    public EditorPosition3D getPosition3DValAtTime(String param, long time) {
        NvsPosition3D position = mNvsInstance.getPosition3DValAtTime(param, time);
        return new EditorPosition3D(position.x, position.y, position.z);
    }

    @Override
    public float[] getRegion() {
        // The array from the SDK is returned as is; this method makes no copy, so the caller gets
        // whatever reference the SDK hands back.
        return mNvsInstance.getRegion();
    }

    @Override
    public boolean getRegional() {
        return mNvsInstance.getRegional();
    }

    @Override
    public String getStringVal(String param) {
        return mNvsInstance.getStringVal(param);
    }

    /**
     * Unlike setStringValAtTime, the getter takes a flag, which is forwarded unchanged together
     * with param and time.
     */
    @Override
    public String getStringValAtTime(String param, long time, int flag) {
        return mNvsInstance.getStringValAtTime(param, time, flag);
    }

    @Override
    public float getVideoTransitionDurationScaleFactor() {
        return mNvsInstance.getVideoTransitionDurationScaleFactor();
    }

    @Override
    public String getVideoTransitionPackageId() {
        return mNvsInstance.getVideoTransitionPackageId();
    }

    @Override
    public int getVideoTransitionType() {
        // The SDK's int type code is returned directly, with no translation into editor-side
        // constants.
        return mNvsInstance.getVideoTransitionType();
    }

    @Override
    public boolean hasKeyframeList(String param) {
        return mNvsInstance.hasKeyframeList(param);
    }

    @Override
    public boolean removeAllKeyframe(String param) {
        return mNvsInstance.removeAllKeyframe(param);
    }

    @Override
    public boolean removeKeyframeAtTime(String param, long time) {
        return mNvsInstance.removeKeyframeAtTime(param, time);
    }

    @Override
    public void setBooleanVal(String param, boolean value) {
        mNvsInstance.setBooleanVal(param, value);
    }

    @Override
    public void setBooleanValAtTime(String param, boolean value, long time) {
        // Setters that take a time put the value before the time, the same order the SDK call
        // uses, so arguments pass straight through.
        mNvsInstance.setBooleanValAtTime(param, value, time);
    }

    @Override
    public void setColorVal(String param, EditorColor value) {
        // A new NvsColor is built from the r, g, b and a fields on each call; a null value throws
        // NullPointerException before the SDK is reached.
        mNvsInstance.setColorVal(param, new NvsColor(value.r, value.g, value.b, value.a));
    }

    @Override
    public void setColorValAtTime(String param, EditorColor value, long time) {
        mNvsInstance.setColorValAtTime(param, new NvsColor(value.r, value.g, value.b, value.a), time);
    }

    @Override
    public void setFilterIntensity(float value) {
        mNvsInstance.setFilterIntensity(value);
    }

    @Override
    public void setFilterMask(boolean value) {
        mNvsInstance.setFilterMask(value);
    }

    @Override
    public void setFloatVal(String param, double value) {
        mNvsInstance.setFloatVal(param, value);
    }

    @Override
    public void setFloatValAtTime(String param, double value, long time) {
        mNvsInstance.setFloatValAtTime(param, value, time);
    }

    @Override
    public void setIgnoreBackground(boolean value) {
        mNvsInstance.setIgnoreBackground(value);
    }

    @Override
    public void setIntVal(String param, int value) {
        mNvsInstance.setIntVal(param, value);
    }

    @Override
    public void setIntValAtTime(String param, int value, long time) {
        mNvsInstance.setIntValAtTime(param, value, time);
    }

    @Override
    public void setInverseRegion(boolean value) {
        mNvsInstance.setInverseRegion(value);
    }

    @Override
    public void setMenuVal(String param, String value) {
        mNvsInstance.setMenuVal(param, value);
    }

    @Override
    public void setMenuValAtTime(String param, String value, long time) {
        mNvsInstance.setMenuValAtTime(param, value, time);
    }

    @Override
    public void setPosition2DVal(String param, EditorPosition2D value) {
        // Copies x and y into a new NvsPosition2D; the caller's EditorPosition2D is not kept, so
        // changing it afterwards does not change the transition.
        mNvsInstance.setPosition2DVal(param, new NvsPosition2D(value.x, value.y));
    }

    @Override
    public void setPosition2DValAtTime(String param, EditorPosition2D value, long time) {
        mNvsInstance.setPosition2DValAtTime(param, new NvsPosition2D(value.x, value.y), time);
    }

    @Override
    public void setPosition3DVal(String param, EditorPosition3D value) {
        mNvsInstance.setPosition3DVal(param, new NvsPosition3D(value.x, value.y, value.z));
    }

    @Override
    public void setPosition3DValAtTime(String param, EditorPosition3D value, long time) {
        mNvsInstance.setPosition3DValAtTime(param, new NvsPosition3D(value.x, value.y, value.z), time);
    }

    @Override
    public void setRegion(float[] value) {
        // The caller's array reference is passed to the SDK without a copy in this method.
        mNvsInstance.setRegion(value);
    }

    @Override
    public void setRegional(boolean value) {
        mNvsInstance.setRegional(value);
    }

    @Override
    public void setStringVal(String param, String value) {
        mNvsInstance.setStringVal(param, value);
    }

    @Override
    public void setStringValAtTime(String param, String value, long time) {
        mNvsInstance.setStringValAtTime(param, value, time);
    }

    @Override
    public void setVideoTransitionDurationScaleFactor(float scale) {
        // The scale factor is passed through unchanged; this wrapper applies no bounds to it.
        mNvsInstance.setVideoTransitionDurationScaleFactor(scale);
    }
}
