/*
 * Holds camera-session switches and an optional magic-effect helper as plain mutable fields with
 * getters and setters, with no validation or behaviour of its own, so each getter returns exactly
 * what its setter last stored.
 */
package com.sina.weibo.camerakit.session;

import com.sina.weibo.camerakit.effectfilter.materialeffect.IMagicEffect;

public class CameraConfig {
	private boolean isCameraABDisable = false;
	private boolean isNewCamera2Enable = false;
	/**
	 * Stays null until setMagicEffectHelper is called, and getMagicEffectHelper returns that null
	 * as is.
	 */
	private IMagicEffect mMagicEffectHelper;
	private boolean isScameraEnable = false;
	/**
	 * Unlike the other flags it has no initializer, so it starts false by the Java default for
	 * boolean fields.
	 */
	private boolean isAutoRotation;

	public IMagicEffect getMagicEffectHelper() {
		return mMagicEffectHelper;
	}

	public boolean isAutoRotation() {
		return isAutoRotation;
	}

	public boolean isCameraABDisable() {
		return isCameraABDisable;
	}

	public boolean isNewCamera2Enable() {
		return isNewCamera2Enable;
	}

	public boolean isScameraEnable() {
		return isScameraEnable;
	}

	public void setAutoRotation(boolean isAutoRotation) {
		this.isAutoRotation = isAutoRotation;
	}

	public void setCameraABDisable(boolean isCameraABDisable) {
		this.isCameraABDisable = isCameraABDisable;
	}

	public void setMagicEffectHelper(IMagicEffect mMagicEffectHelper) {
		this.mMagicEffectHelper = mMagicEffectHelper;
	}

	public void setNewCamera2Enable(boolean isNewCamera2Enable) {
		this.isNewCamera2Enable = isNewCamera2Enable;
	}

	public void setScameraEnable(boolean isScameraEnable) {
		this.isScameraEnable = isScameraEnable;
	}

}
