/*
 * Presents the audio tracks of one NvsTimeline as a TrackSet. Each trackAt or insertTrackAt call
 * wraps the Nvs track in a new MSAudioTrack, and indexOf relies on the track's own index. Moving
 * tracks is not offered and always returns false.
 */
package com.sina.weibo.avkit.timeline;

import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsTimeline;
import com.sina.weibo.media.editor.track.TrackSet;

class MSAudioTrackSet extends TrackSet<MSAudioTrack> {

    private final NvsTimeline mTimeline;

    MSAudioTrackSet(NvsTimeline timeline) {
        mTimeline = timeline;
    }

    @Override
    public int trackCount() {
        return mTimeline.audioTrackCount();
    }

    @Override
    public void clearTracks() {
        // remove from the end so that removals don't shift the remaining indices
        for (int i = mTimeline.audioTrackCount() - 1; i >= 0; i--) {
            mTimeline.removeAudioTrack(i);
        }
    }

    @Override
    public int indexOf(MSAudioTrack track) {
        return track.trackIndex();
    }

    @Override
    public MSAudioTrack insertTrackAt(int index) {
        NvsAudioTrack addedAudioTrack = mTimeline.insertAudioTrack(index);
        return new MSAudioTrack(addedAudioTrack);
    }

    @Override
    public MSAudioTrack trackAt(int index) {
        // A missing track is still wrapped; the wrapper then reports a clip count of 0.
        NvsAudioTrack audioTrack = mTimeline.getAudioTrackByIndex(index);
        return new MSAudioTrack(audioTrack);
    }

    @Override
    public boolean moveTrack(int idx1, int idx2) {
        return false;
    }

    @Override
    public boolean removeTrackAt(int index) {
        return mTimeline.removeAudioTrack(index);
    }
}
