/*
 * Adapts a com.meicam SDK NvsTimelineAnimatedSticker to the editor's EditorTimelineAnimatedSticker
 * type by holding one SDK sticker and forwarding each call to it. Primitives, Strings, PointF,
 * RectF, List and float[] values pass through with no conversion. Colour, 2D and 3D position,
 * volume and description values are converted between the editor's types and the SDK's types. The
 * wrapper keeps no state besides the wrapped reference, so reads show the SDK object's current
 * state and writes act on it at once. Keyframe-aware calls take a key naming a parameter plus a
 * timeline time.
 */
package com.sina.weibo.avkit.core.nvs;

import android.graphics.PointF;
import android.graphics.RectF;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsPosition2D;
import com.meicam.sdk.NvsPosition3D;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVolume;
import com.sina.weibo.avkit.core.EditorColor;
import com.sina.weibo.avkit.core.EditorFxDescription;
import com.sina.weibo.avkit.core.EditorPosition2D;
import com.sina.weibo.avkit.core.EditorPosition3D;
import com.sina.weibo.avkit.core.EditorTimelineAnimatedSticker;
import com.sina.weibo.avkit.core.EditorVolume;

import java.util.List;

class EditorNvsTimelineAnimatedSticker extends EditorTimelineAnimatedSticker {
    /**
     * The SDK sticker every method delegates to. It is private and assigned only in the
     * constructor, so a null argument there makes each later delegating call throw
     * NullPointerException.
     */
    private NvsTimelineAnimatedSticker mNvsInstance;

    /**
     * Package-private, so only code in this package can wrap an existing SDK sticker. No null
     * check is made.
     */
    EditorNvsTimelineAnimatedSticker(NvsTimelineAnimatedSticker instance) {
        mNvsInstance = instance;
    }

    @Override
    public long changeInPoint(long inPoint) {
        return mNvsInstance.changeInPoint(inPoint);
    }

    @Override
    public long changeOutPoint(long outPoint) {
        return mNvsInstance.changeOutPoint(outPoint);
    }

    @Override
    public long findKeyframeTime(String key, long time, int flags) {
        return mNvsInstance.findKeyframeTime(key, time, flags);
    }

    @Override
    public String getAnimatedStickerPackageId() {
        return mNvsInstance.getAnimatedStickerPackageId();
    }

    @Override
    public boolean getBooleanVal(String key) {
        return mNvsInstance.getBooleanVal(key);
    }

    @Override
    public boolean getBooleanValAtTime(String key, long time) {
        return mNvsInstance.getBooleanValAtTime(key, time);
    }

    @Override
    public List<PointF> getBoundingRectangleVertices() {
        return mNvsInstance.getBoundingRectangleVertices();
    }

    @Override
    public boolean getClipAffinityEnabled() {
        return mNvsInstance.getClipAffinityEnabled();
    }

    @Override
    public com.sina.weibo.avkit.core.EditorColor getColorVal(String key) {
        return new EditorNvsColor(mNvsInstance.getColorVal(key));
    }

    @Override
    public com.sina.weibo.avkit.core.EditorColor getColorValAtTime(String key, long time) {
        return new EditorNvsColor(mNvsInstance.getColorValAtTime(key, time));
    }

    @Override
    public long getDefaultDuration() {
        return mNvsInstance.getDefaultDuration();
    }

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
    public double getFloatVal(String key) {
        return mNvsInstance.getFloatVal(key);
    }

    @Override
    public double getFloatValAtTime(String key, long time) {
        return mNvsInstance.getFloatValAtTime(key, time);
    }

