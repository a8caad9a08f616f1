// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.clip;

import com.sina.weibo.media.editor.core.EditingAsset;

public abstract class EffectClip extends EditingClip {
    protected EffectClip(EditingAsset asset) {
        super(asset);
    }

    public abstract void setFloatProperty(String key, float value);

    public abstract void setIntProperty(String key, int value);

    public abstract void setStringProperty(String key, String value);
}
