// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.core;

public abstract class VideoTransition {
    public abstract int getIntProperty(String key);
    public abstract void setIntProperty(String key, int value);
    public abstract long getDuration();
    public abstract void setDuration(long time);
}
