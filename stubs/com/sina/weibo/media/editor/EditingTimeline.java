// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.sina.weibo.media.editor.core.*;
import com.sina.weibo.media.editor.album.*;
import com.sina.weibo.media.editor.clip.*;
import com.sina.weibo.media.editor.track.*;
import com.sina.weibo.media.editor.effect.*;

public interface EditingTimeline extends EditingAsset {
    TrackSet<? extends AudioTrack> audioTrackSet();
    long duration();
    TrackSet<? extends EffectTrack> effectTrackSet();
    TrackSet<? extends ImageTrack> imageTrackSet();
    void release();
    Size renderSize();
    void setRenderSize(Size size);
    TrackSet<? extends VideoTrack> videoTrackSet();
}
