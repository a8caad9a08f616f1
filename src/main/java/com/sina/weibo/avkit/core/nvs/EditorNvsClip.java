/*
 * Adapts a com.meicam.sdk NvsClip to the EditorClip API, forwarding each call to one wrapped SDK
 * clip and converting only the volume gain between SDK and Editor types.
 */
package com.sina.weibo.avkit.core.nvs;

import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsVolume;
import com.sina.weibo.avkit.core.EditorClip;
import com.sina.weibo.avkit.core.EditorVolume;

class EditorNvsClip extends EditorClip {
	/**
	 * The only state held; every read and write goes to this SDK clip.
	 */
	private NvsClip mNvsInstance;

	EditorNvsClip(NvsClip instance) {
		mNvsInstance = instance;
	}

	@Override
	public String getFilePath() {
		return mNvsInstance.getFilePath();
	}

	public int getFxCount() {
		return mNvsInstance.getFxCount();
	}

	public long getInPoint() {
		return mNvsInstance.getInPoint();
	}

	public int getIndex() {
		return mNvsInstance.getIndex();
	}

	public long getOutPoint() {
		return mNvsInstance.getOutPoint();
	}

	public double getSpeed() {
		return mNvsInstance.getSpeed();
	}

	public long getTrimIn() {
		return mNvsInstance.getTrimIn();
	}

	public long getTrimOut() {
		return mNvsInstance.getTrimOut();
	}

	public int getType() {
		return mNvsInstance.getType();
	}

	@Override
	public EditorVolume getVolumeGain() {
		NvsVolume volume = mNvsInstance.getVolumeGain();
		// The left and right levels are copied into a new EditorVolume, so the returned object is
		// detached from the SDK's NvsVolume.
		return new EditorVolume(volume.leftVolume,volume.rightVolume);
	}

	@Override
	public void setVolumeGain(float leftVolume, float rightVolume) {
		mNvsInstance.setVolumeGain(leftVolume, rightVolume);
	}

	public long changeTrimInPoint(long newTrimInPoint, boolean changeEffectively) {
		// The returned trim point comes from the SDK unchanged; no adjustment or check is made
		// here.
		return mNvsInstance.changeTrimInPoint(newTrimInPoint,changeEffectively);
	}

	public long changeTrimOutPoint(long newTrimOutPoint, boolean changeEffectively) {
		return mNvsInstance.changeTrimOutPoint(newTrimOutPoint,changeEffectively);
	}

	public void changeSpeed(double speed) {
		mNvsInstance.changeSpeed(speed);
	}

	/**
	 * The one-argument overload forwards to the SDK's own one-argument form, not to this overload
	 * with a default flag.
	 */
	public void changeSpeed(double speed, boolean isNewSpeedAffectsDuration) {
		mNvsInstance.changeSpeed(speed,isNewSpeedAffectsDuration);
	}
}
