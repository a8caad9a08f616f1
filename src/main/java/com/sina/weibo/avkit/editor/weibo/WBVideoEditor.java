/*
 * Adapts the generic VideoEditor calls onto an EditingTimeline from the media editing layer. Clip
 * indexes map onto the first audio, video, effect or image track, and each of those tracks is
 * created the first time it is needed. Trims and placements become content and track time ranges
 * on the clips. The player, fx manager and export are built lazily and cached per editor. Sessions
 * come from the nested Holder, which keeps one EditingSession per session type, and the Factory
 * builds timelines, albums and editors from that session. release tears down the player, fx
 * manager and timeline, then marks the editor as released.
 */
package com.sina.weibo.avkit.editor.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import com.sina.weibo.avkit.core.EditorAssetPackageManager;
import com.sina.weibo.avkit.core.EditorRational;
import com.sina.weibo.avkit.core.WBTimelineCaption;
import com.sina.weibo.avkit.core.WBTimelineCompoundCaption;
import com.sina.weibo.avkit.editor.VideoEditFrameRetriever;
import com.sina.weibo.avkit.editor.VideoEditLogger;
import com.sina.weibo.avkit.editor.VideoEditPlayer;
import com.sina.weibo.avkit.editor.VideoEditor;
import com.sina.weibo.avkit.editor.VideoExport;
import com.sina.weibo.avkit.editor.VideoFxManager;
import com.sina.weibo.avkit.editor.WBEditException;
import com.sina.weibo.avkit.editor.utils.log.ELog;
import com.sina.weibo.avkit.timeline.WBVideoEditingSdk;
import com.sina.weibo.media.editor.EditingSession;
import com.sina.weibo.media.editor.EditingTimeline;
import com.sina.weibo.media.editor.Player;
import com.sina.weibo.media.editor.ThumbnailGenerator;
import com.sina.weibo.media.editor.album.AlbumContext;
import com.sina.weibo.media.editor.album.AlbumSettings;
import com.sina.weibo.media.editor.clip.AudioClip;
import com.sina.weibo.media.editor.clip.VideoClip;
import com.sina.weibo.media.editor.core.FileAsset;
import com.sina.weibo.media.editor.core.Matrix4;
import com.sina.weibo.media.editor.core.MediaContent;
import com.sina.weibo.media.editor.core.Size;
import com.sina.weibo.media.editor.core.TimeRange;
import com.sina.weibo.media.editor.track.AudioTrack;
import com.sina.weibo.media.editor.track.EffectTrack;
import com.sina.weibo.media.editor.track.ImageTrack;
import com.sina.weibo.media.editor.track.VideoTrack;

import support.collection.IntKeyMap;

import java.util.List;

public class WBVideoEditor extends VideoEditor {
    /**
     * Session that creates this editor's player and export. newEditor and newFrameRetriever take
     * the Holder session instead of this one.
     */
    private final EditingSession mEditingSession;
    /**
     * Not final because release sets it to null, so any method that reaches the timeline after
     * release dereferences null.
     */
    private EditingTimeline mEditingTimeline;

    /**
     * Becomes true only in release and is never set back to false.
     */
    private boolean mReleased;

    private WBVideoEditPlayer mVideoEditPlayer;
    private WBVideoFxManager mFxManager;
    private WBVideoExport mVideoExport;
    /**
     * Stays 0 unless setAlbumDuration is called, which happens in newEditor and in the Factory's
     * Context-taking createPhotoAlbum.
     */
    private long mAlbumDuration;


    public WBVideoEditor(EditingSession session, EditingTimeline editingTimeline) {
        mEditingSession = session;
        mEditingTimeline = editingTimeline;
    }

    private long getPlayerDuration() {
        return player().getDuration();
    }

    /**
     * Looks up the clip on track 0 of the audio set, appending that track first if the set is
     * empty. Every caller treats a null result as no clip at that index.
     */
    private AudioClip getWBAudioClip(int clipIndex) {
        return getWBAudioTrack().clipAt(clipIndex);
    }

    /**
     * Returns track 0 and appends an empty track when the set has none. Because of this, even
     * read-only calls such as audioClipCount or getAudioTrackDuration add an audio track to a
     * timeline that had none. Only track 0 of the set is used anywhere in this class.
     */
    private AudioTrack getWBAudioTrack() {
        if (mEditingTimeline.audioTrackSet().trackCount() == 0) {
            return (AudioTrack)mEditingTimeline.audioTrackSet().appendTrack();
        } else {
            return (AudioTrack)mEditingTimeline.audioTrackSet().trackAt(0);
        }
    }

    private VideoClip getWBClip(int clipIndex) {
        return getWBVideoTrack().clipAt(clipIndex);
    }

    /**
     * Same lazy rule as the audio track: track 0 of the effect set, appended when the set is
     * empty.
     */
    private EffectTrack getWBEffectTrack() {
        if (mEditingTimeline.effectTrackSet().trackCount() == 0) {
            return (EffectTrack)mEditingTimeline.effectTrackSet().appendTrack();
        } else {
            return (EffectTrack)mEditingTimeline.effectTrackSet().trackAt(0);
        }
    }

