/*
 * Adapts a com.meicam SDK timeline video effect to the EditorTimelineVideoFx API by forwarding
 * every call to the wrapped NvsTimelineVideoFx, which holds all the effect's state. Numbers,
 * booleans, strings, flags and arrays pass through unchanged in both directions. Colors and 2D/3D
 * positions are rebuilt field by field between SDK and Editor types on every call. The fx
 * description is resolved through the EditorNvsTranslator singleton instead, so a repeated lookup
 * can return a cached wrapper. EditorNvsTranslator.getEditor builds and caches these wrappers, and
 * getNvsInstance gives package code the SDK object back.
 */
package com.sina.weibo.avkit.core.nvs;

import android.graphics.PointF;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsPosition2D;
import com.meicam.sdk.NvsPosition3D;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.sina.weibo.avkit.core.EditorColor;
import com.sina.weibo.avkit.core.EditorFxDescription;
import com.sina.weibo.avkit.core.EditorPosition2D;
import com.sina.weibo.avkit.core.EditorPosition3D;
import com.sina.weibo.avkit.core.EditorTimelineVideoFx;

class EditorNvsTimelineVideoFx extends EditorTimelineVideoFx {

    /**
     * Set once by the constructor and never reassigned here; this class keeps no effect state of
     * its own, so any value read back always comes from the SDK object.
     */
    private NvsTimelineVideoFx mNvsInstance;

    /**
     * There is no null check, so a null SDK object only fails later, with a NullPointerException
     * on the first forwarded call, because every method dereferences mNvsInstance.
     */
    EditorNvsTimelineVideoFx(NvsTimelineVideoFx nvsInstance) {
        this.mNvsInstance = nvsInstance;
    }

    /**
     * Returns the SDK's result unchanged; no clamping or validation of the new in point happens on
     * this side.
     */
    @Override
    public long changeInPoint(long newInPoint) {
        return mNvsInstance.changeInPoint(newInPoint);
    }

    @Override
    public long changeOutPoint(long newOutPoint) {
        return mNvsInstance.changeOutPoint(newOutPoint);
    }

    /**
     * The flags value is not mapped to any Editor constant, so callers must pass the SDK's own
     * flag values; the returned time comes straight from the SDK.
     */
    @Override
    public long findKeyframeTime(String fxParam, long time, int flags) {
        return mNvsInstance.findKeyframeTime(fxParam, time, flags);
    }

    @Override
    public boolean getBooleanVal(String fxParam) {
        return mNvsInstance.getBooleanVal(fxParam);
    }

    @Override
    public boolean getBooleanValAtTime(String fxParam, long time) {
        return mNvsInstance.getBooleanValAtTime(fxParam, time);
    }

    @Override
    public String getBuiltinTimelineVideoFxName() {
        return mNvsInstance.getBuiltinTimelineVideoFxName();
    }

    /**
     * Each call wraps the SDK color in a new EditorNvsColor, and nothing is cached, so two calls
     * for the same parameter return distinct objects.
     */
    @Override
    public EditorColor getColorVal(String fxParam) {
        return new EditorNvsColor(mNvsInstance.getColorVal(fxParam));
    }

    @Override
    public EditorColor getColorValAtTime(String fxParam, long time) {
        return new EditorNvsColor(mNvsInstance.getColorValAtTime(fxParam, time));
    }

