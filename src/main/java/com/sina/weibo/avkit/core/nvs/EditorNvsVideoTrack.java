/*
 * Adapts one SDK NvsVideoTrack to the EditorVideoTrack API, forwarding each call to the wrapped
 * track. Calls that create or look up clips and transitions hand the SDK result to the shared
 * EditorNvsTranslator, so callers get EditorVideoClip and EditorVideoTransition objects. Counts,
 * durations, times and success flags are returned unchanged. Volume is converted by copying its
 * two channels into a new EditorVolume, and no state is kept beyond the wrapped track.
 */
package com.sina.weibo.avkit.core.nvs;

import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVolume;
import com.sina.weibo.avkit.core.EditorVideoClip;
import com.sina.weibo.avkit.core.EditorVideoTrack;
import com.sina.weibo.avkit.core.EditorVideoTransition;
import com.sina.weibo.avkit.core.EditorVolume;

/**
 * Package-private, so code outside the nvs package works with it only as an EditorVideoTrack.
 */
class EditorNvsVideoTrack extends EditorVideoTrack {

    /**
     * The SDK track every method delegates to; it is set once in the constructor.
     */
    private NvsVideoTrack mNvsInstance;

    public EditorNvsVideoTrack (NvsVideoTrack nvsInstance) {
        mNvsInstance = nvsInstance;
    }

    @Override
    public EditorVideoClip addClip(String filePath, long inPoint) {
        // Each clip-producing call takes the same route: the SDK adds the clip, then the
        // translator maps the returned NvsVideoClip to its EditorVideoClip wrapper.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.addClip(filePath, inPoint));
    }

    @Override
    public EditorVideoClip appendClip(String filePath) {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.appendClip(filePath));
    }

    @Override
    public long changeInPoint(int clipIndex, long inPoint) {
        // Returns the SDK's long result unchanged; the clip index is not range-checked here.
        return mNvsInstance.changeInPoint(clipIndex, inPoint);
    }

    @Override
    public long changeOutPoint(int clipIndex, long outPoint) {
        return mNvsInstance.changeOutPoint(clipIndex, outPoint);
    }

    @Override
    public EditorVideoTransition getTransitionBySourceClipIndex(int index) {
        // Transitions are looked up by the index of their source clip and translated the same way
        // clips are.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getTransitionBySourceClipIndex(index));
    }

    @Override
    public EditorVideoClip getClipByIndex(int index) {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getClipByIndex(index));
    }

    @Override
    public EditorVideoClip getClipByTimelinePosition(long position) {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getClipByTimelinePosition(position));
    }

    @Override
    public int getClipCount() {
        return mNvsInstance.getClipCount();
    }

    @Override
    public long getDuration() {
        return mNvsInstance.getDuration();
    }

    @Override
    public int getType() {
        return mNvsInstance.getType();
    }

    @Override
    public int getIndex() {
        return mNvsInstance.getIndex();
    }

    @Override
    public EditorVideoClip insertClip(String path, int index) {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.insertClip(path, index));
    }

    @Override
    public boolean moveClip(int index, int destIndex) {
        // Both indices go to the SDK unchecked, and its success flag comes back as is.
        return mNvsInstance.moveClip(index, destIndex);
    }

    @Override
    public EditorVideoTransition setPackagedTransition(int index, String packagedTransitionPackageId) {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.setPackagedTransition(index, packagedTransitionPackageId));
    }

    @Override
    public boolean removeClip(int index, boolean keepTimeRange) {
        // keepTimeRange is forwarded unchanged, so the SDK decides how removing the clip affects
        // the positions of the other clips.
        return mNvsInstance.removeClip(index, keepTimeRange);
    }

    @Override
    public boolean removeRange(long startTime, long endTime, boolean keepTimeRange) {
        return mNvsInstance.removeRange(startTime, endTime, keepTimeRange);
    }

    @Override
    public EditorVideoTransition setBuiltinTransition(int index, String transitionName) {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.setBuiltinTransition(index, transitionName));
    }

    @Override
    public boolean removeAllClips() {
        return mNvsInstance.removeAllClips();
    }

    @Override
    public boolean splitClip(int index, long splitPos) {
        return mNvsInstance.splitClip(index, splitPos);
    }

    @Override
    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        mNvsInstance.setVolumeGain(leftVolumeGain, rightVolumeGain);
    }

    @Override
    public EditorVolume getVolumeGain() {
        NvsVolume nvsVolume = mNvsInstance.getVolumeGain();
        // Copies the left and right gain into a new EditorVolume, giving a snapshot. A null from
        // the SDK would throw a NullPointerException at the field reads.
        return new EditorVolume(nvsVolume.leftVolume, nvsVolume.rightVolume);
    }

    @Override
    public EditorVideoClip addClip(String path, long pos, long inPoint, long outPoint) {
        // This overload takes the track position separately from the source in and out points, and
        // all four arguments go to the SDK in the same order.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.addClip(path, pos, inPoint, outPoint));
    }

    @Override
    public EditorVideoClip appendClip(String filePath, long trimIn, long trimOut) {
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.appendClip(filePath, trimIn, trimOut));
    }

    @Override
    public EditorVideoClip insertClip(String path, long inPoint, long outPoint, int index) {
        // Unlike the two-argument insertClip, the index comes last here, after the in and out
        // points; the Editor and SDK signatures share that order, so nothing is reordered.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.insertClip(path, inPoint, outPoint, index));
    }
}
