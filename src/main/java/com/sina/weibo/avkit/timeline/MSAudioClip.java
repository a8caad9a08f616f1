/*
 * Wraps an Nvs audio clip and the track that owns it behind the editor's AudioClip interface.
 * Times, speed and volume are read from the Nvs clip on every call rather than cached. Only the
 * wrap mode is kept locally: it starts as CLAMP, and REPEAT switches the Nvs clip to looping.
 */
package com.sina.weibo.avkit.timeline;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.sina.weibo.media.editor.clip.AudioClip;
import com.sina.weibo.media.editor.core.FileAsset;
import com.sina.weibo.media.editor.core.MediaContent;
import com.sina.weibo.media.editor.core.TimeRange;

class MSAudioClip extends AudioClip {

    private final NvsAudioTrack mAudioTrack;
    private final NvsAudioClip mAudioClip;

    MSAudioClip(NvsAudioTrack audioTrack, NvsAudioClip audioClip) {
        // The editor-side asset is rebuilt from the Nvs clip's file path.
        super(new FileAsset(audioClip.getFilePath()));
        mAudioTrack = audioTrack;
        mAudioClip = audioClip;
        mWrapMode = MediaContent.TimedContent.WrapMode.CLAMP;
    }

    int clipIndex() {
        return mAudioClip.getIndex();
    }

    @Override
    public long contentDuration() {
        // Trim points bound the used part of the source file: trim 2000 to 5000 gives 3000.
        return mAudioClip.getTrimOut() - mAudioClip.getTrimIn();
    }

    @Override
    public TimeRange getContentTimeRange() {
        return new TimeRange(mAudioClip.getTrimIn(), mAudioClip.getTrimOut());
    }

    @Override
    public MediaContent.TimedContent.WrapMode getContentTimeWrapMode() {
        return mWrapMode;
    }

    @Override
    public float getRate() {
        return (float) mAudioClip.getSpeed();
    }

    @Override
    public TimeRange getTrackTimeRange() {
        return new TimeRange(mAudioClip.getInPoint(), mAudioClip.getOutPoint());
    }

    @Override
    public float getVolume() {
        // Only the left gain is reported; setVolume always writes the same value to both channels.
        return mAudioClip.getVolumeGain().leftVolume;
    }

    @Override
    public void setContentTimeRange(TimeRange timeRange) {
        // Values of 0 or less are ignored, so a start of 0 leaves the current trim-in point as it
        // is.
        if (timeRange.start > 0) {
            mAudioClip.changeTrimInPoint(timeRange.start, true);
        }
        if (timeRange.end > 0) {
            mAudioClip.changeTrimOutPoint(timeRange.end, true);
        }
    }

    private MediaContent.TimedContent.WrapMode mWrapMode;
    @Override
    public void setContentTimeWrapMode(MediaContent.TimedContent.WrapMode wrapMode) {
        mAudioClip.setLoopAudio(wrapMode == MediaContent.TimedContent.WrapMode.REPEAT);
        mWrapMode = wrapMode;
    }

    @Override
    public void setRate(float rate) {
        mAudioClip.changeSpeed(rate);
    }

    @Override
    public void setTrackTimeRange(TimeRange timeRange) {
        // Track placement is changed through the owning track by the clip's current index, which
        // is how NvsAudioTrack addresses clips.
        int clipIndex = mAudioClip.getIndex();
        if (timeRange.start > 0) {
            mAudioTrack.changeInPoint(clipIndex, timeRange.start);
        }
        if (timeRange.end > 0) {
            mAudioTrack.changeOutPoint(clipIndex, timeRange.end);
        }
    }

    @Override
    public void setVolume(float volume) {
        mAudioClip.setVolumeGain(volume, volume);
    }
}
