// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.clip;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.sina.weibo.media.editor.core.*;
import com.sina.weibo.media.editor.album.*;
import com.sina.weibo.media.editor.track.*;
import com.sina.weibo.media.editor.effect.*;

public abstract class EditingClip {
    protected EditingClip(EditingAsset asset) {
    }

    public abstract TimeRange getTrackTimeRange();
    public abstract void setTrackTimeRange(TimeRange timeRange);
}
