/*
 * Wraps an NvsIconGenerator, registers itself as that generator's callback in the constructor, and
 * relays each icon to an optional listener of its own IconCallback type. Requests, cache reads and
 * cancellation are passed straight to the generator. release frees the generator and drops the
 * listener, so icons that arrive afterwards reach no one.
 */
package com.sina.weibo.avkit.ext;

import android.graphics.Bitmap;

import com.meicam.sdk.NvsIconGenerator;

class EditorIconGenerator implements NvsIconGenerator.IconCallback {
    private final NvsIconGenerator mIconGenerator;
    private IconCallback mIconCallback;


    public interface IconCallback {
        void onIconReady(Bitmap bitmap, long pts, long tag);
    }

    public EditorIconGenerator() {
        mIconGenerator = new NvsIconGenerator();
        // Registering this object here means every result from the generator passes through
        // onIconReady below.
        mIconGenerator.setIconCallback(this);
    }


    public void cancelTask(long taskId) {
        mIconGenerator.cancelTask(taskId);
    }


    public long getIcon(String filePath, long requestTimestamp, int type) {
        return mIconGenerator.getIcon(filePath, requestTimestamp, type);
    }


    public Bitmap getIconFromCache(String filePath, long requestTimestamp, int type) {
        return mIconGenerator.getIconFromCache(filePath, requestTimestamp, type);
    }


    public boolean isReleased() {
        return mIconGenerator.isReleased();
    }


    protected void notifyIconReady(Bitmap bitmap, long pts, long tag) {
        if (mIconCallback != null) {
            mIconCallback.onIconReady(bitmap, pts, tag);
        }
    }


    /**
     * With no listener set, the icon is dropped without notice.
     */
    @Override
    public void onIconReady(Bitmap bitmap, long pts, long tag) {
        if (mIconCallback != null) {
            mIconCallback.onIconReady(bitmap, pts, tag);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        mIconGenerator.release();
        mIconCallback = null;
    }

    public void setIconCallback(IconCallback callback) {
        this.mIconCallback = callback;
    }

}
