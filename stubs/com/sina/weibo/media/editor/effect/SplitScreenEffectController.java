// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.effect;

import com.sina.weibo.media.editor.clip.EffectClip;

/** A split-screen effect: a left and a right filter, each with an intensity, split at a position. */
public abstract class SplitScreenEffectController {
    public abstract EffectClip clip();

    public abstract void setLeftEffectPath(String path);

    public abstract void setRightEffectPath(String path);

    public abstract void setLeftIntensity(float intensity);

    public abstract void setRightIntensity(float intensity);

    public abstract void setPosition(float position);
}
