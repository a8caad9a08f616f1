/*
 * Adapts an SDK audio track to the EditorAudioTrack API. Methods that create or find clips (add,
 * append, insert, and get by index or by timeline position) call the wrapped NvsAudioTrack and
 * hand the resulting NvsAudioClip to the shared EditorNvsTranslator, so callers receive
 * EditorAudioClip objects. Transitions between clips are translated in the same way. Index-based
 * edits such as moving, removing, splitting and retiming clips, and range removal by timeline
 * position, forward their arguments unchanged and return the SDK's result. Volume is copied out
 * into a new EditorVolume.
 */
package com.sina.weibo.avkit.core.nvs;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsAudioTransition;
import com.meicam.sdk.NvsVolume;
import com.sina.weibo.avkit.core.EditorAudioClip;
import com.sina.weibo.avkit.core.EditorAudioTrack;
import com.sina.weibo.avkit.core.EditorAudioTransition;
import com.sina.weibo.avkit.core.EditorVolume;

class EditorNvsAudioTrack extends EditorAudioTrack {

    /**
     * Wrapped SDK track that every override delegates to.
     */
    private NvsAudioTrack mNvsInstance;

    EditorNvsAudioTrack(NvsAudioTrack nvsAudioTrack) {
        mNvsInstance = nvsAudioTrack;
    }

    @Override
    public EditorAudioClip addClip(String filePath, long startTime) {
        // Unlike appendClip, this form passes an explicit start time to the SDK together with the
        // file path.
        NvsAudioClip nvsAudioClip = mNvsInstance.addClip(filePath, startTime);
        return EditorNvsTranslator.getInstance().getEditor(nvsAudioClip);
    }

    @Override
    public EditorAudioClip appendClip(String filePath) {
        NvsAudioClip nvsAudioClip = mNvsInstance.appendClip(filePath);
        return EditorNvsTranslator.getInstance().getEditor(nvsAudioClip);
    }

    @Override
    public long changeInPoint(int clipIndex, long startTime) {
        // Retimes the clip identified by clipIndex; the long result comes from the SDK and is
        // returned unchanged.
        return mNvsInstance.changeInPoint(clipIndex, startTime);
    }

    @Override
    public long changeOutPoint(int clipIndex, long endTime) {
        return mNvsInstance.changeOutPoint(clipIndex, endTime);
    }

    @Override
    public EditorAudioClip getClipByIndex(int index) {
        NvsAudioClip nvsAudioClip = mNvsInstance.getClipByIndex(index);
        return EditorNvsTranslator.getInstance().getEditor(nvsAudioClip);
    }

    @Override
    public EditorAudioClip getClipByTimelinePosition(long startTime) {
        // The SDK clip found at this time is passed to the translator; what comes back for a time
        // with no clip depends on the SDK and the translator.
        NvsAudioClip nvsAudioClip = mNvsInstance.getClipByTimelinePosition(startTime);
        return EditorNvsTranslator.getInstance().getEditor(nvsAudioClip);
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
    public int getIndex() {
        return mNvsInstance.getIndex();
    }

    @Override
    public EditorAudioTransition getTransitionWithSourceClipIndex(int srcClipIndex) {
        // Transitions are looked up by source clip index, the same index that setBuiltinTransition
        // takes when creating one.
        NvsAudioTransition audioTransition = mNvsInstance.getTransitionWithSourceClipIndex(srcClipIndex);
        return EditorNvsTranslator.getInstance().getEditor(audioTransition);
    }

    @Override
    public int getType() {
        return mNvsInstance.getType();
    }

    @Override
    public EditorVolume getVolumeGain() {
        NvsVolume nvsVolume = mNvsInstance.getVolumeGain();
        return new EditorVolume(nvsVolume.leftVolume, nvsVolume.rightVolume);
    }

    @Override
    public EditorAudioClip insertClip(String filePath, int clipIndex) {
        NvsAudioClip nvsAudioClip = mNvsInstance.insertClip(filePath, clipIndex);
        return EditorNvsTranslator.getInstance().getEditor(nvsAudioClip);
    }

    @Override
    public boolean moveClip(int clipIndex, int destClipIndex) {
        return mNvsInstance.moveClip(clipIndex, destClipIndex);
    }

    @Override
    public boolean removeAllClips() {
        return mNvsInstance.removeAllClips();
    }

    @Override
    public boolean removeClip(int clipIndex, boolean keepOthersPosition) {
        // keepOthersPosition is passed straight to the SDK, with no default applied here.
        return mNvsInstance.removeClip(clipIndex, keepOthersPosition);
    }

    @Override
    public boolean removeRange(long startPosition, long endPosition, boolean keepSpace) {
        return mNvsInstance.removeRange(startPosition, endPosition, keepSpace);
    }

    @Override
    public EditorAudioTransition setBuiltinTransition(int srcClipIndex, String transName) {
        // transName is passed through unchanged, and the SDK transition that comes back is wrapped
        // by the translator.
        NvsAudioTransition audioTransition = mNvsInstance.setBuiltinTransition(srcClipIndex, transName);
        return EditorNvsTranslator.getInstance().getEditor(audioTransition);
    }

    @Override
    public void setVolumeGain(float leftVolume, float rightVolume) {
        mNvsInstance.setVolumeGain(leftVolume, rightVolume);
    }

    @Override
    public boolean splitClip(int clipIndex, long splitPoint) {
        // clipIndex and splitPoint are forwarded unchanged; the wrapper returns only the SDK's
        // success flag, not the clip created by the split.
        return mNvsInstance.splitClip(clipIndex, splitPoint);
    }

    @Override
    public EditorAudioClip addClip(String filePath, long startTime, long trimIn, long trimOut) {
        // Trimmed overload: trimIn and trimOut are passed after the start time, in the order the
        // SDK call takes them.
        NvsAudioClip nvsAudioClip = mNvsInstance.addClip(filePath, startTime, trimIn, trimOut);
        return EditorNvsTranslator.getInstance().getEditor(nvsAudioClip);
    }

    @Override
    public EditorAudioClip appendClip(String filePath, long trimIn, long trimOut) {
        NvsAudioClip audioClip = mNvsInstance.appendClip(filePath, trimIn, trimOut);
        return EditorNvsTranslator.getInstance().getEditor(audioClip);
    }

    @Override
    public EditorAudioClip insertClip(String filePath, long trimIn, long trimOut, int clipIndex) {
        // The argument order differs from the two-argument insertClip: the trim range comes before
        // clipIndex, matching the SDK call.
        NvsAudioClip nvsAudioClip = mNvsInstance.insertClip(filePath, trimIn, trimOut, clipIndex);
        return EditorNvsTranslator.getInstance().getEditor(nvsAudioClip);
    }

}
