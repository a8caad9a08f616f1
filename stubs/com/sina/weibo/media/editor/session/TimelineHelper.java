// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.session;

import com.sina.weibo.media.editor.EditingTimeline;

import java.util.HashMap;
import java.util.Map;

public class TimelineHelper {
    /** The video clips of a timeline as logs record them: how many and how long. */
    public static Map<String, Object> assembleVideos(EditingTimeline timeline) {
        Map<String, Object> map = new HashMap<>();
        int clips = 0;
        for (int t = 0; t < timeline.videoTrackSet().trackCount(); t++) {
            clips += timeline.videoTrackSet().trackAt(t).clipCount();
        }
        map.put("videoClipCount", clips);
        map.put("duration", timeline.duration());
        return map;
    }
}
