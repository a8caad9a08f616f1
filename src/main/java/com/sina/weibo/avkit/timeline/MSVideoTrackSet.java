/*
 * Exposes the timeline's video tracks as a TrackSet of MSVideoTrack, delegating every operation to
 * the NvsTimeline by track index.
 */
package com.sina.weibo.avkit.timeline;

import com.meicam.sdk.NvsTimeline;
import com.sina.weibo.media.editor.track.TrackSet;

class MSVideoTrackSet extends TrackSet<MSVideoTrack> {
    private final NvsTimeline mTimeline;

    MSVideoTrackSet(NvsTimeline timeline) {
        mTimeline = timeline;
    }

    @Override
    public MSVideoTrack trackAt(int index) {
        // Builds a new wrapper on each call, so per-wrapper state such as the alpha-video track fx
        // is not carried between calls.
        return new MSVideoTrack(mTimeline, mTimeline.getVideoTrackByIndex(index));
    }

    @Override
    public int trackCount() {
        return mTimeline.videoTrackCount();
    }

    @Override
    public boolean removeTrackAt(int index) {
        return mTimeline.removeVideoTrack(index);
    }

    @Override
    public MSVideoTrack insertTrackAt(int index) {
        return new MSVideoTrack(mTimeline, mTimeline.insertVideoTrack(index));
    }

    public void clearTracks() {
        // remove from the end so the remaining indices stay valid
        for (int i = mTimeline.videoTrackCount() - 1; i >= 0; i--) {
            mTimeline.removeVideoTrack(i);
        }
    }

    public boolean moveTrack(int fromIndex, int toIndex) {
        return mTimeline.moveVideoTrack(fromIndex, toIndex);
    }

    @Override
    public int indexOf(MSVideoTrack track) {
        // Reads the index from the track itself rather than searching this set.
        return track.trackIndex();
    }
}
