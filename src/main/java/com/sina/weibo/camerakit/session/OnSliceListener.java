package com.sina.weibo.camerakit.session;

/**
 * The session generation's slice listener; the encoders take the edit one, which this extends.
 */
public interface OnSliceListener extends com.sina.weibo.camerakit.edit.OnSliceListener {
}
