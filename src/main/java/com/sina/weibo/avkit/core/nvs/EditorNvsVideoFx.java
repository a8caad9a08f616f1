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
 * Adapter from NvsVideoFx to EditorVideoFx. Colors and positions are copied field by field in both
 * directions. Scalar, string and array values are forwarded unchanged.
 */
class EditorNvsVideoFx extends EditorVideoFx {

    private NvsVideoFx mNvsInstance;

    EditorNvsVideoFx(NvsVideoFx nvsInstance) {
        mNvsInstance = nvsInstance;
    }

    @Override
    public EditorFxDescription getDescription() {
        // The description object comes from the translator and is not built here.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getDescription());
    }

    @Override
    public EditorColor getColorVal(String s) {
        // A null NvsColor from the SDK is still wrapped. No check is made here.
        NvsColor nvsColor = mNvsInstance.getColorVal(s);
        return new EditorNvsColor(nvsColor);
    }

    @Override
    public void setColorVal(String s, EditorColor editorColor) {
        // Each set builds a new NvsColor from r, g, b and a, so later edits to editorColor do not
        // affect the fx. A null editorColor throws.
        mNvsInstance.setColorVal(s, new NvsColor(editorColor.r, editorColor.g, editorColor.b, editorColor.a));
    }

    @Override
    public EditorColor getColorValAtTime(String s, long l) {
        NvsColor nvsColor = mNvsInstance.getColorValAtTime(s, l);
        return new EditorNvsColor(nvsColor);
    }

    @Override
    public void setColorValAtTime(String s, EditorColor editorColor, long l) {
        // The keyframe time l is passed last, matching the SDK's argument order. The Editor
        // signature also takes time last, so the order carries straight across.
        mNvsInstance.setColorValAtTime(s, new NvsColor(editorColor.r, editorColor.g, editorColor.b, editorColor.a), l);
    }

    @Override
    public void setPosition3DVal(String s, EditorPosition3D pos3D) {
        // Position setters copy x, y and z into a new SDK object. The caller keeps ownership of
        // pos3D.
        mNvsInstance.setPosition3DVal(s, new NvsPosition3D(pos3D.x, pos3D.y, pos3D.z));
    }

    @Override
    public void setPosition3DValAtTime(String s, EditorPosition3D pos3D, long l) {
        mNvsInstance.setPosition3DValAtTime(s, new NvsPosition3D(pos3D.x, pos3D.y, pos3D.z), l);
    }

    @Override
    public EditorPosition3D getPosition3DVal(String s) {
        // Dereferenced without a null check, so an SDK null result throws a NullPointerException.
        // The same holds for the other position getters.
        NvsPosition3D nvsPosition3D = mNvsInstance.getPosition3DVal(s);
        // Returns a new EditorPosition3D, so changing it does not move the fx. Call a position
        // setter to apply a change.
        return new EditorPosition3D(nvsPosition3D.x, nvsPosition3D.y, nvsPosition3D.z);
    }

    @Override
    public EditorPosition3D getPosition3DValAtTime(String s, long l) {
        NvsPosition3D nvsPosition3D = mNvsInstance.getPosition3DValAtTime(s, l);
        return new EditorPosition3D(nvsPosition3D.x, nvsPosition3D.y, nvsPosition3D.z);
    }

    @Override
    public void setPosition2DVal(String s, EditorPosition2D pos2D) {
        // Only x and y are copied. A 2D position has no z to carry.
        mNvsInstance.setPosition2DVal(s, new NvsPosition2D(pos2D.x, pos2D.y));
    }

    @Override
    public void setPosition2DValAtTime(String s, EditorPosition2D pos2D, long l) {
        mNvsInstance.setPosition2DValAtTime(s, new NvsPosition2D(pos2D.x, pos2D.y), l);
    }

    @Override
    public EditorPosition2D getPosition2DVal(String s) {
        NvsPosition2D position2D = mNvsInstance.getPosition2DVal(s);
        return new EditorPosition2D(position2D.x, position2D.y);
    }

    @Override
    public EditorPosition2D getPosition2DValAtTime(String s, long l) {
        NvsPosition2D position2D = mNvsInstance.getPosition2DValAtTime(s, l);
        return new EditorPosition2D(position2D.x, position2D.y);
    }

