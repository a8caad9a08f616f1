/*
 * Adapts an SDK audio clip to the EditorAudioClip API. Timing, trim, fade, speed and volume calls
 * go straight to the wrapped NvsAudioClip. Methods that return audio effects pass the SDK's
 * NvsAudioFx through the shared EditorNvsTranslator singleton, so callers receive EditorAudioFx
 * objects. Volume is copied out into a new EditorVolume. The index-based effect methods all
 * address effects on the same wrapped SDK clip whose count getFxCount reports.
 */
package com.sina.weibo.avkit.core.nvs;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioFx;
import com.meicam.sdk.NvsVolume;
import com.sina.weibo.avkit.core.EditorAudioClip;
import com.sina.weibo.avkit.core.EditorAudioFx;
import com.sina.weibo.avkit.core.EditorVolume;

class EditorNvsAudioClip extends EditorAudioClip {

    /**
     * Wrapped SDK clip that every override delegates to.
     */
    private NvsAudioClip mNvsInstance;

    EditorNvsAudioClip(NvsAudioClip nvsAudioClip) {
        mNvsInstance = nvsAudioClip;
    }

    @Override
    public EditorAudioFx appendFx(String fxName) {
        NvsAudioFx audioFx = mNvsInstance.appendFx(fxName);
        // Wrapping is left to the shared translator rather than constructing an EditorNvsAudioFx
        // here, so effect wrappers for clips are produced the same way as those returned by
        // getFxByIndex and insertFx.
        return EditorNvsTranslator.getInstance().getEditor(audioFx);
    }

    @Override
    public void changeSpeed(double speed) {
        mNvsInstance.changeSpeed(speed);
    }

    @Override
    public long changeTrimInPoint(long offset, boolean ripple) {
        return mNvsInstance.changeTrimInPoint(offset, ripple);
    }

    @Override
    public long changeTrimOutPoint(long offset, boolean ripple) {
        return mNvsInstance.changeTrimOutPoint(offset, ripple);
    }

    @Override
    public long getFadeInDuration() {
        return mNvsInstance.getFadeInDuration();
    }

    @Override
    public long getFadeOutDuration() {
        return mNvsInstance.getFadeOutDuration();
    }

    @Override
    public String getFilePath() {
        return mNvsInstance.getFilePath();
    }

    @Override
    public EditorAudioFx getFxByIndex(int index) {
        NvsAudioFx audioFx = mNvsInstance.getFxByIndex(index);
        return EditorNvsTranslator.getInstance().getEditor(audioFx);
    }

    @Override
    public int getFxCount() {
        return mNvsInstance.getFxCount();
    }

    @Override
    public long getInPoint() {
        return mNvsInstance.getInPoint();
    }

    @Override
    public int getIndex() {
        return mNvsInstance.getIndex();
    }

    @Override
    public long getOutPoint() {
        return mNvsInstance.getOutPoint();
    }

    @Override
    public double getSpeed() {
        return mNvsInstance.getSpeed();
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
    public int getType() {
        return mNvsInstance.getType();
    }

    @Override
    public EditorVolume getVolumeGain() {
        NvsVolume volume = mNvsInstance.getVolumeGain();
        // Left and right gains are copied into a new EditorVolume, so a later setVolumeGain call
        // does not update an object already returned.
        return new EditorVolume(volume.leftVolume, volume.rightVolume);
    }

    @Override
    public EditorAudioFx insertFx(String fxName, int index) {
        // index is passed through unchanged, so its valid range and the result for an out-of-range
        // index are whatever the SDK and the translator produce.
        NvsAudioFx audioFx = mNvsInstance.insertFx(fxName, index);
        return EditorNvsTranslator.getInstance().getEditor(audioFx);
    }

    @Override
    public boolean removeFx(int index) {
        return mNvsInstance.removeFx(index);
    }

    @Override
    public void setFadeInDuration(long duration) {
        mNvsInstance.setFadeInDuration(duration);
    }

    @Override
    public void setFadeOutDuration(long duration) {
        mNvsInstance.setFadeOutDuration(duration);
    }

    @Override
    public void setVolumeGain(float leftVolume, float rightVolume) {
        mNvsInstance.setVolumeGain(leftVolume, rightVolume);
    }

    /**
     * Overload with an explicit ripple flag; the one-argument changeSpeed forwards to the SDK's
     * one-argument form rather than calling this method with a default.
     */
    @Override
    public void changeSpeed(double speed, boolean ripple) {
        mNvsInstance.changeSpeed(speed, ripple);
    }

}
