/*
 * Declares the clip operations of a video track: clips are added at a timeline position, appended,
 * or inserted at an index, each optionally with trim bounds, and each returns the new
 * EditorVideoClip. Existing clips are found by index or by timeline position. Transitions are set
 * per clip index, builtin by name or packaged by id, and getTransitionBySourceClipIndex is their
 * index-based getter.
 */
package com.sina.weibo.avkit.core;

/** A video track of an editor timeline. */
public abstract class EditorVideoTrack {

    public abstract EditorVideoClip addClip(String filePath, long inPoint);

    public abstract EditorVideoClip appendClip(String filePath);

    public abstract long changeInPoint(int clipIndex, long inPoint);

    public abstract long changeOutPoint(int clipIndex, long outPoint);

    public abstract EditorVideoTransition getTransitionBySourceClipIndex(int index);

    public abstract EditorVideoClip getClipByIndex(int index);

    public abstract EditorVideoClip getClipByTimelinePosition(long position);

    public abstract int getClipCount();

    public abstract long getDuration();

    public abstract int getType();

    public abstract int getIndex();

    public abstract EditorVideoClip insertClip(String path, int index);

    public abstract boolean moveClip(int index, int destIndex);

    public abstract EditorVideoTransition setPackagedTransition(int index, String packagedTransitionPackageId);

    public abstract boolean removeClip(int index, boolean keepTimeRange);

    public abstract boolean removeRange(long startTime, long endTime, boolean keepTimeRange);

    public abstract EditorVideoTransition setBuiltinTransition(int index, String transitionName);

    public abstract boolean removeAllClips();

    public abstract boolean splitClip(int index, long splitPos);

    public abstract void setVolumeGain(float leftVolumeGain, float rightVolumeGain);

    public abstract EditorVolume getVolumeGain();

    /**
     * Only this addClip overload takes in and out points, and the long insertClip puts the index
     * last, after the points, while the short one takes path then index.
     */
    public abstract EditorVideoClip addClip(String path, long pos, long inPoint, long outPoint);

    public abstract EditorVideoClip appendClip(String filePath, long trimIn, long trimOut);

    public abstract EditorVideoClip insertClip(String path, long inPoint, long outPoint, int index);
}
