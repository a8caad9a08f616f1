/*
 * Adapts one SDK NvsVideoClip to the EditorVideoClip API that the rest of the editor core is
 * written against. Every override forwards to the wrapped clip, so timing, speed, effects and
 * rendering state all live in the SDK object, not here. Results that are SDK objects, such as
 * video effects, go through the shared EditorNvsTranslator singleton to get their Editor-side
 * wrapper. Small value types such as color, pan-and-scan and volume are converted by building a
 * new object from their fields, in both directions. The wrapper adds no call order of its own; any
 * ordering rules come from the SDK clip.
 */
package com.sina.weibo.avkit.core.nvs;

import android.graphics.RectF;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsCustomVideoFx;
import com.meicam.sdk.NvsPanAndScan;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVolume;
import com.sina.weibo.avkit.core.EditorColor;
import com.sina.weibo.avkit.core.EditorPanAndScan;
import com.sina.weibo.avkit.core.EditorVideoClip;
import com.sina.weibo.avkit.core.EditorVideoFx;
import com.sina.weibo.avkit.core.EditorVolume;

/**
 * Package-private, so code outside the nvs package reaches it only through the EditorVideoClip
 * type.
 */
class EditorNvsVideoClip extends EditorVideoClip {

    /**
     * Sole state: the SDK clip every method delegates to. It is set once in the constructor and
     * never reassigned in this class, so a wrapper stays bound to one SDK clip for its life.
     */
    private NvsVideoClip mNvsInstance;

    /**
     * Stores the SDK clip without checking it; a null here is not caught and surfaces as a
     * NullPointerException on the first forwarded call.
     */
    public EditorNvsVideoClip (NvsVideoClip nvsInstance) {
        mNvsInstance = nvsInstance;
    }

    @Override
    public EditorVideoFx appendBeautyFx() {
        // Every effect-adding method follows one pattern: the SDK creates and attaches the effect,
        // and the returned NvsVideoFx goes to the translator's getEditor, so callers receive an
        // EditorVideoFx rather than the SDK type.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.appendBeautyFx());
    }