    /**
     * Same lazy rule for the image set. fxManager is its only caller.
     */
    private ImageTrack getWBImageTrack() {
        if (mEditingTimeline.imageTrackSet().trackCount() == 0) {
            return (ImageTrack)mEditingTimeline.imageTrackSet().appendTrack();
        } else {
            return (ImageTrack)mEditingTimeline.imageTrackSet().trackAt(0);
        }
    }

    /**
     * Same lazy rule for the video set. Every clip-level video call in this class goes through
     * here.
     */
    private VideoTrack getWBVideoTrack() {
        if (mEditingTimeline.videoTrackSet().trackCount() == 0) {
            return (VideoTrack)mEditingTimeline.videoTrackSet().appendTrack();
        } else {
            return (VideoTrack)mEditingTimeline.videoTrackSet().trackAt(0);
        }
    }

    @Override
    public int addAudioClip(String filePath, long gapLenFromLastClipTail) {
        // TextUtils.isEmpty is true for both null and a zero-length path, and in either case the
        // method returns 0 without adding a clip.
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        AudioTrack audioTrack = getWBAudioTrack();
        AudioClip addedClip = audioTrack.appendClip(new FileAsset(filePath));
        // The track range runs from the given gap for the length of the clip's content range.
        // Example: a gap of 2000 with a content length of 8000 gives 2000 to 10000.
        TimeRange contentRange = addedClip.getContentTimeRange();
        addedClip.setTrackTimeRange(new TimeRange(gapLenFromLastClipTail, gapLenFromLastClipTail + contentRange.end - contentRange.start));
        return audioTrack.indexOf(addedClip);
    }

    @Override
    public int addVideoClip(String filePath, long gapLenFromLastClipTail) {
        // The second argument is used directly as the track start time, not added to the end of
        // the previous clip, and the track range then spans the clip's full content length.
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        VideoTrack videoTrack = getWBVideoTrack();
        VideoClip addedClip = videoTrack.appendClip(new FileAsset(filePath));
        TimeRange contentRange = addedClip.getContentTimeRange();
        addedClip.setTrackTimeRange(new TimeRange(gapLenFromLastClipTail, gapLenFromLastClipTail + contentRange.end - contentRange.start));
        return videoTrack.indexOf(addedClip);
    }

    @Override
    public int appendAudioClip(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        AudioTrack audioTrack = getWBAudioTrack();
        AudioClip addedClip = audioTrack.appendClip(new FileAsset(filePath));
        // The clip keeps whatever content and track ranges appendClip gave it; only its index is
        // reported.
        return audioTrack.indexOf(addedClip);
    }

    @Override
    public int appendVideoClip(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        VideoTrack videoTrack = getWBVideoTrack();
        VideoClip addedClip = videoTrack.appendClip(new FileAsset(filePath));
        return videoTrack.indexOf(addedClip);
    }

    @Override
    public int audioClipCount() {
        return getWBAudioTrack().clipCount();
    }

    @Override
    public VideoFxManager fxManager() {
        // Built once, on the first call, from the first video, effect and image tracks (creating
        // any that are missing), and reused until release sets it back to null.
        if (mFxManager == null) {
            mFxManager = new WBVideoFxManager(getWBVideoTrack(), getWBEffectTrack(), getWBImageTrack());
        }
        return mFxManager;
    }

    @Override
    public long getAlbumDuration() {
        return mAlbumDuration;
    }

    @Override
    public EditorAssetPackageManager getAssetPackageManager() {
        return new EditorAssetPackageManager() {
            @Override
            public void setCallbackInterface(AssetPackageManagerCallback assetPackageManagerCallback) {

            }

            @Override
            public int installAssetPackage(String s, String s1, int i, boolean b, StringBuilder stringBuilder) {
                return 0;
            }

            @Override
            public int upgradeAssetPackage(String s, String s1, int i, boolean b, StringBuilder stringBuilder) {
                return 0;
            }

            @Override
            public int uninstallAssetPackage(String s, int i) {
                return 0;
            }
        };
    }

    @Override
    public long getAudioClipInPoint(int clipIndex) {
        // In and out points come from the clip's track time range, its place on the timeline. Trim
        // in and out below come from the content time range, the part of the source used.
        AudioClip audioClip = getWBAudioClip(clipIndex);
        if (audioClip == null) {
            return 0;
        } else {
            return audioClip.getTrackTimeRange().start;
        }
    }

    @Override
    public long getAudioClipOutPoint(int clipIndex) {
        AudioClip audioClip = getWBAudioClip(clipIndex);
        if (audioClip == null) {
            return 0;
        } else {
            return audioClip.getTrackTimeRange().end;
        }
    }

    @Override
    public double getAudioClipSpeed(int clipIndex) {
        // No clip gives 0.0 here, while getVideoClipSpeed returns 1.0 in the same case.
        AudioClip audioClip = getWBAudioClip(clipIndex);
        if (audioClip == null) {
            return 0.0;
        } else {
            return audioClip.getRate();
        }
    }

    @Override
    public long getAudioClipTrimIn(int clipIndex) {
        AudioClip audioClip = getWBAudioClip(clipIndex);
        if (audioClip == null) {
            return 0;
        } else {
            return audioClip.getContentTimeRange().start;
        }
    }

    @Override
    public long getAudioClipTrimOut(int clipIndex) {
        AudioClip audioClip = getWBAudioClip(clipIndex);
        if (audioClip == null) {
            return 0;
        } else {
            return audioClip.getContentTimeRange().end;
        }
    }

