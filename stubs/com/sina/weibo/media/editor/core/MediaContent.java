// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.core;

public interface MediaContent {
    interface Visual {
        enum ContentGravity { ASPECT_FIT, ASPECT_FILL, RESIZE }
    }

    interface TimedContent {
        enum WrapMode { CLAMP, REPEAT }
    }
}
