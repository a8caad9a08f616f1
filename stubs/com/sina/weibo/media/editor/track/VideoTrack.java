// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.track;

import com.sina.weibo.media.editor.alphavideo.EditingAlphaVideo;
import com.sina.weibo.media.editor.clip.VideoClip;
import com.sina.weibo.media.editor.core.EditingAsset;
import com.sina.weibo.media.editor.core.VideoTransition;

/** A track of VideoClips. */
public abstract class VideoTrack {
    public abstract VideoClip clipAt(int index);

    public abstract int clipCount();

    public abstract int indexOf(VideoClip clip);

    public abstract VideoClip insertClipAt(EditingAsset asset, int index);

    public abstract boolean removeClipAt(int index);

    public abstract boolean moveClip(int from, int to);

    public abstract void clearClips();

    public abstract boolean isSupportClip(EditingAsset asset);

    public VideoClip appendClip(EditingAsset asset) {
        return insertClipAt(asset, clipCount());
    }

    public abstract float getVolume();

    public abstract void setVolume(float volume);

    public abstract VideoTransition getClipTransition(int index);

    public abstract VideoTransition setClipTransition(int leftIndex, EditingAsset transition);

    public abstract boolean removeClipTransition(int index);

    public abstract VideoClip appendClipWithAlphaVideo(EditingAlphaVideo alphaVideo);
}
