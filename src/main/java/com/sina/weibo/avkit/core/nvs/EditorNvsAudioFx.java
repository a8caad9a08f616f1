/*
 * Adapts an SDK audio effect to the EditorAudioFx API by forwarding every parameter read and write
 * to the wrapped NvsAudioFx. Parameters are addressed by name and come in typed families: boolean,
 * int, float, string, menu, color, and 2D and 3D position. Each family has a plain form and an
 * AtTime form that takes a time, and the keyframe helpers look up or remove those timed values.
 * Compound values are converted in both directions: getters turn SDK color and position objects
 * into editor types, and setters build fresh SDK objects from the editor values. The description
 * goes through the shared EditorNvsTranslator.
 */
package com.sina.weibo.avkit.core.nvs;

import com.meicam.sdk.NvsAudioFx;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsPosition2D;
import com.meicam.sdk.NvsPosition3D;
import com.sina.weibo.avkit.core.EditorAudioFx;
import com.sina.weibo.avkit.core.EditorColor;
import com.sina.weibo.avkit.core.EditorFxDescription;
import com.sina.weibo.avkit.core.EditorPosition2D;
import com.sina.weibo.avkit.core.EditorPosition3D;

class EditorNvsAudioFx extends EditorAudioFx {

    /**
     * Wrapped SDK effect that every override delegates to.
     */
    private NvsAudioFx mNvsInstance;

    EditorNvsAudioFx(NvsAudioFx nvsAudioFx) {
        mNvsInstance = nvsAudioFx;
    }

    @Override
    public long findKeyframeTime(String paramName, long time, int flags) {
        return mNvsInstance.findKeyframeTime(paramName, time, flags);
    }

    @Override
    public boolean getBooleanVal(String paramName) {
        return mNvsInstance.getBooleanVal(paramName);
    }

    @Override
    public boolean getBooleanValAtTime(String paramName, long time) {
        return mNvsInstance.getBooleanValAtTime(paramName, time);
    }

    @Override
    public String getBuiltinAudioFxName() {
        return mNvsInstance.getBuiltinAudioFxName();
    }

    @Override
    public EditorColor getColorVal(String paramName) {
        NvsColor nvsColor = mNvsInstance.getColorVal(paramName);
        // Unlike positions, a color is not copied field by field: the SDK color is wrapped in an
        // EditorNvsColor.
        return new EditorNvsColor(nvsColor);
    }

    @Override
    public EditorColor getColorValAtTime(String paramName, long time) {
        NvsColor nvsColor = mNvsInstance.getColorValAtTime(paramName, time);
        return new EditorNvsColor(nvsColor);
    }

