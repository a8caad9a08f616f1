/*
 * Adapts a com.meicam.sdk video track to the editor's VideoTrack API by forwarding clip,
 * transition and volume calls to the wrapped NvsVideoTrack and wrapping the SDK objects it returns
 * in MSVideoClip and MSVideoTransition. Insertion and transition methods cast their EditingAsset
 * to FileAsset, so callers should check isSupportClip or isTransitionSupported first. Alpha-video
 * clips appended through one instance share a single track-wide custom fx: the first append
 * creates it, and later appends stretch it to the new track length.
 */
package com.sina.weibo.avkit.timeline;

import android.text.TextUtils;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTrackVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;
import com.sina.weibo.media.editor.alphavideo.EditingAlphaVideo;
import com.sina.weibo.media.editor.clip.VideoClip;
import com.sina.weibo.media.editor.core.EditingAsset;
import com.sina.weibo.media.editor.core.FileAsset;
import com.sina.weibo.media.editor.core.Size;
import com.sina.weibo.media.editor.core.VideoTransition;
import com.sina.weibo.media.editor.track.VideoTrack;
import com.sina.weibo.media.editor.utils.AAssets;

import java.util.HashMap;
import java.util.Map;

class MSVideoTrack extends VideoTrack {
    private final NvsTimeline mTimeline;
    private final NvsVideoTrack mVideoTrack;
    /**
     * Null until an alpha-video append creates the track fx; afterwards it is reused by every
     * alpha-video append on this wrapper instance.
     */
    private NvsTrackVideoFx mTrackVideoFx;

    public MSVideoTrack(NvsTimeline timeline, NvsVideoTrack videoTrack) {
        mTimeline = timeline;
        mVideoTrack = videoTrack;
    }

    public boolean isSupportClip(EditingAsset asset) {
        return asset instanceof FileAsset;
    }

    @Override
    public VideoClip clipAt(int index) {
        NvsVideoClip videoClip = mVideoTrack.getClipByIndex(index);
        // Returns null when the SDK reports no clip at that index.
        return videoClip != null ? new MSVideoClip(mVideoTrack, videoClip) : null;
    }

    @Override
    public int clipCount() {
        // Reports 0 when no SDK track is wrapped.
        return mVideoTrack == null ? 0 : mVideoTrack.getClipCount();
    }

    @Override
    public boolean removeClipAt(int index) {
        return mVideoTrack.removeClip(index, true);
    }

    @Override
    public boolean moveClip(int startIndex, int endIndex) {
        return mVideoTrack.moveClip(startIndex, endIndex);
    }

    @Override
    public void clearClips() {
        mVideoTrack.removeAllClips();
    }

    @Override
    public int indexOf(VideoClip clip) {
        // Casts to MSVideoClip, so any other VideoClip subclass throws ClassCastException; the
        // index comes from the clip itself, not from a search of this track.
        return ((MSVideoClip)clip).clipIndex();
    }

    @Override
    public VideoClip insertClipAt(EditingAsset asset, int timestamp) {
        // Throws ClassCastException for any asset that is not a FileAsset.
        FileAsset fileAsset = (FileAsset) asset;
        NvsVideoClip videoClip =  mVideoTrack.insertClip(fileAsset.path, timestamp);
        if (videoClip != null) {
            // 关闭图片动画
            videoClip.setImageMotionAnimationEnabled(false);
            return new MSVideoClip(mVideoTrack, videoClip);
        }

        return null;
    }

    /**
     * Appends the alpha-video file, then covers the track with the custom fx. Returns null when
     * there is no asset or the append fails, and returns a plain clip without fx when the fx asset
     * path is empty.
     */
    public VideoClip appendClipWithAlphaVideo(EditingAlphaVideo alphaVideo) {
        FileAsset fileAsset = (FileAsset) alphaVideo.getAsset();
        if (fileAsset == null) {
            return null;
        }
        NvsVideoClip videoClip =  mVideoTrack.appendClip(fileAsset.path);
        if (videoClip == null) {
            return null;
        }
        // TextUtils.isEmpty also treats null as empty, so either result skips the fx and keeps the
        // already appended clip.
        String fxPath = AAssets.copyAssetToStorage ("fx/alphaVideo");
        if (TextUtils.isEmpty(fxPath)) {
            return new MSVideoClip(mVideoTrack, videoClip);
        }

        // Stays null on the reuse branch, so later clips get the shared track fx but no custom fx
        // object.
        WBMSCustomVideoFx customVideoFx = null;
        if (mTrackVideoFx == null) {
            customVideoFx = new WBMSCustomVideoFx(fxPath);
            // Hands both the alpha video's and the timeline's pixel sizes to the custom fx through
            // its extra data.
            Map<String, Object> dic = new HashMap<>();
            Size alphaVideoResolution = alphaVideo.resolution();
            NvsVideoResolution nvsVideoResolution = mTimeline.getVideoRes();
            dic.put("alphaVideoWidth", alphaVideoResolution.width);
            dic.put("alphaVideoHeight", alphaVideoResolution.height);
            dic.put("timelineWidth", nvsVideoResolution.imageWidth);
            dic.put("timelineHeight", nvsVideoResolution.imageHeight);
            dic.put("gravity", 2);
            customVideoFx.setExtraData(dic);
            // The clip is appended first, so the track duration here already includes it and the
            // fx spans the whole track from 0.
            mTrackVideoFx = mVideoTrack.addCustomTrackVideoFx(0, mVideoTrack.getDuration(), customVideoFx);
        } else {
            // Extends the existing fx over the new clip, e.g. a 3 s track widened by a 2 s clip
            // moves the out point from 3 s to 5 s.
            mTrackVideoFx.changeOutPoint(mVideoTrack.getDuration());
        }
        return new MSVideoClip(mVideoTrack, videoClip, mTrackVideoFx, customVideoFx);
    }

    public boolean isTransitionSupported(EditingAsset asset) {
        return asset instanceof FileAsset;
    }

    @Override
    public VideoTransition getClipTransition(int index) {
        NvsVideoTransition transition = mVideoTrack.getTransitionBySourceClipIndex(index);
        return new MSVideoTransition(transition);
    }

    @Override
    public VideoTransition setClipTransition(int leftIndex, EditingAsset transition) {
        FileAsset videoTransition = (FileAsset)transition;

        WBMSCustomTransitionFx customVFX = new WBMSCustomTransitionFx(videoTransition.path);
        NvsVideoTransition nvsTransition = mVideoTrack.setCustomVideoTransition(leftIndex, customVFX);
        if (nvsTransition != null) {
            // This key equals MSVideoTransition.CUSTOM_TRANSITION; the wrapper uses it to find
            // customVFX and route property access to its extra data.
            nvsTransition.setAttachment("custom_transition", customVFX);
        }

        return new MSVideoTransition(nvsTransition);
    }

    @Override
    public boolean removeClipTransition(int index) {
        // Always returns true; the result of setCustomVideoTransition is not checked.
        WBMSCustomTransitionFx wbmsCustomTransitionFx = new WBMSCustomTransitionFx("");
        mVideoTrack.setCustomVideoTransition(index, wbmsCustomTransitionFx);
        return true;
    }

    @Override
    public void setVolume(float gain) {
        // Both channels get the same gain, so getVolume reads only the left one.
        mVideoTrack.setVolumeGain(gain, gain);
    }

    @Override
    public float getVolume() {
        return mVideoTrack.getVolumeGain().leftVolume;
    }

    /**
     * Used by MSVideoTrackSet.indexOf to report this track's position.
     */
    int trackIndex() {
        return mVideoTrack.getIndex();
    }
}
