/*
 * Builds an audio segment from a media source, spanning the whole audio track when the source has
 * audio.
 */
package com.sina.weibo.camerakit.timeline;

import com.sina.weibo.camerakit.decoder.WBMediaSource;

public class WBAudioSegment extends WBSegment {

    private long mAudioDuration;
    private int mAudioChannels;
    private int mAudioSamplerate;
    private long mAudioBitrate;

    public WBAudioSegment(WBMediaSource mediaSource) {
        super(mediaSource);
        // Without audio, the segment keeps the base defaults: type 0 and trims of 0.
        if(mediaSource!= null && mediaSource.hasAudio()){
            setType(SEGMENT_TYPE_AUDIO);
            setTrimIn(0);
            setTrimOut((long) mediaSource.getAudioTrackDuration());
        }
    }
}
