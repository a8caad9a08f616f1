/*
 * Holds at most one MSImageTrack, created by the first insertTrackAt whatever its index; trackAt
 * returns that track for any index, or null before it exists.
 */
package com.sina.weibo.avkit.timeline;

import com.meicam.sdk.NvsTimeline;
import com.sina.weibo.media.editor.track.TrackSet;

class MSImageTrackSet extends TrackSet<MSImageTrack> {

    private final NvsTimeline mTimeline;
    //图片轨道只有一个
    private MSImageTrack mImageTrack;
    private int mTrackCount;

    MSImageTrackSet(NvsTimeline timeline) {
        mTimeline = timeline;
    }

    @Override
    public int trackCount() {
        return mTrackCount;
    }

    public boolean moveTrack(int from, int to) {
        return false;
    }

    @Override
    public boolean removeTrackAt(int index) {
        // Index 0 removes every sticker clip but keeps the track object and the count; other
        // indices change nothing, and the result is true either way.
        if (index == 0) {
            clearTracks();
        }
        return true;
    }

    public void clearTracks(){
        if (null != mImageTrack){
            mImageTrack.clearClips();
        }
    }

    @Override
    public MSImageTrack insertTrackAt(int index) {
        if (null == mImageTrack) {
            mImageTrack = new MSImageTrack(mTimeline);
            mTrackCount ++;
        }
        return mImageTrack;
    }

    @Override
    public MSImageTrack trackAt(int index) {
        return mImageTrack;
    }
}