    @Override
    public float[] getAudioClipVolumeGain(int clipIndex) {
        // A clip carries a single volume, so it is returned as both left and right gain; no clip
        // gives {0, 0}.
        AudioClip audioClip = getWBAudioClip(clipIndex);
        float volume;
        if (audioClip == null) {
            volume = 0;
        } else {
            volume = audioClip.getVolume();
        }
        return new float[] { volume, volume };
    }

    @Override
    public long getAudioTrackDuration() {
        // Adds up the length of each clip's track range rather than taking the span of the track.
        // Example: clips at 0–5000 and 7000–10000 give 5000 + 3000 = 8000, although the last clip
        // ends at 10000.
        long result = 0;
        AudioTrack audioTrack = getWBAudioTrack();
        for(int i = 0; i < audioTrack.clipCount(); i ++) {
            TimeRange timeRange = audioTrack.clipAt(i).getTrackTimeRange();
            result += timeRange.end - timeRange.start;
        }
        return result;
    }

    @Override
    public float[] getAudioTrackVolumeGain() {
        // The track's single volume is reported for both channels.
        float volume = getWBAudioTrack().getVolume();
        return new float[] { volume, volume };
    }

    /**
     * Comes from the timeline, not from the player.
     */
    @Override
    public long getDuration() {
        return mEditingTimeline.duration();
    }

    @Override
    public RectF getVideoClipImageMotionStartROI(int clipIndex) {
        // Returns the clip frame that setVideoClipImageMotionROI stores. When there is no clip, an
        // empty rectangle is returned instead.
        VideoClip clip = getWBClip(clipIndex);
        if (clip == null) {
            return new RectF(0, 0, 0, 0);
        }
        return clip.getFrame();
    }

    @Override
    public long getVideoClipInPoint(int clipIndex) {
        VideoClip clip = getWBClip(clipIndex);
        if (clip == null) {
            return 0;
        } else {
            return clip.getTrackTimeRange().start;
        }
    }

    @Override
    public long getVideoClipOutPoint(int clipIndex) {
        VideoClip clip = getWBClip(clipIndex);
        if (clip == null) {
            return 0;
        } else {
            return clip.getTrackTimeRange().end;
        }
    }

    @Override
    public float[] getVideoClipPanAndScan(int clipIndex) {
        // The first element is always 0. The second encodes the content gravity: ASPECT_FIT gives
        // 1, ASPECT_FILL gives 2, and any other gravity gives 0.
        VideoClip clip = getWBClip(clipIndex);
        if (clip == null) {
            return new float[] {0.0f, 0.0f};
        }
        MediaContent.Visual.ContentGravity panAndScan = clip.getContentGravity();
        return new float[] {0.0f, panAndScan == MediaContent.Visual.ContentGravity.ASPECT_FIT ? 1.0f : panAndScan == MediaContent.Visual.ContentGravity.ASPECT_FILL ? 2.0f : 0.0f};
    }

    /**
     * Reads the angle from the first two matrix entries with atan2, converts it to degrees and
     * rounds to the nearest degree. Results lie between -180 and 180, so a rotation set as 270
     * reads back as -90.
     */
    @Override
    public float getVideoClipRotation(int clipIndex) {
        VideoClip clip = getWBClip(clipIndex);
        if (clip == null) {
            return 0.0f;
        } else {
            float[] arr = clip.getTransform().data();
            return Math.round(Math.atan2(arr[1],arr[0]) * 180.0 / Math.PI);
        }
    }

    @Override
    public float[] getVideoClipSourceBackgroundColor(int clipIndex) {
        VideoClip videoClip = getWBClip(clipIndex);
        if (videoClip == null) {
            return new float[]{0, 0, 0, 1};
        } else {
            return new float[]{0, 0, 0, 1};
        }
    }

    @Override
    public double getVideoClipSpeed(int clipIndex) {
        // When there is no clip, the normal playback rate of 1.0 is reported.
        VideoClip clip = getWBClip(clipIndex);
        if (clip == null) {
            return 1.0;
        } else {
            return clip.getRate();
        }
    }

    @Override
    public long getVideoClipTrimIn(int clipIndex) {
        // Trim in is the start of the content range, measured in the source media rather than on
        // the timeline.
        VideoClip clip = getWBClip(clipIndex);
        if (clip == null) {
            return 0;
        } else {
            return clip.getContentTimeRange().start;
        }
    }

    @Override
    public long getVideoClipTrimOut(int clipIndex) {
        VideoClip clip = getWBClip(clipIndex);
        if (clip == null) {
            return 0;
        } else {
            return clip.getContentTimeRange().end;
        }
    }

    @Override
    public float[] getVideoClipVolumeGain(int clipIndex) {
        // Same single-volume rule as getAudioClipVolumeGain.
        VideoClip clip = getWBClip(clipIndex);
        float volumnGain;
        if (clip == null) {
            volumnGain = 0.0f;
        } else {
            volumnGain = clip.getVolume();
        }
        return new float[] {volumnGain, volumnGain};
    }

    @Override
    public Bitmap getVideoFrameAt(long timestamp) {
        return retrieveFrameAtTime(timestamp, new EditorRational(1,1));
    }

    @Override
    public int[] getVideoResolution() {
        // Reads the render size of the timeline, which the Factory seeds from its width and height
        // and setVideoResolution replaces.
        Size size = mEditingTimeline.renderSize();
        return new int[]{size.width, size.height};
    }