    @Override
    public boolean getHorizontalFlip() {
        return mNvsInstance.getHorizontalFlip();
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
    public int getIntVal(String key) {
        return mNvsInstance.getIntVal(key);
    }

    @Override
    public int getIntValAtTime(String key, long time) {
        return mNvsInstance.getIntValAtTime(key, time);
    }

    @Override
    public boolean getInverseRegion() {
        return mNvsInstance.getInverseRegion();
    }

    @Override
    public String getMenuVal(String key) {
        return mNvsInstance.getMenuVal(key);
    }

    @Override
    public String getMenuValAtTime(String key, long time) {
        return mNvsInstance.getMenuValAtTime(key, time);
    }

    /**
     * Public and not an override. It lets code that needs the SDK type unwrap the same object this
     * wrapper delegates to, so changes made through it are seen here too.
     */
    public NvsTimelineAnimatedSticker getNvsInstance() {
        return mNvsInstance;
    }

    @Override
    public RectF getOriginalBoundingRect() {
        return mNvsInstance.getOriginalBoundingRect();
    }

    @Override
    public long getOutPoint() {
        return mNvsInstance.getOutPoint();
    }

    @Override
    public EditorPosition2D getPosition2DVal(String key) {
        NvsPosition2D position2D = mNvsInstance.getPosition2DVal(key);
        return new EditorPosition2D(position2D.x, position2D.y);
    }

    @Override
    public EditorPosition2D getPosition2DValAtTime(String key, long time) {
        // Same copy as above, but it reads the parameter's value at the given timeline time, which
        // can differ from the static value when keyframes exist.
        NvsPosition2D position2D = mNvsInstance.getPosition2DValAtTime(key, time);
        return new EditorPosition2D(position2D.x, position2D.y);
    }

    @Override
    public EditorPosition3D getPosition3DVal(String key) {
        // Copies x, y and z into a new EditorPosition3D, so edits to the result stay local and are
        // not written back.
        NvsPosition3D position3D = mNvsInstance.getPosition3DVal(key);
        return new EditorPosition3D(position3D.x, position3D.y, position3D.z);
    }

    @Override
    public EditorPosition3D getPosition3DValAtTime(String key, long time) {

        NvsPosition3D position3D = mNvsInstance.getPosition3DValAtTime(key, time);
        return new EditorPosition3D(position3D.x, position3D.y, position3D.z);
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
    public float getRotationZ() {
        return mNvsInstance.getRotationZ();
    }

    @Override
    public float getScale() {
        return mNvsInstance.getScale();
    }

    @Override
    public String getStringVal(String key) {
        return mNvsInstance.getStringVal(key);
    }

    @Override
    public String getStringValAtTime(String key, long time, int flags) {
        return mNvsInstance.getStringValAtTime(key, time, flags);
    }

    @Override
    public PointF getTranslation() {
        return mNvsInstance.getTranslation();
    }

    @Override
    public boolean getVerticalFlip() {
        return mNvsInstance.getVerticalFlip();
    }

    @Override
    public EditorVolume getVolumeGain() {
        NvsVolume gain = mNvsInstance.getVolumeGain();
        return new EditorVolume(gain.leftVolume, gain.rightVolume);
    }

    @Override
    public float getZValue() {
        return mNvsInstance.getZValue();
    }

    @Override
    public boolean hasAudio() {
        return mNvsInstance.hasAudio();
    }

    @Override
    public boolean hasKeyframeList(String key) {
        return mNvsInstance.hasKeyframeList(key);
    }

    @Override
    public void movePosition(long timelinePos) {
        mNvsInstance.movePosition(timelinePos);
    }

    @Override
    public boolean removeAllKeyframe(String key) {
        return mNvsInstance.removeAllKeyframe(key);
    }

    @Override
    public boolean removeKeyframeAtTime(String key, long time) {
        return mNvsInstance.removeKeyframeAtTime(key, time);
    }

    @Override
    public void rotateAnimatedSticker(float angle) {
        mNvsInstance.rotateAnimatedSticker(angle);
    }

    @Override
    public void rotateAnimatedSticker(float angle, PointF pivot) {
        mNvsInstance.rotateAnimatedSticker(angle, pivot);
    }

    @Override
    public void scaleAnimatedSticker(float scale, PointF pivot) {
        mNvsInstance.scaleAnimatedSticker(scale, pivot);
    }

    @Override
    public void setBooleanVal(String key, boolean value) {
        mNvsInstance.setBooleanVal(key, value);
    }

    @Override
    public void setBooleanValAtTime(String key, boolean value, long time) {
        mNvsInstance.setBooleanValAtTime(key, value, time);
    }

    @Override
    public void setClipAffinityEnabled(boolean enabled) {
        mNvsInstance.setClipAffinityEnabled(enabled);
    }

    @Override
    public void setColorVal(String key, com.sina.weibo.avkit.core.EditorColor color) {

        // Builds a new NvsColor from the r, g, b and a fields, so the caller's EditorColor is read
        // once and not kept. A null color throws NullPointerException before the SDK is reached.
        mNvsInstance.setColorVal(key, new NvsColor(color.r, color.g, color.b, color.a));
    }

    @Override
    public void setColorValAtTime(String key, com.sina.weibo.avkit.core.EditorColor color, long time) {

        // The same per-component copy as setColorVal, with the time forwarded so the SDK can store
        // the colour at that point.
        mNvsInstance.setColorValAtTime(key, new NvsColor(color.r, color.g, color.b, color.a), time);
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
    public void setFloatVal(String key, double value) {
        mNvsInstance.setFloatVal(key, value);
    }

    @Override
    public void setFloatValAtTime(String key, double value, long time) {
        mNvsInstance.setFloatValAtTime(key, value, time);
    }

    @Override
    public void setHorizontalFlip(boolean flip) {
        mNvsInstance.setHorizontalFlip(flip);
    }

    @Override
    public void setIgnoreBackground(boolean ignore) {
        mNvsInstance.setIgnoreBackground(ignore);
    }

    @Override
    public void setIntVal(String key, int value) {
        mNvsInstance.setIntVal(key, value);
    }

    @Override
    public void setIntValAtTime(String key, int value, long time) {
        mNvsInstance.setIntValAtTime(key, value, time);
    }

    @Override
    public void setInverseRegion(boolean inverse) {
        mNvsInstance.setInverseRegion(inverse);
    }

    @Override
    public void setMenuVal(String key, String value) {
        mNvsInstance.setMenuVal(key, value);
    }

    @Override
    public void setMenuValAtTime(String key, String value, long time) {
        mNvsInstance.setMenuValAtTime(key, value, time);
    }

    @Override
    public void setPosition2DVal(String key, EditorPosition2D position) {
        // Copies x and y into a fresh NvsPosition2D, so the editor object is not kept by the SDK
        // through this call.
        mNvsInstance.setPosition2DVal(key, new NvsPosition2D(position.x, position.y));
    }

    @Override
    public void setPosition2DValAtTime(String key, EditorPosition2D position, long time) {
        mNvsInstance.setPosition2DValAtTime(key, new NvsPosition2D(position.x, position.y), time);
    }

    @Override
    public void setPosition3DVal(String key, EditorPosition3D position) {
        // Copies all three coordinates into a new NvsPosition3D. A null position fails here with
        // NullPointerException.
        mNvsInstance.setPosition3DVal(key, new NvsPosition3D(position.x, position.y, position.z));
    }

    @Override
    public void setPosition3DValAtTime(String key, EditorPosition3D position, long time) {

        mNvsInstance.setPosition3DValAtTime(key, new NvsPosition3D(position.x, position.y, position.z), time);
    }

    @Override
    public void setRegion(float[] region) {
        // The array is passed on with no copy and no length check in this wrapper.
        mNvsInstance.setRegion(region);
    }

    @Override
    public void setRegional(boolean regional) {
        mNvsInstance.setRegional(regional);
    }

    @Override
    public void setRotationZ(float angle) {
        mNvsInstance.setRotationZ(angle);
    }

    @Override
    public void setScale(float scale) {
        mNvsInstance.setScale(scale);
    }

    @Override
    public void setStringVal(String key, String value) {
        mNvsInstance.setStringVal(key, value);
    }

    @Override
    public void setStringValAtTime(String key, String value, long time) {
        mNvsInstance.setStringValAtTime(key, value, time);
    }

    @Override
    public void setTranslation(PointF translation) {
        mNvsInstance.setTranslation(translation);
    }

    @Override
    public void setVerticalFlip(boolean flip) {
        mNvsInstance.setVerticalFlip(flip);
    }

    @Override
    public void setVolumeGain(float leftVolume, float rightVolume) {
        // The two channel gains go to the SDK separately. This is the reverse of getVolumeGain,
        // which packs them into an EditorVolume.
        mNvsInstance.setVolumeGain(leftVolume, rightVolume);
    }

    @Override
    public void setZValue(float zValue) {
        mNvsInstance.setZValue(zValue);
    }

    @Override
    public void translateAnimatedSticker(PointF offset) {
        // Forwards offset as given. No coordinate conversion is done in this wrapper.
        mNvsInstance.translateAnimatedSticker(offset);
    }
}
