/*
 * Wraps an Nvs audio track as an editor AudioTrack, forwarding each call to the Nvs track. clipAt
 * and insertClipAt build a new MSAudioClip each time, so two wrappers of one clip are different
 * objects. indexOf asks the clip for its own index and therefore expects an MSAudioClip.
 */
package com.sina.weibo.avkit.timeline;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.sina.weibo.media.editor.clip.AudioClip;
import com.sina.weibo.media.editor.core.EditingAsset;
import com.sina.weibo.media.editor.core.FileAsset;
import com.sina.weibo.media.editor.track.AudioTrack;

class MSAudioTrack extends AudioTrack {

    private final NvsAudioTrack mAudioTrack;

    public MSAudioTrack(NvsAudioTrack audioTrack) {
        mAudioTrack = audioTrack;
    }

    int trackIndex() {
        return mAudioTrack.getIndex();
    }

    @Override
    public AudioClip clipAt(int index) {
        NvsAudioClip audioClip = mAudioTrack.getClipByIndex(index);
        if (audioClip == null) {
            return null;
        }
        return new MSAudioClip(mAudioTrack, audioClip);
    }

    @Override
    public int clipCount() {
        // A track wrapped around null reports zero clips.
        return mAudioTrack == null ? 0 : mAudioTrack.getClipCount();
    }

    @Override
    public void clearClips() {
        mAudioTrack.removeAllClips();
    }

    @Override
    public float getVolume() {
        return mAudioTrack.getVolumeGain().leftVolume;
    }

    @Override
    public int indexOf(AudioClip clip) {
        return ((MSAudioClip) clip).clipIndex();
    }

    @Override
    public AudioClip insertClipAt(EditingAsset asset, int position) {
        // Only FileAsset can be inserted; isSupportClip tells callers which assets pass this cast.
        FileAsset fileAsset = (FileAsset) asset;
        NvsAudioClip addedAudioClip = mAudioTrack.insertClip(fileAsset.path, position);
        // A null result from the Nvs insert is passed on as null instead of being wrapped.
        if (addedAudioClip != null) {
            return new MSAudioClip(mAudioTrack, addedAudioClip);
        }
        return null;
    }

    @Override
    public boolean isSupportClip(EditingAsset asset) {
        return (asset instanceof FileAsset);
    }

    @Override
    public boolean moveClip(int idx1, int idx2) {
        return mAudioTrack.moveClip(idx1, idx2);
    }

    @Override
    public boolean removeClipAt(int index) {
        return mAudioTrack.removeClip(index, true);
    }

    @Override
    public void setVolume(float volume) {
        mAudioTrack.setVolumeGain(volume, volume);
    }
}