    @Override
    public long getVideoTrackDuration() {
        // Same summing rule as getAudioTrackDuration, so gaps between clips are not counted and
        // overlapping clips are counted twice.
        long result = 0;
        VideoTrack videoTrack = getWBVideoTrack();
        for(int i = 0; i < videoTrack.clipCount(); i ++) {
            TimeRange timeRange = videoTrack.clipAt(i).getTrackTimeRange();
            result += timeRange.end - timeRange.start;
        }
        return result;
    }

    @Override
    public float[] getVideoTrackVolumeGain() {
        // The track's single volume is reported for both channels.
        float volume = getWBVideoTrack().getVolume();
        return new float[] { volume, volume };
    }

    @Override
    public int insertAudioClip(int gapLenFromLastClipTail, String filePath) {
        // The first argument is passed as the position argument of insertClipAt, and the new
        // clip's index is then read back from the track.
        AudioTrack audioTrack = getWBAudioTrack();
        AudioClip addedClip = audioTrack.insertClipAt(new FileAsset(filePath), gapLenFromLastClipTail);
        return audioTrack.indexOf(addedClip);
    }

    @Override
    public int insertVideoClip(int gapLenFromLastClipTail, String filePath) {
        VideoTrack videoTrack = getWBVideoTrack();
        VideoClip addedClip = videoTrack.insertClipAt(new FileAsset(filePath), gapLenFromLastClipTail);
        return videoTrack.indexOf(addedClip);
    }

    @Override
    public boolean isReleased() {
        return mReleased;
    }

    @Override
    public boolean moveClip(int fromIndex, int toIndex) {
        // Reorders clips on the video track only; the result comes from the track's own moveClip.
        return getWBVideoTrack().moveClip(fromIndex, toIndex);
    }

    @Override
    public VideoEditor newEditor() {
        // Copies the current timeline through WBVideoEditingSdk and wraps the copy with the Holder
        // session. The album duration is set from the copy's duration, so the new editor reports a
        // non-zero album duration even when this one does not.
        EditingTimeline newEditingTimeline = WBVideoEditingSdk.newTimeline(mEditingTimeline);
        WBVideoEditor newEditor = new WBVideoEditor(Holder.getSession(), newEditingTimeline);
        WBVideoEditor wbVideoEditor = newEditor;
        wbVideoEditor.setAlbumDuration(newEditingTimeline.duration());

        return newEditor;
    }

    @Override
    public VideoExport newExport() {
        // Created once from the current session and timeline, and reused afterwards. release does
        // not clear it.
        if (mVideoExport == null) {
            mVideoExport = new WBVideoExport(mEditingSession, mEditingTimeline);
        }
        return mVideoExport;
    }

    @Override
    public VideoEditFrameRetriever newFrameRetriever() {
        // Each call makes a new thumbnail generator on a fresh copy of the timeline, so later
        // edits to this editor do not reach retrievers that already exist. Thumbnails are
        // requested at 90 by 160.
        ThumbnailGenerator.Settings settings = new ThumbnailGenerator.Settings();
        settings.size = new Size(90, 160);

        ThumbnailGenerator retriever = Holder.getSession().createThumbnailGenerator(WBVideoEditingSdk.newTimeline(mEditingTimeline), settings);
        return new WBVideoEditFrameRetriever(retriever);
    }

    @Override
    public VideoEditPlayer player() {
        if (mVideoEditPlayer == null) {
            // The player is created from this editor's session and timeline on first use, and the
            // same wrapper is returned until release.
            Player player = mEditingSession.createPlayer(mEditingTimeline);
            mVideoEditPlayer = new WBVideoEditPlayer(player);
        }
        return mVideoEditPlayer;
    }

    @Override
    public void release() {
        // The player and fx manager are built on this timeline and its tracks, so they are
        // released before the timeline itself. Each field is nulled, so calling release a second
        // time skips the parts already released.
        ELog.i("WBNvsVideoEditor release...");
        if (mVideoEditPlayer != null) {
            mVideoEditPlayer.release();
            mVideoEditPlayer = null;
        }

        if (mFxManager != null) {
            mFxManager.release();
            mFxManager = null;
        }

        if (mEditingTimeline != null) {
            mEditingTimeline.release();
            mEditingTimeline = null;
        }

        mReleased = true;
    }

    @Override
    public boolean removeAllAudioClips() {
        // Clears the clips but keeps the track, and always reports success.
        getWBAudioTrack().clearClips();
        return true;
    }

    @Override
    public boolean removeAllVideoClips() {
        getWBVideoTrack().clearClips();
        return true;
    }

    @Override
    public boolean removeAudioClip(int clipIndex) {
        return getWBAudioTrack().removeClipAt(clipIndex);
    }

    @Override
    public boolean removeAudioTrack() {
        // Always reports true, whatever removeTrackAt does. The next audio call appends a fresh
        // empty track 0 through getWBAudioTrack.
        mEditingTimeline.audioTrackSet().removeTrackAt(0);
        return true;
    }

    @Override
    public boolean removeVideoClip(int clipIndex) {
        return getWBVideoTrack().removeClipAt(clipIndex);
    }

    @Override
    public boolean removeVideoTrack() {
        // Unlike removeAudioTrack, this passes on the result of the track set's removeTrackAt.
        return mEditingTimeline.videoTrackSet().removeTrackAt(0);
    }

