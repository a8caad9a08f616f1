/*
 * Builds a video segment spanning the whole video track of its source. A source without video
 * leaves the base defaults of type 0 and trims of 0.
 */
package com.sina.weibo.camerakit.timeline;

import com.sina.weibo.camerakit.decoder.WBMediaSource;

public class WBVideoSegment extends WBSegment {

    public WBVideoSegment(WBMediaSource mediaSource) {
        super(mediaSource);
        if (mediaSource != null && mediaSource.hasVideo()) {
            setType(SEGMENT_TYPE_VIDEO);
            setTrimIn(0);
            setTrimOut((long) mediaSource.getVideoTrackDuration());
        }
    }

}
