/*
 * Declares what a concrete video clip must offer: trimming and speed control, rendering and
 * decoding switches, image motion and mask regions, background, rotation, opacity and volume, and
 * an indexed list of attached effects. Effects are created through paired append and insert
 * methods in four kinds: beauty, builtin by name, custom by renderer and packaged by id. Each of
 * these returns the new EditorVideoFx. getFxCount, getFxByIndex, removeFx and removeAllFx then
 * address that list by index. The property effect has its own accessor, getPropertyVideoFx, and
 * its own switch, enablePropertyVideoFx.
 */
package com.sina.weibo.avkit.core;

import android.graphics.RectF;
import com.meicam.sdk.NvsCustomVideoFx;

/** A video or image clip of an editor timeline. */
public abstract class EditorVideoClip {

    public abstract EditorVideoFx appendBeautyFx();

    public abstract EditorVideoFx appendBuiltinFx(String name);

    /**
     * The renderer type is the Meicam SDK's NvsCustomVideoFx.Renderer, so callers of
     * appendCustomFx and insertCustomFx depend on that SDK directly.
     */
    public abstract EditorVideoFx appendCustomFx(NvsCustomVideoFx.Renderer renderer);

    public abstract EditorVideoFx appendPackagedFx(String packageId);

    public abstract void changeSpeed(double speed);

    /**
     * changeSpeed has two overloads; this one adds keepDuration, and changeVariableSpeed takes the
     * same flag with a left and a right speed, alongside the getSpeed, getStartSpeed and
     * getEndSpeed getters.
     */
    public abstract void changeSpeed(double speed, boolean keepDuration);

    /**
     * Both trim changers take a changeDuration flag and return a long; getTrimIn and getTrimOut
     * are their getters, kept separate from getInPoint and getOutPoint.
     */
    public abstract long changeTrimInPoint(long trimIn, boolean changeDuration);

    public abstract long changeTrimOutPoint(long trimOut, boolean changeDuration);

    public abstract void changeVariableSpeed(double leftSpeed, double rightSpeed, boolean keepDuration);

    public abstract void disableAmbiguousCrop(boolean disable);

    public abstract void enablePropertyVideoFx(boolean enable);

    public abstract void enableSlowMotionBlended(boolean enable);

    public abstract void enableVideoClipROI(boolean enable);

    public abstract int getBlendingMode();

    public abstract int getClipWrapMode();

    public abstract String getFilePath();

    public abstract long getInPoint();

    public abstract long getOutPoint();

    public abstract int getRoleInTheme();

    public abstract int getSourceBackgroundMode();

    public abstract long getTrimIn();

    public abstract long getTrimOut();

    public abstract int getVideoType();

    public abstract boolean isAmbiguousCropDisabled();

    public abstract boolean isOriginalRender();

    public abstract boolean isPropertyVideoFxEnabled();

    public abstract boolean isSlowMotionBlended();

    public abstract boolean isSoftWareDecodeUsed();

    public abstract boolean isVideoClipROIEnabled();

    public abstract void setBlendingMode(int blendMode);

    public abstract void setClipWrapMode(int mode);

    public abstract void setDecodeTemporalLayer(int layer);

    public abstract void setEnableOriginalRender(boolean enable);

    public abstract void setImageMaskROI(RectF roi);

    public abstract void setImageMotionAnimationEnabled(boolean enabled);

    public abstract void setImageMotionMode(int motionMode);

    /**
     * Image motion takes two RectF regions, a start and an end one, with getStartROI and getEndROI
     * as getters; setImageMaskROI and getImageMaskROI hold a separate single region.
     */
    public abstract void setImageMotionROI(RectF startROI, RectF endROI);

    public abstract void setOpacity(float opacity);

    public abstract void setPanAndScan(float panX, float scan);

    public abstract void setSoftWareDecoding(boolean decoding);

    public abstract void setSourceBackgroundMode(int bgMode);

    public abstract EditorColor getSourceBackgroundColor();

    public abstract void setSourceBackgroundColor(EditorColor color);

    public abstract double getSpeed();

    public abstract double getStartSpeed();

    public abstract double getEndSpeed();

    public abstract RectF getStartROI();

    public abstract RectF getEndROI();

    public abstract RectF getImageMaskROI();

    public abstract int getExtraVideoRotation();

    /**
     * Rotation has two setters, one with an affectUI flag and one with only the degree, so each
     * implementation decides what the shorter form passes for the flag.
     */
    public abstract void setExtraVideoRotation(int degree, boolean affectUI);

    public abstract void setExtraVideoRotation(int degree);

    public abstract boolean getImageMotionAnimationEnabled();

    public abstract int getImageMotionMode();

    public abstract EditorPanAndScan getPanAndScan();

    public abstract int getFxCount();

    public abstract EditorVideoFx getFxByIndex(int index);

    public abstract float getOpacity();

    public abstract int getType();

    public abstract int getIndex();

    public abstract EditorVolume getVolumeGain();

    public abstract void setVolumeGain(float left, float right);

    public abstract boolean removeAllFx();

    public abstract boolean removeFx(int index);

    public abstract EditorVideoFx getPropertyVideoFx();

    public abstract EditorVideoFx insertBeautyFx(int index);

    public abstract EditorVideoFx insertBuiltinFx(String name, int index);

    public abstract EditorVideoFx insertCustomFx(NvsCustomVideoFx.Renderer renderer, int index);

    public abstract EditorVideoFx insertPackagedFx(String packageId, int index);
}