    /**
     * Package-private; called only by newEditor and the Factory's Context-taking createPhotoAlbum.
     */
    void setAlbumDuration(long albumDuration) {
        mAlbumDuration = albumDuration;
    }

    @Override
    public boolean setAudioClipSpeed(int clipIndex, double speed, boolean keepPreviousPitch) {
        AudioClip audioClip = getWBAudioClip(clipIndex);
        if (audioClip == null) {
            return false;
        } else {
            // The double speed is narrowed to float before it is stored as the clip rate.
            audioClip.setRate((float) speed);
            return true;
        }
    }

    /**
     * Keeps the current content end and replaces only the start. The trim-in is echoed back
     * even when no clip exists at the index.
     */
    @Override
    public long setAudioClipTrimIn(int clipIndex, long trimIn) {
        AudioClip audioClip = getWBAudioClip(clipIndex);
        if (audioClip != null) {
            audioClip.setContentTimeRange(new TimeRange(trimIn, audioClip.getContentTimeRange().end));
        }
        return trimIn;
    }

    @Override
    public long setAudioClipTrimOut(int clipIndex, long trimOut) {
        // Keeps the current content start and replaces only the end. The track range is left as it
        // was. Returns 0 when there is no clip, which differs from setAudioClipTrimIn echoing its
        // input.
        AudioClip audioClip = getWBAudioClip(clipIndex);
        if (audioClip == null) {
            return 0;
        } else {
            audioClip.setContentTimeRange(new TimeRange(audioClip.getContentTimeRange().start, trimOut));
            return trimOut;
        }
    }

    @Override
    public boolean setAudioClipVolumeGain(int clipIndex, float volumeGainL, float volumeGainR) {
        AudioClip audioClip = getWBAudioClip(clipIndex);
        if (audioClip == null) {
            return false;
        } else {
            // The clip's single volume is taken from the left gain.
            audioClip.setVolume(volumeGainL);
            return true;
        }
    }

    @Override
    public boolean setAudioTrackVolumeGain(float volumeGainL, float volumeGainR) {
        // The track's single volume is taken from the left gain.
        getWBAudioTrack().setVolume(volumeGainL);
        return true;
    }

    @Override
    public void setVideoClipImageMotionMode(int clipIndex, int motionMode) {
        VideoClip videoClip = getWBClip(clipIndex);
        if (videoClip == null) {
            return;
        }

        // Mode 1 maps to ASPECT_FIT, mode 2 to ASPECT_FILL, and any other value also to
        // ASPECT_FIT. setVideoClipPanAndScan instead falls back to RESIZE.
        if (motionMode == 1) {
            videoClip.setContentGravity(MediaContent.Visual.ContentGravity.ASPECT_FIT);
        } else if (motionMode == 2) {
            videoClip.setContentGravity(MediaContent.Visual.ContentGravity.ASPECT_FILL);
        } else {
            videoClip.setContentGravity(MediaContent.Visual.ContentGravity.ASPECT_FIT);
        }
    }

    @Override
    public void setVideoClipImageMotionROI(int clipIndex, RectF startROI, RectF endROI) {
        VideoClip videoClip = getWBClip(clipIndex);
        if (videoClip == null) {
            return;
        }

        // The start rectangle becomes the clip frame, which getVideoClipImageMotionStartROI
        // returns.
        videoClip.setFrame(startROI);
    }

    @Override
    public void setVideoClipPanAndScan(int clipIndex, float x, float y) {
        VideoClip videoClip = getWBClip(clipIndex);
        if (videoClip == null) {
            return;
        }
        // Only y selects the gravity: 1 gives ASPECT_FIT, 2 gives ASPECT_FILL, and anything else
        // gives RESIZE. Example: setting y to 2 and then calling getVideoClipPanAndScan returns
        // {0, 2}, while a RESIZE clip reads back as {0, 0}.
        if (y == 1.0f) {
            videoClip.setContentGravity(MediaContent.Visual.ContentGravity.ASPECT_FIT);
        } else if (y == 2.0f) {
            videoClip.setContentGravity(MediaContent.Visual.ContentGravity.ASPECT_FILL);
        } else {
            videoClip.setContentGravity(MediaContent.Visual.ContentGravity.RESIZE);
        }
    }

    /**
     * Replaces the clip's whole transform with a rotation-only matrix, so any earlier transform is
     * not kept. Example: 90 becomes 90 / 180 × π ≈ 1.5708 radians, which getVideoClipRotation
     * rounds back to 90.
     */
    @Override
    public boolean setVideoClipRotation(int clipIndex, int angle) {
        VideoClip videoClip = getWBClip(clipIndex);
        if (videoClip == null) {
            return false;
        } else {
            // rotation around the z axis, angle given in degrees
            videoClip.setTransform(new Matrix4().rotate((float)(angle / 180f * Math.PI), 0, 0, 1.0f));
            return true;
        }
    }

    @Override
    public void setVideoClipSourceBackgroundColor(int clipIndex, float r, float g, float b, float a) {
        VideoClip videoClip = getWBClip(clipIndex);
        if (videoClip == null) {
            return;
        }
    }

