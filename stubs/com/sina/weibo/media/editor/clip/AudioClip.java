// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.clip;

import com.sina.weibo.media.editor.core.*;

public abstract class AudioClip extends EditingClip {
    protected AudioClip(EditingAsset asset) {
        super(asset);
    }

    public abstract long contentDuration();
    public abstract TimeRange getContentTimeRange();
    public abstract MediaContent.TimedContent.WrapMode getContentTimeWrapMode();
    public abstract float getRate();
    public abstract float getVolume();
    public abstract void setContentTimeRange(TimeRange timeRange);
    public abstract void setContentTimeWrapMode(MediaContent.TimedContent.WrapMode wrapMode);
    public abstract void setRate(float rate);
    public abstract void setVolume(float volume);
}
