// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.clip;

import com.sina.weibo.media.editor.core.*;

public abstract class EditingClip {
    protected EditingClip(EditingAsset asset) {
    }

    public abstract TimeRange getTrackTimeRange();
    public abstract void setTrackTimeRange(TimeRange timeRange);
}