    @Override
    public EditorFxDescription getDescription() {
        // The SDK description object is converted by the shared translator rather than being
        // wrapped here.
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
    public double getFloatVal(String paramName) {
        return mNvsInstance.getFloatVal(paramName);
    }

    @Override
    public double getFloatValAtTime(String paramName, long time) {
        return mNvsInstance.getFloatValAtTime(paramName, time);
    }

    @Override
    public boolean getIgnoreBackground() {
        return mNvsInstance.getIgnoreBackground();
    }

    @Override
    public int getIndex() {
        return mNvsInstance.getIndex();
    }

    @Override
    public int getIntVal(String paramName) {
        return mNvsInstance.getIntVal(paramName);
    }

    @Override
    public int getIntValAtTime(String paramName, long time) {
        return mNvsInstance.getIntValAtTime(paramName, time);
    }

    @Override
    public boolean getInverseRegion() {
        return mNvsInstance.getInverseRegion();
    }

    @Override
    public String getMenuVal(String paramName) {
        return mNvsInstance.getMenuVal(paramName);
    }

    @Override
    public String getMenuValAtTime(String paramName, long time) {
        return mNvsInstance.getMenuValAtTime(paramName, time);
    }

    @Override
    public EditorPosition2D getPosition2DVal(String paramName) {
        NvsPosition2D nvsPosition2D = mNvsInstance.getPosition2DVal(paramName);
        // x and y are copied into a new EditorPosition2D, so the result is detached from the SDK
        // object.
        return new EditorPosition2D(nvsPosition2D.x, nvsPosition2D.y);
    }

    @Override
    public EditorPosition2D getPosition2DValAtTime(String paramName, long time) {
        NvsPosition2D nvsPosition2D = mNvsInstance.getPosition2DValAtTime(paramName, time);
        return new EditorPosition2D(nvsPosition2D.x, nvsPosition2D.y);
    }

    @Override
    public EditorPosition3D getPosition3DVal(String paramName) {
        NvsPosition3D nvsPosition3D = mNvsInstance.getPosition3DVal(paramName);
        // z is copied along with x and y; for example, an SDK position of (1, 2, 3) becomes
        // EditorPosition3D(1, 2, 3).
        return new EditorPosition3D(nvsPosition3D.x, nvsPosition3D.y, nvsPosition3D.z);
    }

    @Override
    public EditorPosition3D getPosition3DValAtTime(String paramName, long time) {
        NvsPosition3D nvsPosition3D = mNvsInstance.getPosition3DValAtTime(paramName, time);
        return new EditorPosition3D(nvsPosition3D.x, nvsPosition3D.y, nvsPosition3D.z);
    }

    @Override
    public float[] getRegion() {
        // The SDK's float array is returned directly; this method makes no copy of it.
        return mNvsInstance.getRegion();
    }

    @Override
    public boolean getRegional() {
        return mNvsInstance.getRegional();
    }

    @Override
    public String getStringVal(String paramName) {
        return mNvsInstance.getStringVal(paramName);
    }

    @Override
    public String getStringValAtTime(String paramName, long time, int flags) {
        // Unlike the other AtTime getters, the string form also takes flags, which are passed to
        // the SDK; the matching setter takes no flags.
        return mNvsInstance.getStringValAtTime(paramName, time, flags);
    }

    @Override
    public boolean hasKeyframeList(String paramName) {
        return mNvsInstance.hasKeyframeList(paramName);
    }

    @Override
    public boolean removeAllKeyframe(String paramName) {
        // Clears every timed value of one parameter, whereas removeKeyframeAtTime below removes
        // only the value at the given time.
        return mNvsInstance.removeAllKeyframe(paramName);
    }

    @Override
    public boolean removeKeyframeAtTime(String paramName, long time) {
        return mNvsInstance.removeKeyframeAtTime(paramName, time);
    }

    @Override
    public void setBooleanVal(String paramName, boolean value) {
        mNvsInstance.setBooleanVal(paramName, value);
    }

    @Override
    public void setBooleanValAtTime(String paramName, boolean value, long time) {
        // Setters take their arguments in the order name, value, time, while the AtTime getters
        // take name, time.
        mNvsInstance.setBooleanValAtTime(paramName, value, time);
    }

    @Override
    public void setColorVal(String paramName, EditorColor editorColor) {
        // A new NvsColor is built from the r, g, b and a fields on every call; a null editorColor
        // throws a NullPointerException on this line.
        NvsColor nvsColor = new NvsColor(editorColor.r, editorColor.g, editorColor.b, editorColor.a);
        mNvsInstance.setColorVal(paramName, nvsColor);
    }

    @Override
    public void setColorValAtTime(String paramName, EditorColor editorColor, long time) {
        NvsColor nvsColor = new NvsColor(editorColor.r, editorColor.g, editorColor.b, editorColor.a);
        mNvsInstance.setColorValAtTime(paramName, nvsColor, time);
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
    public void setFloatVal(String paramName, double value) {
        mNvsInstance.setFloatVal(paramName, value);
    }

    @Override
    public void setFloatValAtTime(String paramName, double value, long time) {
        mNvsInstance.setFloatValAtTime(paramName, value, time);
    }

    @Override
    public void setIgnoreBackground(boolean ignoreBackground) {
        mNvsInstance.setIgnoreBackground(ignoreBackground);
    }

    @Override
    public void setIntVal(String paramName, int value) {
        mNvsInstance.setIntVal(paramName, value);
    }

    @Override
    public void setIntValAtTime(String paramName, int value, long time) {
        mNvsInstance.setIntValAtTime(paramName, value, time);
    }

    @Override
    public void setInverseRegion(boolean inverseRegion) {
        mNvsInstance.setInverseRegion(inverseRegion);
    }

    @Override
    public void setMenuVal(String paramName, String value) {
        mNvsInstance.setMenuVal(paramName, value);
    }

    @Override
    public void setMenuValAtTime(String paramName, String value, long time) {
        mNvsInstance.setMenuValAtTime(paramName, value, time);
    }

    @Override
    public void setPosition2DVal(String paramName, EditorPosition2D editorPosition2D) {
        // A fresh SDK position is built on each call from the editor values, so later changes to
        // editorPosition2D do not reach the SDK.
        NvsPosition2D nvsPosition2D = new NvsPosition2D(editorPosition2D.x, editorPosition2D.y);
        mNvsInstance.setPosition2DVal(paramName, nvsPosition2D);
    }

    @Override
    public void setPosition2DValAtTime(String paramName, EditorPosition2D editorPosition2D, long time) {
        NvsPosition2D nvsPosition2D = new NvsPosition2D(editorPosition2D.x, editorPosition2D.y);
        mNvsInstance.setPosition2DValAtTime(paramName, nvsPosition2D, time);
    }

    @Override
    public void setPosition3DVal(String paramName, EditorPosition3D editorPosition3D) {
        NvsPosition3D nvsPosition3D = new NvsPosition3D(editorPosition3D.x, editorPosition3D.y, editorPosition3D.z);
        mNvsInstance.setPosition3DVal(paramName, nvsPosition3D);
    }

    @Override
    public void setPosition3DValAtTime(String paramName, EditorPosition3D editorPosition3D, long time) {
        NvsPosition3D nvsPosition3D = new NvsPosition3D(editorPosition3D.x, editorPosition3D.y, editorPosition3D.z);
        mNvsInstance.setPosition3DValAtTime(paramName, nvsPosition3D, time);
    }

    @Override
    public void setRegion(float[] region) {
        // The caller's array reference is passed on without copying.
        mNvsInstance.setRegion(region);
    }

    @Override
    public void setRegional(boolean regional) {
        mNvsInstance.setRegional(regional);
    }

    @Override
    public void setStringVal(String paramName, String value) {
        mNvsInstance.setStringVal(paramName, value);
    }

    @Override
    public void setStringValAtTime(String paramName, String value, long time) {
        mNvsInstance.setStringValAtTime(paramName, value, time);
    }

}
