/*
 * Keeps separate ordered lists of video and audio tracks. Each append creates an empty track, adds
 * it at the end and returns it so segments can be appended to it.
 */
package com.sina.weibo.camerakit.timeline;

import java.util.LinkedList;

public class WBTimeline {

    private LinkedList<WBVideoTrack> mVideoTracks = new LinkedList<>();
    private LinkedList<WBAudioTrack> mAudioTracks = new LinkedList<>();

    /**
     * appendAudioTrack
     */
    public WBAudioTrack appendAudioTrack() {
        WBAudioTrack audioTrack = new WBAudioTrack();
        mAudioTracks.add(audioTrack);
        return audioTrack;
    }

    /**
     * appendVideoTrack
     */
    public WBVideoTrack appendVideoTrack() {
        WBVideoTrack videoTrack = new WBVideoTrack();
        mVideoTracks.add(videoTrack);
        return videoTrack;
    }

    /**
     * getAudioTrackByIndex
     */
    public WBAudioTrack getAudioTrackByIndex(int index) {
        WBAudioTrack audioTrack = null;
        // Indexes follow append order. Anything outside 0 to count minus 1 returns null instead of
        // throwing.
        if(index >= 0 && index < mAudioTracks.size()){
            audioTrack = mAudioTracks.get(index);
        }
        return audioTrack;
    }

    /**
     * getAudioTrackCount
     */
    public int getAudioTrackCount() {
        return mAudioTracks.size();
    }

    /**
     * getVideoTrackByIndex
     */
    public WBVideoTrack getVideoTrackByIndex(int index) {
        WBVideoTrack videoTrack = null;
        // Uses the same bounds rule as the audio lookup, so out-of-range indexes return null.
        if(index >= 0 && index < mVideoTracks.size()){
            videoTrack = mVideoTracks.get(index);
        }
        return videoTrack;
    }

    /**
     * getVideoTrackCount
     */
    public int getVideoTrackCount() {
        return mVideoTracks.size();
    }
}
