/*
 * Declares the operations every track implementation must provide. In/out point changes, moves,
 * splits and single-clip removal address clips by index, while removeRange works on a pair of
 * timeline positions. Volume gain is set as two separate floats and read back as an EditorVolume.
 */
package com.sina.weibo.avkit.core;

/** A track of an editor timeline. */
public abstract class EditorTrack {

    public abstract long changeInPoint(int clipIndex, long newInPoint);

    public abstract long changeOutPoint(int clipIndex, long newOutPoint);

    public abstract int getClipCount();

    public abstract long getDuration();

    public abstract int getIndex();

    public abstract int getType();

    public abstract EditorVolume getVolumeGain();

    public abstract boolean moveClip(int srcClipIndex, int dstClipIndex);

    public abstract boolean removeAllClips();

    public abstract boolean removeClip(int clipIndex, boolean keepSpace);

    public abstract boolean removeRange(long startPosition, long endPosition, boolean keepSpace);

    public abstract void setVolumeGain(float leftVolumeGain, float rightVolumeGain);

    public abstract boolean splitClip(int clipIndex, long splitPoint);
}
