package com.sina.weibo.avkit.editor;

import android.graphics.Bitmap;

/**
 * Takes frames of an editor's timeline at given times and hands each to the callback on the main
 * thread. flag 0 asks for the exact frame, 1 for the nearest key frame.
 */
public abstract class VideoEditFrameRetriever {

    public interface Callback {
        void onFrameRetrieved(long timeUs, Bitmap bitmap);
    }

    public abstract void setCallback(Callback callback);

    /** The frames' size relative to the timeline's, as num/den. */
    public abstract void setRational(int num, int den);

    public abstract void retrieveFrameAtTime(long timeUs, int flag);

    public abstract void removeRetrieveRequest(long timeUs);

    public abstract void removeAllRetrieveRequest();

    public abstract void cancel();

    public abstract boolean isCanceled();
}