    @Override
    public boolean setVideoClipSpeed(int clipIndex, double speed, boolean keepPreviousPitch) {
        VideoClip videoClip = getWBClip(clipIndex);
        if (videoClip == null) {
            return false;
        } else {
            // The double speed is narrowed to float before it becomes the clip rate.
            videoClip.setRate((float) speed);
            return true;
        }
    }

    /**
     * Keeps the current content end and replaces only the start. Returns 0 when no clip exists
     * at the index.
     */
    @Override
    public long setVideoClipTrimIn(int clipIndex, long trimIn) {
        VideoClip videoClip = getWBClip(clipIndex);
        if (videoClip == null) {
            return 0;
        } else {
            // Only the content range changes; the track range keeps its previous start and end.
            videoClip.setContentTimeRange(new TimeRange(trimIn, videoClip.getContentTimeRange().end));
            return trimIn;
        }
    }

    @Override
    public long setVideoClipTrimOut(int clipIndex, long trimOut) {
        VideoClip videoClip = getWBClip(clipIndex);
        if (videoClip == null) {
            return 0;
        } else {
            // Keeps the current content start and replaces the end. The track range is not
            // adjusted.
            videoClip.setContentTimeRange(new TimeRange(videoClip.getContentTimeRange().start, trimOut));
            return trimOut;
        }
    }

    @Override
    public boolean setVideoClipVolumeGain(int clipIndex, float volumeGainL, float volumeGainR) {
        VideoClip videoClip = getWBClip(clipIndex);
        if (videoClip == null) {
            return false;
        } else {
            // The clip's single volume is taken from the left gain.
            videoClip.setVolume(volumeGainL);
            return true;
        }
    }

    @Override
    public boolean setVideoResolution(int videoWidth, int videoHeight) {
        // Replaces the render size of the timeline, and always reports success.
        mEditingTimeline.setRenderSize(new Size(videoWidth, videoHeight));
        return true;
    }

    @Override
    public boolean setVideoTrackVolumeGain(float volumeGainL, float volumeGainR) {
        // The track's single volume is taken from the left gain.
        getWBVideoTrack().setVolume(volumeGainL);
        return true;
    }

    @Override
    public int videoClipCount() {
        VideoTrack videoTrack = getWBVideoTrack();
        if (videoTrack == null) {
            return 0;
        }
        return videoTrack.clipCount();
    }

    @Override
    public int insertAudioClip(int gapLenFromLastClipTail, String filePath, long trimIn, long trimOut) {
        AudioTrack audioTrack = getWBAudioTrack();
        AudioClip addedClip = audioTrack.insertClipAt(new FileAsset(filePath), gapLenFromLastClipTail);
        // The content range is set after insertion, replacing whatever insertClipAt chose, and the
        // track range is left as insertClipAt placed it.
        addedClip.setContentTimeRange(new TimeRange(trimIn, trimOut));
        return audioTrack.indexOf(addedClip);
    }

    @Override
    public int insertVideoClip(int gapLenFromLastClipTail, String filePath, long trimIn, long trimOut) {
        VideoTrack videoTrack = getWBVideoTrack();
        VideoClip addedClip = videoTrack.insertClipAt(new FileAsset(filePath), gapLenFromLastClipTail);
        addedClip.setContentTimeRange(new TimeRange(trimIn, trimOut));
        return videoTrack.indexOf(addedClip);
    }

