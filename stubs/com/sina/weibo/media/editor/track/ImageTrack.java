// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.track;

import com.sina.weibo.media.editor.clip.ImageClip;
import com.sina.weibo.media.editor.core.EditingAsset;

/** A track of ImageClips. */
public abstract class ImageTrack {
    public abstract ImageClip clipAt(int index);

    public abstract int clipCount();

    public abstract int indexOf(ImageClip clip);

    public abstract ImageClip insertClipAt(EditingAsset asset, int index);

    public abstract boolean removeClipAt(int index);

    public abstract boolean moveClip(int from, int to);

    public abstract void clearClips();

    public abstract boolean isSupportClip(EditingAsset asset);

    public ImageClip appendClip(EditingAsset asset) {
        return insertClipAt(asset, clipCount());
    }

    public boolean removeClip(ImageClip clip) {
        int index = indexOf(clip);
        return index >= 0 && removeClipAt(index);
    }
}
