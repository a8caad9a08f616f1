package com.sina.weibo.camerakit.capture;

/**
 * The result of saving a picture.
 */
public interface SavePicCallBack {
    void onSavePicture(boolean success);
}