    @Override
    public int appendAudioClip(String filePath, long trimIn, long trimOut) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        AudioTrack audioTrack = getWBAudioTrack();
        AudioClip addedClip = audioTrack.appendClip(new FileAsset(filePath));
        // The content range is overwritten right after the append, and the track range is left as
        // appendClip set it.
        addedClip.setContentTimeRange(new TimeRange(trimIn, trimOut));
        return audioTrack.indexOf(addedClip);
    }

    @Override
    public int appendVideoClip(String filePath, long trimIn, long trimOut) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        VideoTrack videoTrack = getWBVideoTrack();
        VideoClip addedClip = videoTrack.appendClip(new FileAsset(filePath));
        addedClip.setContentTimeRange(new TimeRange(trimIn, trimOut));
        // Returns the index of the new clip after its content range has been set.
        return videoTrack.indexOf(addedClip);
    }

    @Override
    public int addAudioClip(String filePath, long trackStartTime, long contentInPoint, long contentOutPoint) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        AudioTrack audioTrack = getWBAudioTrack();
        AudioClip addedClip = audioTrack.appendClip(new FileAsset(filePath));
        // The track range runs from trackStartTime for the content length. The content
        // range is then set on its own.
        addedClip.setTrackTimeRange(new TimeRange(trackStartTime, trackStartTime + contentOutPoint - contentInPoint));
        addedClip.setContentTimeRange(new TimeRange(contentInPoint, contentOutPoint));
        return audioTrack.indexOf(addedClip);
    }

    @Override
    public int addVideoClip(String filePath, long trackStartTime, long contentInPoint, long contentOutPoint) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        VideoTrack videoTrack = getWBVideoTrack();
        VideoClip addedClip = videoTrack.appendClip(new FileAsset(filePath));
        // Example: a start of 1000 with an in point of 2000 and an out point of 6000 gives a track
        // range of 1000 to 5000 and a content range of 2000 to 6000.
        addedClip.setTrackTimeRange(new TimeRange(trackStartTime, trackStartTime + contentOutPoint - contentInPoint));
        addedClip.setContentTimeRange(new TimeRange(contentInPoint, contentOutPoint));
        return videoTrack.indexOf(addedClip);
    }

    @Override
    public boolean addWatermark(String watermarkFilePath, int displayWidth, int displayHeight, float opacity, int position, int marginX, int marginY) {
        return false;
    }

    @Override
    protected int addVideoClip(int trackIndex, String filePath, long positionMs) {
        return 0;
    }

    @Override
    protected int addVideoClip(int trackIndex, String filePath, long positionMs, long trimInMs, long trimOutMs) {
        return 0;
    }

    @Override
    public String getVideoClipFilePath(int index) {
        return "";
    }

    @Override
    public int getVideoClipSourceBackgroundMode(int index) {
        return 0;
    }

    @Override
    public int getVideoClipImageMotionMode(int index) {
        return 0;
    }

    @Override
    public RectF getVideoClipImageMotionEndROI(int index) {
        return null;
    }

    @Override
    public boolean getVideoClipImageMotionAnimationEnabled(int index) {
        return false;
    }

    @Override
    public int getVideoClipType(int index) {
        return 0;
    }

    @Override
    public boolean getAudioClipKeepAudioPitch(int index) {
        return false;
    }

    @Override
    public boolean getVideoClipKeepAudioPitch(int index) {
        return false;
    }

    @Override
    public boolean getVideoClipPlayInReverse(int index) {
        return false;
    }

    @Override
    public String getAudioClipFilePath(int index) {
        return "";
    }

    @Override
    public void setVideoClipBackgroundImage(int index, String filePath) {

    }

    @Override
    public void removeVideoClipBackgroundImage(int index) {

    }

    @Override
    public int getClipIndexByTimelinePosition(long position) {
        return 0;
    }

    @Override
    public void setVideoClipScale(int index, float x, float y) {

    }

    @Override
    public void setVideoClipRotation(int index, float z) {

    }

    @Override
    public void setVideoClipTranslate(int index, float x, float y) {

    }

    @Override
    public float[] getVideoClipTranslate(int index) {
        return new float[0];
    }

    @Override
    public void setVideoClipPlayInReverse(int index, boolean reverse) {

    }

    @Override
    public void setVideoClipSourceBackgroundBlur(int index, float numberOfRepetition) {

    }

    @Override
    public void setVideoClipSourceBackgroundMode(int index, int mode) {

    }

    @Override
    public void setVideoClipImageMotionAnimationEnabled(int index, boolean enabled) {

    }

    @Override
    public float getVideoClipScaleX(int index) {
        return 0;
    }

    @Override
    public float getVideoClipScaleY(int index) {
        return 0;
    }

    @Override
    public Bitmap retrieveFrameAtTime(long time, EditorRational rational) {
        return null;
    }

    @Override
    public void compileTimeline(long startTime, long endTime, String outputPath) {

    }

    @Override
    public VideoEditLogger getVideoEditLog() {
        return null;
    }

    @Override
    public void setErrorLogCallback(VideoEditLogger.ErrorLogCallback errorLogCallback) {

    }

    @Override
    public void setCompileCallback(VideoExport.Callback callback) {

    }

    @Override
    public List<WBTimelineCaption> getAllCaptions() {
        return null;
    }

    @Override
    public WBTimelineCaption getFirstCaption() {
        return null;
    }

    @Override
    public WBTimelineCaption getLastCaption() {
        return null;
    }

    @Override
    public WBTimelineCaption getNextCaption(WBTimelineCaption caption) {
        return null;
    }

    @Override
    public WBTimelineCaption getPrevCaption(WBTimelineCaption caption) {
        return null;
    }

    @Override
    public List<WBTimelineCaption> getCaptionsByTimelinePosition(long position) {
        return null;
    }

    @Override
    public WBTimelineCaption addCaption(String text, long startTarget, long duration) {
        return null;
    }

    @Override
    public WBTimelineCaption addCaption(String text, long startTarget, long duration, String template) {
        return null;
    }

    @Override
    public void addCaptions(List<WBTimelineCaption> captions) {

    }

    @Override
    public WBTimelineCaption removeCaption(WBTimelineCaption caption) {
        return null;
    }

    @Override
    public void clearCaptions() {

    }

    @Override
    public List<WBTimelineCompoundCaption> getAllCompoundCaptions() {
        return null;
    }

    @Override
    public WBTimelineCompoundCaption getFirstCompoundCaption() {
        return null;
    }

    @Override
    public WBTimelineCompoundCaption getLastCompoundCaption() {
        return null;
    }

    @Override
    public WBTimelineCompoundCaption getNextCaption(WBTimelineCompoundCaption caption) {
        return null;
    }

    @Override
    public WBTimelineCompoundCaption getPrevCaption(WBTimelineCompoundCaption caption) {
        return null;
    }

    @Override
    public List<WBTimelineCompoundCaption> getCompoundCaptionsByTimelinePosition(long position) {
        return null;
    }

    @Override
    public WBTimelineCompoundCaption addCompoundCaption(long inPoint, long outPoint, String compoundCaptionPackageId) {
        return null;
    }

    @Override
    public void addCompoundCaptions(List<WBTimelineCompoundCaption> captions) {

    }

    @Override
    public WBTimelineCompoundCaption removeCompoundCaption(WBTimelineCompoundCaption caption) {
        return null;
    }

    @Override
    public void clearCompoundCaptions() {

    }

    @Override
    protected void captureCompoundCaptionParameters(WBTimelineCompoundCaption compoundCaption) {

    }

    @Override
    public String registerFontByFilePath(String srcFontPath) {
        return null;
    }

    @Override
    public boolean moveClip(int index, long startTime, boolean affectEnvelope, boolean affectMagnetism) {
        return false;
    }

    @Override
    protected boolean removeVideoClip(int trackIndex, int index) {
        return false;
    }

    @Override
    protected boolean removeAllVideoClips(int trackIndex) {
        return false;
    }

    @Override
    protected int insertVideoClip(int trackIndex, int index, String filePath) {
        return 0;
    }

    @Override
    protected int insertVideoClip(int trackIndex, int index, String filePath, long trimIn, long trimOut) {
        return 0;
    }

    @Override
    public void deleteWatermark() {

    }

    @Override
    public boolean setWatermarkOpacity(float opacity) {
        return false;
    }

    @Override
    protected boolean setVideoClipSpeed(int trackIndex, int index, double speed, boolean keepPitch) {
        return false;
    }

    @Override
    protected long setVideoClipTrimIn(int trackIndex, int index, long trimPoint) {
        return 0;
    }

    @Override
    protected long setVideoClipTrimOut(int trackIndex, int index, long trimPoint) {
        return 0;
    }

    @Override
    protected boolean setVideoClipRotation(int trackIndex, int index, int rotation) {
        return false;
    }

    /**
     * Every editor this factory builds is tied to the Holder session for the session type current
     * at the time of the call.
     */
    public static class Factory implements com.sina.weibo.avkit.editor.VideoEditor.Factory {
        @Override
        public VideoEditor create(int videoWidth, int videoHeight) throws WBEditException {
            // A new timeline is made with the requested size and audio enabled, so
            // getVideoResolution on the new editor starts from these dimensions.
            EditingSession.Settings settings = new EditingSession.Settings();
            settings.size = new Size(videoWidth, videoHeight);
            settings.enableAudio = true;
            EditingTimeline editingTimeline = Holder.getSession().createTimeline(settings);
            return new WBVideoEditor(Holder.getSession(), editingTimeline);
        }

        @Override
        public AlbumContext createAlbumContext(String packagePath) {
            // The album configuration is derived from the same package path that is passed
            // alongside it.
            return Holder.getSession().createAlbumContext(packagePath, EditingSession.createAlbumConfigContextByPackage(packagePath));
        }

        @Override
        public VideoEditor createEditorByTimeline(EditingTimeline editingTimeline) {
            // Wraps the given timeline as is, without copying it, and leaves the album duration at
            // 0.
            return new WBVideoEditor(Holder.getSession(), editingTimeline);
        }

        @Override
        public VideoEditor createPhotoAlbum(String albumConfigFilePath, List<String> paths) throws WBEditException {
            EditingSession session = Holder.getSession();

            // Uses default AlbumSettings and does not set the album duration, so getAlbumDuration
            // returns 0 for this editor.
            EditingTimeline editingTimeline = session.createAlbum(albumConfigFilePath, paths, new AlbumSettings());
            return new WBVideoEditor(session, editingTimeline);
        }

        @Override
        public VideoEditor createWBPhotoAlbum(String albumConfigFilePath, List<String> paths) throws WBEditException {
            EditingSession session = Holder.getSession();
            // Builds the album in the same way as the createPhotoAlbum overload that takes no
            // Context.
            EditingTimeline editingTimeline = session.createAlbum(albumConfigFilePath, paths, new AlbumSettings());
            return new WBVideoEditor(session, editingTimeline);
        }

        @Override
        public VideoEditor createPhotoAlbum(Context context, String albumConfigFilePath, List<String> paths) throws WBEditException {
            EditingSession session = Holder.getSession();
            AlbumSettings settings = new AlbumSettings();
            // The only album path that turns on trimOnAssets and records the album duration from
            // the built timeline.
            settings.trimOnAssets = true;
            EditingTimeline editingTimeline = session.createAlbum(albumConfigFilePath, paths, settings);

            WBVideoEditor videoEditor = new WBVideoEditor(session, editingTimeline);
            videoEditor.setAlbumDuration(editingTimeline.duration());
            return videoEditor;
        }

        /**
         * Package-private, so new instances can only be created inside this package.
         */
        Factory() {
        }
    }

    // Caches one editing session per session type.
    static class Holder {
        /**
         * Defaults to 1. Changing it with setSessionType makes later getSession calls use, or
         * create, the session for the new type, while editors already built keep the session they
         * were given.
         */
        private static int sessionType = 1;

        private Holder() {
        }

        static EditingSession getSession() {
            // On the first request for a type, the session is created through WBVideoEditingSdk,
            // the shared log callback is attached, and the session is stored. Later requests for
            // that type return the same stored instance.
            EditingSession session = sessionMap.get(sessionType);
            if (session == null) {
                session = WBVideoEditingSdk.session(sessionType, true);
                session.setLogCallback(EditingSessionLogCallback.INSTANCE);
                sessionMap.put(sessionType, session);
            }
            return session;
        }

        static void setSessionType(int type) {
            sessionType = type;
        }

        /**
         * Keyed by session type; entries are added by getSession and never removed in this class.
         */
        private static final IntKeyMap<EditingSession> sessionMap = new IntKeyMap<>();
    }
}
