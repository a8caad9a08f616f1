/*
 * Wraps an SDK NvsVideoFrameRetriever behind the EditorVideoFrameRetriever type, forwarding frame
 * grabs at a given time and the final release directly to it.
 */
package com.sina.weibo.avkit.core.nvs;

import android.graphics.Bitmap;

import com.meicam.sdk.NvsVideoFrameRetriever;
import com.sina.weibo.avkit.core.EditorVideoFrameRetriever;

class EditorNvsVideoFrameRetriever extends EditorVideoFrameRetriever {
    private NvsVideoFrameRetriever mNvsInstance;

    public EditorNvsVideoFrameRetriever(NvsVideoFrameRetriever retriever) {
        mNvsInstance = retriever;
    }

    @Override
    public Bitmap getFrameAtTime(long time, int bitmapPixelFormat) {
        return mNvsInstance.getFrameAtTime(time, bitmapPixelFormat);
    }

    @Override
    public Bitmap getFrameAtTimeWithCustomVideoFrameHeight(long time, int customVideoFrameHeight) {
        return mNvsInstance.getFrameAtTimeWithCustomVideoFrameHeight(time, customVideoFrameHeight);
    }

    @Override
    public void release() {
        // The reference is kept after this call, so the wrapper itself does not block later frame
        // requests.
        mNvsInstance.release();
    }
}
