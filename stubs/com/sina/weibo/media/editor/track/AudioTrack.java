// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.track;

import com.sina.weibo.media.editor.clip.AudioClip;
import com.sina.weibo.media.editor.core.EditingAsset;

/** A track of AudioClips. */
public abstract class AudioTrack {
    public abstract AudioClip clipAt(int index);

    public abstract int clipCount();

    public abstract int indexOf(AudioClip clip);

    public abstract AudioClip insertClipAt(EditingAsset asset, int index);

    public abstract boolean removeClipAt(int index);

    public abstract boolean moveClip(int from, int to);

    public abstract void clearClips();

    public abstract boolean isSupportClip(EditingAsset asset);

    public AudioClip appendClip(EditingAsset asset) {
        return insertClipAt(asset, clipCount());
    }

    public abstract float getVolume();

    public abstract void setVolume(float volume);
}
