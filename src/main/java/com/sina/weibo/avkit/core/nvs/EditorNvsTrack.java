/*
 * Adapts an SDK NvsTrack to the EditorTrack API by forwarding each call unchanged. Clip indices,
 * times and keepSpace flags pass straight through. Only the volume getter converts types, copying
 * the SDK's left and right gains into a new EditorVolume.
 */
package com.sina.weibo.avkit.core.nvs;

import com.meicam.sdk.NvsTrack;
import com.meicam.sdk.NvsVolume;
import com.sina.weibo.avkit.core.EditorTrack;
import com.sina.weibo.avkit.core.EditorVolume;

class EditorNvsTrack extends EditorTrack {

    /**
     * Set only by the constructor; every method dereferences it, so a null track fails on first
     * use.
     */
    private NvsTrack mNvsInstance;

    EditorNvsTrack(NvsTrack nvsInstance) {
        this.mNvsInstance = nvsInstance;
    }

    @Override
    public long changeInPoint(int clipIndex, long newInPoint) {
        return mNvsInstance.changeInPoint(clipIndex, newInPoint);
    }

    @Override
    public long changeOutPoint(int clipIndex, long newOutPoint) {
        return mNvsInstance.changeOutPoint(clipIndex, newOutPoint);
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
    public int getType() {
        return mNvsInstance.getType();
    }

    /**
     * Builds a new EditorVolume from leftVolume and rightVolume on each call, so the result is a
     * snapshot that does not track later gain changes.
     */
    @Override
    public EditorVolume getVolumeGain() {
        NvsVolume volume = mNvsInstance.getVolumeGain();
        return new EditorVolume(volume.leftVolume, volume.rightVolume);
    }

    @Override
    public boolean moveClip(int srcClipIndex, int dstClipIndex) {
        return mNvsInstance.moveClip(srcClipIndex, dstClipIndex);
    }

    @Override
    public boolean removeAllClips() {
        return mNvsInstance.removeAllClips();
    }

    @Override
    public boolean removeClip(int clipIndex, boolean keepSpace) {
        return mNvsInstance.removeClip(clipIndex, keepSpace);
    }

    @Override
    public boolean removeRange(long startPosition, long endPosition, boolean keepSpace) {
        return mNvsInstance.removeRange(startPosition, endPosition, keepSpace);
    }

    /**
     * The setter takes the two gains as plain floats, so callers need no EditorVolume to set them.
     */
    @Override
    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        mNvsInstance.setVolumeGain(leftVolumeGain, rightVolumeGain);
    }

    @Override
    public boolean splitClip(int clipIndex, long splitPoint) {
        return mNvsInstance.splitClip(clipIndex, splitPoint);
    }
}
