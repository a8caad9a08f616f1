/*
 * Holds at most one MSEffectTrack over the given timeline, created lazily on the first
 * insertTrackAt; every method except removeTrackAt ignores the index.
 */
package com.sina.weibo.avkit.timeline;

import com.meicam.sdk.NvsTimeline;
import com.sina.weibo.media.editor.track.TrackSet;

class MSEffectTrackSet extends TrackSet<MSEffectTrack> {

    private final NvsTimeline mTimeline;

    /**
     * 0 until the first insertTrackAt, then 1; no method lowers it.
     */
    private int mTrackCount;

    private MSEffectTrack mEffectTrack;

    MSEffectTrackSet(NvsTimeline timeline) {
        mTimeline = timeline;
    }

    public void clearTracks() {
        if (mEffectTrack != null) {
            mEffectTrack.clearClips();
        }
    }

    public boolean moveTrack(int fromIndex, int toIndex) {
        return false;
    }

    @Override
    public boolean removeTrackAt(int index) {
        // Only index 0 clears the clips, and the track and the count are kept, so trackAt still
        // returns the same track; true is returned for any index.
        if (index == 0) {
            clearTracks();
        }
        return true;
    }

    @Override
    public int trackCount() {
        return mTrackCount;
    }

    @Override
    public MSEffectTrack insertTrackAt(int index) {
        if (mEffectTrack == null) {
            mEffectTrack = new MSEffectTrack(mTimeline);
            mTrackCount++;
        }
        return mEffectTrack;
    }

    @Override
    public MSEffectTrack trackAt(int index) {
        // Null before the first insertTrackAt, whatever the index.
        return mEffectTrack;
    }
}
