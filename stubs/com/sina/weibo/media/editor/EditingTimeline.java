// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor;

import com.sina.weibo.media.editor.core.*;
import com.sina.weibo.media.editor.track.*;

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
