/*
 * Declares an abstract audio track that places EditorAudioClip objects by file path: at a timeline
 * time (addClip), at the end (appendClip) or at a clip index (insertClip). It then edits clips by
 * index, changing in and out points, moving, splitting and removing them. Transitions are looked
 * up and set by the index of their source clip.
 */
package com.sina.weibo.avkit.core;

/** An audio track of an editor timeline. */
public abstract class EditorAudioTrack {

    public abstract EditorAudioClip addClip(String filePath, long startTime);

    public abstract EditorAudioClip appendClip(String filePath);

    public abstract long changeInPoint(int clipIndex, long startTime);

    public abstract long changeOutPoint(int clipIndex, long endTime);

    public abstract EditorAudioClip getClipByIndex(int index);

    public abstract EditorAudioClip getClipByTimelinePosition(long startTime);

    public abstract int getClipCount();

    public abstract long getDuration();

    public abstract int getIndex();

    public abstract EditorAudioTransition getTransitionWithSourceClipIndex(int srcClipIndex);

    public abstract int getType();

    public abstract EditorVolume getVolumeGain();

    public abstract EditorAudioClip insertClip(String filePath, int clipIndex);

    public abstract boolean moveClip(int clipIndex, int destClipIndex);

    public abstract boolean removeAllClips();

    public abstract boolean removeClip(int clipIndex, boolean keepOthersPosition);

    public abstract boolean removeRange(long startPosition, long endPosition, boolean keepSpace);

    public abstract EditorAudioTransition setBuiltinTransition(int srcClipIndex, String transName);

    public abstract void setVolumeGain(float leftVolume, float rightVolume);

    public abstract boolean splitClip(int clipIndex, long splitPoint);

    /**
     * These overloads add trimIn and trimOut; in insertClip the clip index moves to the last
     * argument.
     */
    public abstract EditorAudioClip addClip(String filePath, long startTime, long trimIn, long trimOut);

    public abstract EditorAudioClip appendClip(String filePath, long trimIn, long trimOut);

    public abstract EditorAudioClip insertClip(String filePath, long trimIn, long trimOut, int clipIndex);
}
