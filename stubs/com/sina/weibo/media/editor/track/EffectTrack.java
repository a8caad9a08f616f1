// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.track;

import com.sina.weibo.media.editor.clip.EffectClip;
import com.sina.weibo.media.editor.core.EditingAsset;
import com.sina.weibo.media.editor.effect.SplitScreenEffectController;

/** A track of EffectClips. */
public abstract class EffectTrack {
    public abstract EffectClip clipAt(int index);

    public abstract int clipCount();

    public abstract int indexOf(EffectClip clip);

    public abstract EffectClip insertClipAt(EditingAsset asset, int index);

    public abstract boolean removeClipAt(int index);

    public abstract boolean moveClip(int from, int to);

    public abstract void clearClips();

    public abstract boolean isSupportClip(EditingAsset asset);

    public EffectClip appendClip(EditingAsset asset) {
        return insertClipAt(asset, clipCount());
    }

    public boolean removeClip(EffectClip clip) {
        int index = indexOf(clip);
        return index >= 0 && removeClipAt(index);
    }

    public abstract SplitScreenEffectController appendSplitScreenEffect(String identifier);
}