    @Override
    public void setIntVal(String s, int i) {
        mNvsInstance.setIntVal(s, i);
    }

    @Override
    public int getIntVal(String s) {
        return mNvsInstance.getIntVal(s);
    }

    @Override
    public void setIntValAtTime(String s, int i, long l) {
        mNvsInstance.setIntValAtTime(s, i, l);
    }

    @Override
    public int getIntValAtTime(String s, long l) {
        return mNvsInstance.getIntValAtTime(s, l);
    }

    @Override
    public boolean getBooleanVal(String s) {
        return mNvsInstance.getBooleanVal(s);
    }

    @Override
    public void setBooleanVal(String s, boolean b) {
        mNvsInstance.setBooleanVal(s, b);
    }

    @Override
    public boolean getBooleanValAtTime(String s, long l) {
        return mNvsInstance.getBooleanValAtTime(s, l);
    }

    @Override
    public void setBooleanValAtTime(String s, boolean b, long l) {
        mNvsInstance.setBooleanValAtTime(s, b, l);
    }

    @Override
    public double getFloatVal(String s) {
        return mNvsInstance.getFloatVal(s);
    }

    @Override
    public void setFloatVal(String s, double v) {
        mNvsInstance.setFloatVal(s, v);
    }

    @Override
    public double getFloatValAtTime(String s, long l) {
        return mNvsInstance.getFloatValAtTime(s, l);
    }

    @Override
    public void setFloatValAtTime(String s, double v, long l) {
        mNvsInstance.setFloatValAtTime(s, v, l);
    }

    @Override
    public String getStringVal(String s) {
        return mNvsInstance.getStringVal(s);
    }

    @Override
    public void setStringVal(String s, String s1) {
        mNvsInstance.setStringVal(s, s1);
    }

    @Override
    public String getStringValAtTime(String s, long l, int kind) {
        // kind is forwarded unchanged. This is the only AtTime getter that takes an extra selector
        // beyond the key and time.
        return mNvsInstance.getStringValAtTime(s, l, kind);
    }

    @Override
    public void setStringValAtTime(String s, String s1, long l) {
        mNvsInstance.setStringValAtTime(s, s1, l);
    }

    @Override
    public void setMenuVal(String s, String s1) {
        mNvsInstance.setMenuVal(s, s1);
    }

    @Override
    public String getMenuVal(String s) {
        return mNvsInstance.getMenuVal(s);
    }

    @Override
    public String getMenuValAtTime(String s, long l) {
        return mNvsInstance.getMenuValAtTime(s, l);
    }

    @Override
    public void setMenuValAtTime(String s, String s1, long l) {
        mNvsInstance.setMenuValAtTime(s, s1, l);
    }

    @Override
    public boolean hasKeyframeList(String s) {
        return mNvsInstance.hasKeyframeList(s);
    }

    @Override
    public boolean removeAllKeyframe(String s) {
        // Returns the SDK's success flag unchanged.
        return mNvsInstance.removeAllKeyframe(s);
    }

    @Override
    public long findKeyframeTime(String s, long l, int dir) {
        // dir is forwarded unchanged. Its meaning and the result when no keyframe is found are
        // defined by the SDK.
        return mNvsInstance.findKeyframeTime(s, l, dir);
    }

    @Override
    public boolean removeKeyframeAtTime(String s, long l) {
        return mNvsInstance.removeKeyframeAtTime(s, l);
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
        // The array returned by the SDK is passed back with no copy made here.
        return mNvsInstance.getRegion();
    }

    @Override
    public void setRegion(float[] region) {
        // The caller's array is handed to the SDK with no copy made here.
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
    public PointF mapPointFromCanonicalToParticleSystem(PointF pointF) {
        // Point mapping is done entirely by the SDK. The PointF is forwarded and returned as is.
        return mNvsInstance.mapPointFromCanonicalToParticleSystem(pointF);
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
        // The intensity is forwarded without clamping. The allowed range is whatever the SDK
        // accepts.
        mNvsInstance.setFilterIntensity(filterIntensity);
    }

    @Override
    public float getFilterIntensity() {
        return mNvsInstance.getFilterIntensity();
    }
}