    @Override
    public EditorVideoFx appendBuiltinFx(String name) {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.appendBuiltinFx(name));
    }

    @Override
    public EditorVideoFx appendCustomFx(NvsCustomVideoFx.Renderer renderer) {
        // The renderer is the SDK's own callback type and is passed through untouched, so this
        // Editor method still exposes an SDK class in its signature.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.appendCustomFx(renderer));
    }

    @Override
    public EditorVideoFx appendPackagedFx(String packageId) {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.appendPackagedFx(packageId));
    }

    @Override
    public void changeSpeed(double speed) {
        mNvsInstance.changeSpeed(speed);
    }

    @Override
    public void changeSpeed(double speed, boolean keepDuration) {
        // keepDuration is forwarded as given; the one-argument overload above calls the SDK's
        // one-argument form instead.
        mNvsInstance.changeSpeed(speed, keepDuration);
    }

    @Override
    public long changeTrimInPoint(long trimIn, boolean changeDuration) {
        // Returns the SDK's result unchanged; there is no clamping or range check in this wrapper,
        // so validating trimIn is left entirely to the SDK. The same holds for changeTrimOutPoint
        // below.
        return mNvsInstance.changeTrimInPoint(trimIn, changeDuration);
    }

    @Override
    public long changeTrimOutPoint(long trimOut, boolean changeDuration) {
        return mNvsInstance.changeTrimOutPoint(trimOut, changeDuration);
    }

    @Override
    public void changeVariableSpeed(double leftSpeed, double rightSpeed, boolean keepDuration) {
        // Both speeds and the flag are forwarded as is; getStartSpeed and getEndSpeed below read
        // the values back from the same SDK clip.
        mNvsInstance.changeVariableSpeed(leftSpeed, rightSpeed, keepDuration);
    }

    @Override
    public void disableAmbiguousCrop(boolean disable) {
        mNvsInstance.disableAmbiguousCrop(disable);
    }

    @Override
    public void enablePropertyVideoFx(boolean enable) {
        mNvsInstance.enablePropertyVideoFx(enable);
    }

    @Override
    public void enableSlowMotionBlended(boolean enable) {
        mNvsInstance.enableSlowMotionBlended(enable);
    }

    @Override
    public void enableVideoClipROI(boolean enable) {
        mNvsInstance.enableVideoClipROI(enable);
    }

    @Override
    public int getBlendingMode() {
        return mNvsInstance.getBlendingMode();
    }

    @Override
    public int getClipWrapMode() {
        return mNvsInstance.getClipWrapMode();
    }

    @Override
    public String getFilePath() {
        return mNvsInstance.getFilePath();
    }

    @Override
    public long getInPoint() {
        return mNvsInstance.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return mNvsInstance.getOutPoint();
    }

    @Override
    public int getRoleInTheme() {
        return mNvsInstance.getRoleInTheme();
    }

    @Override
    public int getSourceBackgroundMode() {
        return mNvsInstance.getSourceBackgroundMode();
    }

    @Override
    public long getTrimIn() {
        return mNvsInstance.getTrimIn();
    }

    @Override
    public long getTrimOut() {
        return mNvsInstance.getTrimOut();
    }

    @Override
    public int getVideoType() {
        return mNvsInstance.getVideoType();
    }

    @Override
    public boolean isAmbiguousCropDisabled() {
        return mNvsInstance.isAmbiguousCropDisabled();
    }

    @Override
    public boolean isOriginalRender() {
        return mNvsInstance.isOriginalRender();
    }

    @Override
    public boolean isPropertyVideoFxEnabled() {
        return mNvsInstance.isPropertyVideoFxEnabled();
    }

    @Override
    public boolean isSlowMotionBlended() {
        return mNvsInstance.isSlowMotionBlended();
    }

    @Override
    public boolean isSoftWareDecodeUsed() {
        // The SDK getter is spelled isSoftWareDeocedUsed, so the Editor and SDK names differ;
        // search for both when tracing this call.
        return mNvsInstance.isSoftWareDeocedUsed();
    }

    @Override
    public boolean isVideoClipROIEnabled() {
        return mNvsInstance.isVideoClipROIEnabled();
    }

    @Override
    public void setBlendingMode(int blendMode) {
        mNvsInstance.setBlendingMode(blendMode);
    }

    @Override
    public void setClipWrapMode(int mode) {
        mNvsInstance.setClipWrapMode(mode);
    }

    @Override
    public void setDecodeTemporalLayer(int layer) {
        mNvsInstance.setDecodeTemporalLayer(layer);
    }

    @Override
    public void setEnableOriginalRender(boolean enable) {
        mNvsInstance.setEnableOriginalRender(enable);
    }

    @Override
    public void setImageMaskROI(RectF roi) {
        // The RectF is passed straight to the SDK with no copy made here, and getImageMaskROI
        // returns whatever RectF the SDK hands back.
        mNvsInstance.setImageMaskROI(roi);
    }

    @Override
    public void setImageMotionAnimationEnabled(boolean enabled) {
        mNvsInstance.setImageMotionAnimationEnabled(enabled);
    }

    @Override
    public void setImageMotionMode(int motionMode) {
        mNvsInstance.setImageMotionMode(motionMode);
    }

    @Override
    public void setImageMotionROI(RectF startROI, RectF endROI) {
        mNvsInstance.setImageMotionROI(startROI, endROI);
    }

    @Override
    public void setOpacity(float opacity) {
        mNvsInstance.setOpacity(opacity);
    }

    @Override
    public void setPanAndScan(float panX, float scan) {
        // panX and scan reach the SDK as two separate floats; getPanAndScan reads them back
        // bundled into one EditorPanAndScan.
        mNvsInstance.setPanAndScan(panX, scan);
    }

    @Override
    public void setSoftWareDecoding(boolean decoding) {
        mNvsInstance.setSoftWareDecoding(decoding);
    }

    @Override
    public void setSourceBackgroundMode(int bgMode) {
        mNvsInstance.setSourceBackgroundMode(bgMode);
    }

    @Override
    public EditorColor getSourceBackgroundColor() {
        // Wraps the SDK's NvsColor in an EditorNvsColor instead of copying its fields into a plain
        // EditorColor, unlike the setter below.
        return new EditorNvsColor(mNvsInstance.getSourceBackgroundColor());
    }

    @Override
    public void setSourceBackgroundColor(EditorColor color) {
        // A fresh NvsColor is built from the r, g, b and a fields on every call, so the SDK never
        // receives the EditorColor object itself. color must be non-null, or the field reads throw
        // a NullPointerException.
        mNvsInstance.setSourceBackgroundColor(new NvsColor(color.r, color.g, color.b, color.a));
    }

    @Override
    public double getSpeed() {
        return mNvsInstance.getSpeed();
    }

    @Override
    public double getStartSpeed() {
        return mNvsInstance.getStartSpeed();
    }

    @Override
    public double getEndSpeed() {
        return mNvsInstance.getEndSpeed();
    }

    @Override
    public RectF getStartROI() {
        return mNvsInstance.getStartROI();
    }

    @Override
    public RectF getEndROI() {
        return mNvsInstance.getEndROI();
    }

    @Override
    public RectF getImageMaskROI() {
        return mNvsInstance.getImageMaskROI();
    }

    @Override
    public int getExtraVideoRotation() {
        return mNvsInstance.getExtraVideoRotation();
    }

    @Override
    public void setExtraVideoRotation(int degree, boolean affectUI) {
        // affectUI is forwarded unchanged; the one-argument overload below calls the SDK's
        // one-argument form and takes whatever that does.
        mNvsInstance.setExtraVideoRotation(degree, affectUI);
    }

    @Override
    public void setExtraVideoRotation(int degree) {
        mNvsInstance.setExtraVideoRotation(degree);
    }

    @Override
    public boolean getImageMotionAnimationEnabled() {
        return mNvsInstance.getImageMotionAnimationEnabled();
    }

    @Override
    public int getImageMotionMode() {
        return mNvsInstance.getImageMotionMode();
    }

    @Override
    public EditorPanAndScan getPanAndScan() {
        // Copies pan and scan out of the SDK struct into a new EditorPanAndScan, so the caller
        // gets a snapshot. A null from the SDK would throw a NullPointerException at these field
        // reads.
        NvsPanAndScan nvsPanAndScan = mNvsInstance.getPanAndScan();
        return new EditorPanAndScan(nvsPanAndScan.pan, nvsPanAndScan.scan);
    }

    @Override
    public int getFxCount() {
        return mNvsInstance.getFxCount();
    }

    @Override
    public EditorVideoFx getFxByIndex(int index) {
        // The index goes to the SDK unchecked; what an out-of-range index yields is decided by the
        // SDK and the translator.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getFxByIndex(index));
    }

    @Override
    public float getOpacity() {
        return mNvsInstance.getOpacity();
    }

    @Override
    public int getType() {
        return mNvsInstance.getType();
    }

    @Override
    public int getIndex() {
        return mNvsInstance.getIndex();
    }

    @Override
    public EditorVolume getVolumeGain() {
        // Copies the left and right channels into a new EditorVolume, giving a snapshot. A null
        // from the SDK would throw a NullPointerException at the field reads.
        NvsVolume nvsVolume = mNvsInstance.getVolumeGain();
        return new EditorVolume(nvsVolume.leftVolume, nvsVolume.rightVolume);
    }

    @Override
    public void setVolumeGain(float left, float right) {
        mNvsInstance.setVolumeGain(left, right);
    }

    @Override
    public boolean removeAllFx() {
        // The removal methods return the SDK's boolean unchanged so callers can tell whether
        // anything was removed.
        return mNvsInstance.removeAllFx();
    }

    @Override
    public boolean removeFx(int index) {
        return mNvsInstance.removeFx(index);
    }

    @Override
    public EditorVideoFx getPropertyVideoFx() {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getPropertyVideoFx());
    }

    @Override
    public EditorVideoFx insertBeautyFx(int index) {
        // The insert variants mirror the append ones above but also pass a position index to the
        // SDK; the result is again translated to an EditorVideoFx.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.insertBeautyFx(index));
    }

    @Override
    public EditorVideoFx insertBuiltinFx(String name, int index) {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.insertBuiltinFx(name, index));
    }

    @Override
    public EditorVideoFx insertCustomFx(NvsCustomVideoFx.Renderer renderer, int index) {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.insertCustomFx(renderer, index));
    }

    @Override
    public EditorVideoFx insertPackagedFx(String packageId, int index) {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.insertPackagedFx(packageId, index));
    }
}