    /**
     * Unlike colors and positions, the description goes through the translator's cache (200
     * entries), so repeated calls return the same wrapper while it stays cached.
     */
    @Override
    public EditorFxDescription getDescription() {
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
    public double getFloatVal(String fxParam) {
        return mNvsInstance.getFloatVal(fxParam);
    }

    @Override
    public double getFloatValAtTime(String fxParam, long time) {
        return mNvsInstance.getFloatValAtTime(fxParam, time);
    }

    @Override
    public boolean getIgnoreBackground() {
        return mNvsInstance.getIgnoreBackground();
    }

    @Override
    public long getInPoint() {
        return mNvsInstance.getInPoint();
    }

    @Override
    public int getIntVal(String fxParam) {
        return mNvsInstance.getIntVal(fxParam);
    }

    @Override
    public int getIntValAtTime(String fxParam, long time) {
        return mNvsInstance.getIntValAtTime(fxParam, time);
    }

    @Override
    public boolean getInverseRegion() {
        return mNvsInstance.getInverseRegion();
    }

    @Override
    public String getMenuVal(String fxParam) {
        return mNvsInstance.getMenuVal(fxParam);
    }

    @Override
    public String getMenuValAtTime(String fxParam, long time) {
        return mNvsInstance.getMenuValAtTime(fxParam, time);
    }

    /**
     * Package-private reverse of the constructor: it exposes the wrapped SDK object to other code
     * in this package.
     */
    NvsTimelineVideoFx getNvsInstance() {
        return mNvsInstance;
    }

    @Override
    public long getOutPoint() {
        return mNvsInstance.getOutPoint();
    }

    /**
     * Copies x and y into a new EditorPosition2D; changing the returned object does not reach the
     * SDK until it is passed back through setPosition2DVal.
     */
    @Override
    public EditorPosition2D getPosition2DVal(String fxParam) {
        NvsPosition2D position = mNvsInstance.getPosition2DVal(fxParam);
        return new EditorPosition2D(position.x, position.y);
    }

    @Override
    public EditorPosition2D getPosition2DValAtTime(String fxParam, long time) {
        NvsPosition2D position = mNvsInstance.getPosition2DValAtTime(fxParam, time);
        return new EditorPosition2D(position.x, position.y);
    }

    /**
     * Same copy as the 2D getter with z added; the result is detached from the SDK value.
     */
    @Override
    public EditorPosition3D getPosition3DVal(String fxParam) {
        NvsPosition3D position = mNvsInstance.getPosition3DVal(fxParam);
        return new EditorPosition3D(position.x, position.y, position.z);
    }

    @Override
    public EditorPosition3D getPosition3DValAtTime(String fxParam, long time) {
        NvsPosition3D position = mNvsInstance.getPosition3DValAtTime(fxParam, time);
        return new EditorPosition3D(position.x, position.y, position.z);
    }

    @Override
    public float[] getRegion() {
        return mNvsInstance.getRegion();
    }

    @Override
    public boolean getRegional() {
        return mNvsInstance.getRegional();
    }

    @Override
    public String getStringVal(String fxParam) {
        return mNvsInstance.getStringVal(fxParam);
    }

    /**
     * Unlike the other AtTime getters, this one takes flags, which go to the SDK untranslated,
     * like those of findKeyframeTime.
     */
    @Override
    public String getStringValAtTime(String fxParam, long time, int flags) {
        return mNvsInstance.getStringValAtTime(fxParam, time, flags);
    }

    @Override
    public String getTimelineVideoFxPackageId() {
        return mNvsInstance.getTimelineVideoFxPackageId();
    }

    /**
     * The SDK's integer type code is returned raw and is not translated into any Editor-side
     * constant.
     */
    @Override
    public int getTimelineVideoFxType() {
        return mNvsInstance.getTimelineVideoFxType();
    }

    @Override
    public boolean hasKeyframeList(String fxParam) {
        return mNvsInstance.hasKeyframeList(fxParam);
    }

    /**
     * The PointF argument and the result are handed over as they are, with no conversion between
     * coordinate types here.
     */
    @Override
    public PointF mapPointFromCanonicalToParticleSystem(PointF point) {
        return mNvsInstance.mapPointFromCanonicalToParticleSystem(point);
    }

    @Override
    public void movePosition(long offset) {
        mNvsInstance.movePosition(offset);
    }

    @Override
    public boolean removeAllKeyframe(String fxParam) {
        return mNvsInstance.removeAllKeyframe(fxParam);
    }

    @Override
    public boolean removeKeyframeAtTime(String fxParam, long time) {
        return mNvsInstance.removeKeyframeAtTime(fxParam, time);
    }

    @Override
    public void setBooleanVal(String fxParam, boolean value) {
        mNvsInstance.setBooleanVal(fxParam, value);
    }

    @Override
    public void setBooleanValAtTime(String fxParam, boolean value, long time) {
        mNvsInstance.setBooleanValAtTime(fxParam, value, time);
    }

    /**
     * Builds a new NvsColor from the r, g, b and a fields on each call; a null color throws a
     * NullPointerException before the SDK is reached.
     */
    @Override
    public void setColorVal(String fxParam, EditorColor color) {
        mNvsInstance.setColorVal(fxParam, new NvsColor(color.r, color.g, color.b, color.a));
    }

    /**
     * The value comes before the time in the parameter list, matching the order of the SDK call it
     * forwards to.
     */
    @Override
    public void setColorValAtTime(String fxParam, EditorColor color, long time) {
        mNvsInstance.setColorValAtTime(fxParam, new NvsColor(color.r, color.g, color.b, color.a), time);
    }

    @Override
    public void setFilterIntensity(float intensity) {
        mNvsInstance.setFilterIntensity(intensity);
    }

    @Override
    public void setFilterMask(boolean filterMask) {
        mNvsInstance.setFilterMask(filterMask);
    }

    @Override
    public void setFloatVal(String fxParam, double value) {
        mNvsInstance.setFloatVal(fxParam, value);
    }

    @Override
    public void setFloatValAtTime(String fxParam, double value, long time) {
        mNvsInstance.setFloatValAtTime(fxParam, value, time);
    }

    @Override
    public void setIgnoreBackground(boolean ignoreBackground) {
        mNvsInstance.setIgnoreBackground(ignoreBackground);
    }

    @Override
    public void setIntVal(String fxParam, int value) {
        mNvsInstance.setIntVal(fxParam, value);
    }

    @Override
    public void setIntValAtTime(String fxParam, int value, long time) {
        mNvsInstance.setIntValAtTime(fxParam, value, time);
    }

    @Override
    public void setInverseRegion(boolean inverseRegion) {
        mNvsInstance.setInverseRegion(inverseRegion);
    }

    @Override
    public void setMenuVal(String fxParam, String value) {
        mNvsInstance.setMenuVal(fxParam, value);
    }

    @Override
    public void setMenuValAtTime(String fxParam, String value, long time) {
        mNvsInstance.setMenuValAtTime(fxParam, value, time);
    }

    /**
     * Converts by copying x and y into a fresh NvsPosition2D, so the caller's EditorPosition2D is
     * not kept by the SDK call.
     */
    @Override
    public void setPosition2DVal(String fxParam, EditorPosition2D position) {
        mNvsInstance.setPosition2DVal(fxParam, new NvsPosition2D(position.x, position.y));
    }

    @Override
    public void setPosition2DValAtTime(String fxParam, EditorPosition2D position, long time) {
        mNvsInstance.setPosition2DValAtTime(fxParam, new NvsPosition2D(position.x, position.y), time);
    }

    @Override
    public void setPosition3DVal(String fxParam, EditorPosition3D position) {
        // Like the 2D setter, but z is copied too; a null position fails here with a
        // NullPointerException.
        mNvsInstance.setPosition3DVal(fxParam, new NvsPosition3D(position.x, position.y, position.z));
    }

    @Override
    public void setPosition3DValAtTime(String fxParam, EditorPosition3D position, long time) {
        mNvsInstance.setPosition3DValAtTime(fxParam, new NvsPosition3D(position.x, position.y, position.z), time);
    }

    /**
     * The float array is forwarded without conversion or a length check in this method.
     */
    @Override
    public void setRegion(float[] region) {
        mNvsInstance.setRegion(region);
    }

    @Override
    public void setRegional(boolean regional) {
        mNvsInstance.setRegional(regional);
    }

    @Override
    public void setStringVal(String fxParam, String value) {
        mNvsInstance.setStringVal(fxParam, value);
    }

    @Override
    public void setStringValAtTime(String fxParam, String value, long time) {
        mNvsInstance.setStringValAtTime(fxParam, value, time);
    }
}
