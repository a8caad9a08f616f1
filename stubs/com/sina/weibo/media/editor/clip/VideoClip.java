// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.clip;

import android.graphics.RectF;
import com.sina.weibo.media.editor.core.*;

public abstract class VideoClip extends EditingClip {
    protected VideoClip(EditingAsset asset) {
        super(asset);
    }

    public abstract void setContentGravity(MediaContent.Visual.ContentGravity gravity);
    public abstract MediaContent.Visual.ContentGravity getContentGravity();
    public abstract TimeRange getContentTimeRange();
    public abstract void setContentTimeRange(TimeRange timeRange);
    public abstract float getRate();
    public abstract void setRate(float rate);
    public abstract void setFrame(RectF frame);
    public abstract RectF getFrame();
    public abstract float getVolume();
    public abstract void setVolume(float volume);
    public abstract Matrix4 getTransform();
    public abstract void setTransform(Matrix4 transform);
}
