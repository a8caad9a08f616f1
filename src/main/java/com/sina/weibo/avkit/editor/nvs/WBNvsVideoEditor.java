/*
 * Wraps one Nvs streaming context and one Nvs timeline behind the VideoEditor API, turning
 * index-based edit calls into Nvs track and clip operations. Video track 1 holds the main clips,
 * and video track 0 holds background clips that are lined up with them by timeline position.
 * Inserts, removals, speed changes and trims on track 1 therefore also move or trim the matching
 * track-0 clip through the moveTrack0 helpers. Audio works on audio track 0 only. Captions are
 * handed out as wrappers from the shared WBNvsCaptionConductor. The nested Factory builds editors
 * from a size, a photo-album package or a serialized timeline, and release() tears down everything
 * the editor created.
 */
package com.sina.weibo.avkit.editor.nvs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsPanAndScan;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineCompoundCaption;
import com.meicam.sdk.NvsTrack;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVolume;
import com.sina.weibo.avkit.core.EditorAssetPackageManager;
import com.sina.weibo.avkit.core.EditorRational;
import com.sina.weibo.avkit.core.WBTimelineCaption;
import com.sina.weibo.avkit.core.WBTimelineCompoundCaption;
import com.sina.weibo.avkit.editor.VideoEditFrameRetriever;
import com.sina.weibo.avkit.editor.VideoEditLogger;
import com.sina.weibo.avkit.editor.VideoEditPlayer;
import com.sina.weibo.avkit.editor.VideoEditSdk;
import com.sina.weibo.avkit.editor.VideoEditor;
import com.sina.weibo.avkit.editor.VideoExport;
import com.sina.weibo.avkit.editor.VideoFxManager;
import com.sina.weibo.avkit.editor.WBEditException;
import com.sina.weibo.avkit.editor.model.WBPhotoSize;
import com.sina.weibo.avkit.editor.utils.EditorFileUtil;
import com.sina.weibo.avkit.editor.utils.EditorImageUtil;
import com.sina.weibo.avkit.editor.utils.Utils;
import com.sina.weibo.avkit.editor.utils.WBCaptionUtil;
import com.sina.weibo.avkit.editor.utils.log.ELog;
import com.sina.weibo.media.editor.EditingTimeline;
import com.sina.weibo.media.editor.album.AlbumContext;

import photoalbum.PhotoAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Every getter and setter falls back to -1, null, false, 0 or 1 when the timeline is gone, so
 * callers cannot tell "released" from "clip not found" by the return value alone. Methods that use
 * timeline without a null check, such as the caption calls, must not be called after release().
 */
public class WBNvsVideoEditor extends VideoEditor {
    /**
     * Built from the timeline in the constructor and read by player(), newExport() and release();
     * it is set to null in release().
     */
    private WBNvsVideoEditLogger mVideoEditLog;
    /**
     * Called once in release(), before the logger is cleared, with the error flag and both log
     * texts.
     */
    private VideoEditLogger.ErrorLogCallback mErrorLogCallback;
    /**
     * Shared by the player, the fx manager, compileTimeline and frame grabs; it is destroyed in
     * release().
     */
    private NvsStreamingContext streamingContext;
    /**
     * Video track 0 holds backgrounds, video track 1 holds main clips, and audio track 0 holds
     * audio; every index-based method picks one of these tracks.
     */
    private NvsTimeline timeline;
    /**
     * Created on first player() call and reused, so all callers share one player bound to this
     * context and timeline.
     */
    private WBNvsVideoEditPlayer player;
    /**
     * Lazily created by fxManager() and released in release().
     */
    private WBNvsVideoFxManager fxManager;
    /**
     * Read when each compile event fires, not when compileTimeline is called, so replacing it
     * during an export sends the remaining events to the new callback.
     */
    private VideoExport.Callback mCompileCallback;
    private boolean released;
    /**
     * Set only by the factory or by newEditor(); it stays 0 for editors made by Factory.create.
     */
    private long mAlbumDuration;
    /**
     * Built from the global streaming context, not from this editor's context; see
     * getAssetPackageManager().
     */
    private WBNvsAssetPackageManager mAssetPackageManager;

    /**
     * The constructor appends one video track to the given timeline in every case, including
     * timelines that already have tracks, such as copies made in newEditor() or album timelines.
     */
    WBNvsVideoEditor(NvsStreamingContext streamingContext, NvsTimeline timeline) {
        this.streamingContext = streamingContext;
        this.timeline = timeline;
        mVideoEditLog = new WBNvsVideoEditLogger(timeline);
        // track 0 holds the background clips
        timeline.appendVideoTrack();
    }

    /**
     * Returns a clip's length on the timeline (out point minus in point), so for a clip placed
     * from 2s to 6s it returns 4s worth of timeline units. A negative index, a missing track or a
     * missing clip all give 0, which callers treat as "nothing to shift".
     */
    private long getClipDuration(int trackIndex, int clipIndex) {
        if (clipIndex < 0) {
            return 0;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(trackIndex);
        if (videoTrack == null) {
            return 0;
        }

        NvsClip clip = videoTrack.getClipByIndex(clipIndex);
        if (clip == null) {
            return 0;
        }

        return clip.getOutPoint() - clip.getInPoint();
    }

    /**
     * Finds the background clip lying under a main clip by asking track 0 which clip covers the
     * main clip's in point. For example, with main clip 1 starting at 5s and a background running
     * from 4s to 9s, that background's index comes back. If no background covers that exact
     * position, it returns -1.
     */
    private int getTrack0ClipIndex(int track1ClipIndex) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack track0 = timeline.getVideoTrackByIndex(0);
        NvsVideoTrack track1 = timeline.getVideoTrackByIndex(1);

        if (track0 == null || track1 == null || track1ClipIndex < 0) {
            return -1;
        }

        NvsClip track1Clip = track1.getClipByIndex(track1ClipIndex);
        if (track1Clip == null) {
            return -1;
        }

        // Matching is by the in point only, so a background that starts after the main clip's
        // start is not found here; getTrack0ClipIndexForce covers that case.
        NvsClip track0Clip = track0.getClipByTimelinePosition(track1Clip.getInPoint());
        if (track0Clip != null) {
            return track0Clip.getIndex();
        } else {
            return -1;
        }
    }

    /**
     * Same lookup as getTrack0ClipIndex, but when no background covers the main clip's in point it
     * falls back to the first track-0 clip that starts at or after it. The result is the
     * background that has to shift when the main clip's length changes.
     */
    private int getTrack0ClipIndexForce(int track1ClipIndex) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack track0 = timeline.getVideoTrackByIndex(0);
        NvsVideoTrack track1 = timeline.getVideoTrackByIndex(1);

        if (track0 == null || track1 == null || track1ClipIndex < 0) {
            return -1;
        }

        NvsClip track1Clip = track1.getClipByIndex(track1ClipIndex);
        if (track1Clip == null) {
            return -1;
        }

        NvsClip track0Clip = track0.getClipByTimelinePosition(track1Clip.getInPoint());
        if (track0Clip != null) {
            return track0Clip.getIndex();
        } else {
            // Example: main clip starts at 5s; backgrounds run 0s–3s and 8s–10s. Position 5s falls
            // in the gap, the loop skips index 0 (in point 0 < 5) and returns 1 (8 ≥ 5). If every
            // background starts before 5s, the result is -1.
            for (int i = 0; i < track0.getClipCount(); i++) {
                NvsClip clip = track0.getClipByIndex(i);
                if (clip.getInPoint() >= track1Clip.getInPoint()) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Number of background clips; 0 when the timeline or track 0 is missing, which the insert
     * methods use to skip all track-0 work.
     */
    private int getTrack0Count() {
        if (timeline == null) {
            return 0;
        }

        NvsTrack track0 = timeline.getVideoTrackByIndex(0);
        if (track0 == null) {
            return 0;
        }

        return track0.getClipCount();
    }

    private NvsVideoFx getTransform(int track1ClipIndex) {
        NvsVideoClip clip = getVideoClip(1, track1ClipIndex);
        return getTransform(clip);
    }

    /**
     * Enabling the property effect is a side effect of every call, including the read-only getters
     * such as getVideoClipRotation. Rotation, scale, translation and the background blur and color
     * settings all live on this one property effect.
     */
    private NvsVideoFx getTransform(NvsVideoClip clip) {
        if (clip == null) {
            return null;
        }
        clip.enablePropertyVideoFx(true);
        return clip.getPropertyVideoFx();
    }

    /**
     * Returns null for a missing timeline or track; the clip index is passed to getClipByIndex
     * without a range check.
     */
    private NvsVideoClip getVideoClip(int trackIndex, int clipIndex) {
        if (timeline == null) {
            return null;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(trackIndex);
        if (videoTrack == null) {
            return null;
        } else {
            return videoTrack.getClipByIndex(clipIndex);
        }
    }

    /**
     * Dispatches by sign to the two-argument helpers, which take a track-0 clip index. A positive
     * delta moves that clip earlier by delta, and a zero or negative delta moves it later by
     * -delta. For example, delta = 2s moves it back in time by 2s, and delta = -1s pushes it 1s
     * later. A delta of 0 reaches moveTrack0Back, which returns without moving anything.
     */
    private void moveTrack0(int track1ClipIndex, long delta) {
        if (delta > 0) {
            moveTrack0Forward(track1ClipIndex, delta);
        } else {
            moveTrack0Back(track1ClipIndex, -delta);
        }
    }

    /**
     * Makes room on track 0 for a newly inserted main clip: it finds the background at or after
     * that clip's start and pushes it later by the new clip's length. A negative index, which
     * insertVideoClip passes on failure, returns at once.
     */
    private void moveTrack0Back(int track1ClipIndex) {
        if (timeline == null || track1ClipIndex < 0) {
            return;
        }

        int track0ClipIndex = getTrack0ClipIndexForce(track1ClipIndex);
        if (track0ClipIndex < 0) {
            return;
        }

        // The main clip's own length is the shift, so inserting a 3s clip pushes the following
        // background 3s later.
        long track1Duration = getClipDuration(1, track1ClipIndex);
        moveTrack0Back(track0ClipIndex, track1Duration);
    }

    /**
     * Counterpart of the one-argument moveTrack0Back: it pulls the background at or after the main
     * clip's start earlier by the main clip's length.
     */
    private void moveTrack0Forward(int track1ClipIndex) {
        if (timeline == null || track1ClipIndex < 0) {
            return;
        }

        int track0ClipIndex = getTrack0ClipIndexForce(track1ClipIndex);
        if (track0ClipIndex < 0) {
            return;
        }

        long track1Duration = getClipDuration(1, track1ClipIndex);
        moveTrack0Forward(track0ClipIndex, track1Duration);
    }

    /**
     * All audio methods use audio track 0. The add, append and insert calls create it on demand,
     * while the getters and setters never create it. Returns the new clip's index, or -1 if the
     * track or the clip could not be created.
     */
    @Override
    public int addAudioClip(String path, long timelinePosition) {
        if (timeline == null) {
            return -1;
        }

        // If audio track 0 is missing, appendAudioTrack is called; with no audio tracks present,
        // the appended track is index 0, so later getAudioTrackByIndex(0) calls find it.
        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack == null) {
            audioTrack = timeline.appendAudioTrack();
        }

        if (audioTrack == null) {
            ELog.e("NvsTimeline#appendAudioTrack return null");
            return -1;
        }

        NvsClip audioClip = audioTrack.addClip(path, timelinePosition);
        if (audioClip == null) {
            ELog.e("NvsAudioTrack#addClip return null");
            return -1;
        }

        return audioClip.getIndex();
    }

    /**
     * Adds a caption with no style package; see the four-argument addCaption.
     */
    @Override
    public WBTimelineCaption addCaption(String text, long inPoint, long outPoint) {
        return addCaption(text, inPoint, outPoint, null);
    }

    /**
     * Copies each caption into this timeline in list order and then copies its attributes with
     * WBCaptionUtil. A null list is ignored and an empty list adds nothing.
     */
    @Override
    public void addCaptions(List<WBTimelineCaption> captions) {
        if (captions == null) {
            return;
        }
        for (int i = 0; i < captions.size(); i++) {
            WBTimelineCaption c = captions.get(i);
            // The third argument passed is the source caption's length, not its end: a caption
            // from 2s to 5s is added with in point 2s and 3s in the outPoint slot.
            long outPoint = c.getOutPoint() - c.getInPoint();
            WBTimelineCaption nc = addCaption(c.getText(), c.getInPoint(), outPoint);
            WBCaptionUtil.updateCaptionAttribute(nc, c);
        }
    }

    /**
     * Returns the conductor's wrapper for the new Nvs compound caption; timeline must not be null.
     */
    @Override
    public WBTimelineCompoundCaption addCompoundCaption(long inPoint, long outPoint, String compoundCaptionPackageId) {
        NvsTimelineCompoundCaption compoundCaption = timeline.addCompoundCaption(inPoint, outPoint, compoundCaptionPackageId);
        return WBNvsCaptionConductor.getInstance().getWBCaption(compoundCaption);
    }

    /**
     * Same copy pattern as addCaptions; the third argument passed is again out point minus in
     * point, and the style package id comes from the source caption.
     */
    @Override
    public void addCompoundCaptions(List<WBTimelineCompoundCaption> captions) {
        if (captions == null) {
            return;
        }
        for (int i = 0; i < captions.size(); i++) {
            WBTimelineCompoundCaption c = captions.get(i);
            long outPoint = c.getOutPoint() - c.getInPoint();
            WBTimelineCompoundCaption nc = addCompoundCaption(c.getInPoint(), outPoint, c.getCaptionStylePackageId());
            WBCaptionUtil.updateCompoundCaptionAttribute(nc, c);
        }
    }

    /**
     * Public clip calls without a track index always target track 1, the main track.
     */
    @Override
    public int addVideoClip(String path, long timelinePosition) {
        return addVideoClip(1, path, timelinePosition);
    }

    /**
     * Returns false without touching anything when the context or timeline is gone. On success the
     * watermark parameters are recorded on the timeline through NvsTimelineExt, so
     * setWatermarkOpacity can update the record later.
     */
    @Override
    public boolean addWatermark(String watermarkFilePath, int displayWidth, int displayHeight, float opacity, int position, int marginX, int marginY) {
        if (streamingContext != null && timeline != null) {
            boolean result = this.timeline.addWatermark(watermarkFilePath, displayWidth, displayHeight, opacity, position, marginX, marginY);
            if (result) {
                // The old record is cleared before the new one is stored; on a failed add the
                // previous record stays as it was.
                NvsTimelineExt.setWaterMark(this.timeline, null);
                WBNvsWatermark nvsWatermark = new WBNvsWatermark(watermarkFilePath, displayWidth, displayHeight, opacity, position, marginX, marginY);
                NvsTimelineExt.setWaterMark(this.timeline, nvsWatermark);
            }
            return result;
        }
        return false;
    }

    /**
     * Appends after the last audio clip; returns the new index or -1, creating audio track 0 on
     * demand as addAudioClip does.
     */
    @Override
    public int appendAudioClip(String path) {
        if (timeline == null) {
            return -1;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack == null) {
            audioTrack = timeline.appendAudioTrack();
        }

        if (audioTrack == null) {
            ELog.e("NvsTimeline#appendAudioTrack return null");
            return -1;
        }

        NvsClip audioClip = audioTrack.appendClip(path);
        if (audioClip == null) {
            ELog.e("NvsAudioTrack#insertClip return null");
            return -1;
        }

        return audioClip.getIndex();
    }

    /**
     * Appends to main track 1. If track 1 is missing, a track is appended; that track becomes
     * index 1 only when exactly one video track exists, which the constructor provides for
     * timelines that start empty.
     */
    @Override
    public int appendVideoClip(String path) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack == null) {
            videoTrack = timeline.appendVideoTrack();
        }

        if (videoTrack == null) {
            ELog.e("NvsTimeline#appendVideoTrack return null");
            return -1;
        }

        NvsClip videoClip = videoTrack.appendClip(path);
        if (videoClip == null) {
            ELog.e("NvsVideoTrack#appendClip return null");
            return -1;
        }

        return videoClip.getIndex();
    }

    /**
     * -1 means no timeline or no audio track, which differs from 0 for an existing but empty
     * track.
     */
    @Override
    public int audioClipCount() {
        if (timeline == null) {
            return -1;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack == null) {
            return -1;
        }

        return audioTrack.getClipCount();
    }

    /**
     * The caption must be a WBNvsTimelineCompoundCaption, since it is cast without a check.
     */
    @Override
    protected void captureCompoundCaptionParameters(WBTimelineCompoundCaption caption) {
        WBNvsTimelineCompoundCaption nvsTimelineCompoundCaption = (WBNvsTimelineCompoundCaption) caption;
        timeline.captureCompoundCaptionParameters(nvsTimelineCompoundCaption.getNvsTimelineCaption());
    }

    /**
     * Relies on removeCaption returning the caption to continue with; the loop ends when that
     * wrapper is null. If removeCaption never returned null, this would not terminate.
     */
    @Override
    public void clearCaptions() {
        WBTimelineCaption caption = getFirstCaption();
        // Each pass removes the current caption and continues with whatever wrapper the removal
        // returned.
        while (caption != null) {
            caption = removeCaption(caption);
        }
    }

    /**
     * Same removal loop as clearCaptions, for compound captions.
     */
    @Override
    public void clearCompoundCaptions() {
        WBTimelineCompoundCaption caption = getFirstCompoundCaption();
        while (caption != null) {
            caption = removeCompoundCaption(caption);
        }
    }

    /**
     * Installs both compile listeners on the shared streaming context and then starts the compile.
     * Events go to mCompileCallback as it is at event time, and error code 1001 is used both for a
     * failed start and for a failure reported later.
     */
    @Override
    public void compileTimeline(long startTime, long endTime, final String outputFilePath) {
        // The first listener reports progress, success with the output path, and failure.
        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                if (mCompileCallback != null) {
                    mCompileCallback.onExportError(new WBEditException(1001, "mei she compile failed"));
                }
            }

            @Override
            public void onCompileFinished(NvsTimeline timeline) {
                if (mCompileCallback != null) {
                    mCompileCallback.onExportComplete(outputFilePath);
                }
            }

            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
                if (mCompileCallback != null) {
                    mCompileCallback.onExportProgress(progress);
                }
            }
        });
        // The second listener only reports cancellation; completions that were not canceled are
        // left to onCompileFinished in the first listener.
        streamingContext.setCompileCallback2(new NvsStreamingContext.CompileCallback2() {
            @Override
            public void onCompileCompleted(NvsTimeline timeline, boolean canceled) {
                if (canceled && mCompileCallback != null) {
                    mCompileCallback.onExportCanceled();
                }
            }
        });
        // If the compile does not start, the error is reported synchronously on the calling thread
        // before this method returns.
        boolean started = streamingContext.compileTimeline(timeline, startTime, endTime, outputFilePath, 256, 2, 0);
        if (!started && mCompileCallback != null) {
            mCompileCallback.onExportError(new WBEditException(1001, "mei she compile failed"));
        }
    }

    /**
     * Removes both the timeline's watermark and the NvsTimelineExt record that setWatermarkOpacity
     * depends on.
     */
    @Override
    public void deleteWatermark() {
        if (streamingContext != null && timeline != null) {
            timeline.deleteWatermark();
            NvsTimelineExt.setWaterMark(this.timeline, null);
        }
    }

    /**
     * Created once and cached. After release() the context is null, so null is returned instead of
     * a manager bound to a destroyed context.
     */
    @Override
    public VideoFxManager fxManager() {
        if (streamingContext != null && timeline != null) {
            if (fxManager == null) {
                fxManager = new WBNvsVideoFxManager(streamingContext, timeline);
            }

            return fxManager;
        }
        return null;
    }

    /**
     * 0 unless the factory or newEditor() set it.
     */
    @Override
    public long getAlbumDuration() {
        return mAlbumDuration;
    }

    /**
     * Walks the caption chain from getFirstCaption through getNextCaption until the wrapper is
     * null; the LinkedList keeps the timeline's order.
     */
    @Override
    public List<WBTimelineCaption> getAllCaptions() {
        List<WBTimelineCaption> list = new LinkedList<>();
        WBTimelineCaption caption = getFirstCaption();
        while (caption != null) {
            list.add(caption);
            caption = getNextCaption(caption);
        }
        return list;
    }

    @Override
    public List<WBTimelineCompoundCaption> getAllCompoundCaptions() {
        List<WBTimelineCompoundCaption> list = new LinkedList<>();
        WBTimelineCompoundCaption caption = getFirstCompoundCaption();
        while (caption != null) {
            list.add(caption);
            caption = getNextCaption(caption);
        }
        return list;
    }

    /**
     * Lazily builds a manager on the process-wide streaming context from WBNvsSDK, not on this
     * editor's context. If that initialization throws, the stack trace is printed and null is
     * returned; the next call tries again because the field is still null.
     */
    @Override
    public EditorAssetPackageManager getAssetPackageManager() {
        if (streamingContext != null && timeline != null) {
            try {
                if (mAssetPackageManager == null) {
                    NvsStreamingContext context = WBNvsSDK.initGlobalStreamingContext();
                    mAssetPackageManager = new WBNvsAssetPackageManager(context);
                }
                return mAssetPackageManager;
            } catch (WBEditException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * All audio getters read audio track 0 by clip index and return -1, null or false when the
     * timeline, track or clip is missing.
     */
    @Override
    public String getAudioClipFilePath(int index) {
        if (timeline == null) {
            return null;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            NvsAudioClip audioClip = audioTrack.getClipByIndex(index);
            if (audioClip != null) {
                return audioClip.getFilePath();
            }
        }

        return null;
    }

    @Override
    public long getAudioClipInPoint(int index) {
        if (timeline == null) {
            return -1;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            NvsAudioClip audioClip = audioTrack.getClipByIndex(index);
            if (audioClip != null) {
                return audioClip.getInPoint();
            }
        }

        return -1;
    }

    /**
     * The value comes from NvsClipExt. setAudioClipSpeed does not store the keep-pitch flag there,
     * so this reflects only what other code has recorded.
     */
    @Override
    public boolean getAudioClipKeepAudioPitch(int index) {
        if (timeline == null) {
            return false;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            NvsAudioClip audioClip = audioTrack.getClipByIndex(index);
            if (audioClip != null) {
                return NvsClipExt.getKeepAudioPitch(audioClip);
            }
        }

        return false;
    }

    @Override
    public long getAudioClipOutPoint(int index) {
        if (timeline == null) {
            return -1;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            NvsAudioClip audioClip = audioTrack.getClipByIndex(index);
            if (audioClip != null) {
                return audioClip.getOutPoint();
            }
        }

        return -1;
    }

    @Override
    public double getAudioClipSpeed(int index) {
        if (timeline == null) {
            return -1;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            NvsAudioClip audioClip = audioTrack.getClipByIndex(index);
            if (audioClip != null) {
                return audioClip.getSpeed();
            }
        }

        return -1;
    }

    @Override
    public long getAudioClipTrimIn(int index) {
        if (timeline == null) {
            return -1;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            NvsAudioClip audioClip = audioTrack.getClipByIndex(index);
            if (audioClip != null) {
                return audioClip.getTrimIn();
            }
        }

        return -1;
    }

    @Override
    public long getAudioClipTrimOut(int index) {
        if (timeline == null) {
            return -1;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            NvsAudioClip audioClip = audioTrack.getClipByIndex(index);
            if (audioClip != null) {
                return audioClip.getTrimOut();
            }
        }

        return -1;
    }

    /**
     * Returns {left, right}. A missing track or clip gives {0, 0} rather than null; only a missing
     * timeline gives null.
     */
    @Override
    public float[] getAudioClipVolumeGain(int index) {
        if (timeline == null) {
            return null;
        }

        float[] leftAndRightVolumeGain = new float[2];

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            NvsAudioClip audioClip = audioTrack.getClipByIndex(index);
            if (audioClip != null) {
                NvsVolume volume = audioClip.getVolumeGain();
                if (volume != null) {
                    leftAndRightVolumeGain[0] = volume.leftVolume;
                    leftAndRightVolumeGain[1] = volume.rightVolume;
                }
            }
        }

        // Still zero-filled when the clip or its volume is missing, so {0, 0} can mean either
        // "muted" or "not found".
        return leftAndRightVolumeGain;
    }

    /**
     * -1 when there is no audio track; otherwise the track's own duration, independent of the
     * video tracks.
     */
    @Override
    public long getAudioTrackDuration() {
        if (timeline == null) {
            return -1;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            return audioTrack.getDuration();
        }

        return -1;
    }

    /**
     * Same {left, right} rule as getAudioClipVolumeGain: null only without a timeline, and {0, 0}
     * when the track or volume is missing.
     */
    @Override
    public float[] getAudioTrackVolumeGain() {
        if (timeline == null) {
            return null;
        }

        float[] leftAndRightVolumeGain = new float[2];

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            NvsVolume volume = audioTrack.getVolumeGain();
            if (volume != null) {
                leftAndRightVolumeGain[0] = volume.leftVolume;
                leftAndRightVolumeGain[1] = volume.rightVolume;
            }
        }

        return leftAndRightVolumeGain;
    }

    /**
     * Never returns null: a null list from the timeline becomes an empty list, and each Nvs
     * caption is wrapped through the shared conductor.
     */
    @Override
    public List<WBTimelineCaption> getCaptionsByTimelinePosition(long position) {
        List<NvsTimelineCaption> nvsCaptions = timeline.getCaptionsByTimelinePosition(position);
        if (nvsCaptions == null) {
            return new ArrayList<>();
        }

        List<WBTimelineCaption> captions = new ArrayList<>(nvsCaptions.size());
        for (NvsTimelineCaption nvsCaption : nvsCaptions) {
            captions.add(WBNvsCaptionConductor.getInstance().getWBCaption(nvsCaption));
        }
        return captions;
    }

    /**
     * Searches main track 1 only, so a position covered only by a background clip returns -1.
     */
    @Override
    public int getClipIndexByTimelinePosition(long clipEditPosition) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack == null) {
            return -1;
        }

        NvsClip clip = videoTrack.getClipByTimelinePosition(clipEditPosition);
        if (clip == null) {
            return -1;
        }

        return clip.getIndex();
    }

    /**
     * Compound-caption version of getCaptionsByTimelinePosition, with the same empty-list
     * fallback.
     */
    @Override
    public List<WBTimelineCompoundCaption> getCompoundCaptionsByTimelinePosition(long position) {
        List<NvsTimelineCompoundCaption> nvsCaptions = timeline.getCompoundCaptionsByTimelinePosition(position);
        if (nvsCaptions == null) {
            return new ArrayList<>();
        }

        List<WBTimelineCompoundCaption> captions = new ArrayList<>(nvsCaptions.size());
        for (NvsTimelineCompoundCaption nvsCaption : nvsCaptions) {
            captions.add(WBNvsCaptionConductor.getInstance().getWBCaption(nvsCaption));
        }
        return captions;
    }

    /**
     * Timeline length across all tracks, so audio running past the video extends it; -1 after
     * release.
     */
    @Override
    public long getDuration() {
        if (timeline == null) {
            return -1;
        }

        return timeline.getDuration();
    }

    /**
     * The caption getters below dereference timeline directly and must only be called before
     * release(). A null Nvs caption is passed to the conductor as well, and clearCaptions and
     * getAllCaptions treat a null wrapper from it as "no more captions".
     */
    @Override
    public WBTimelineCaption getFirstCaption() {
        NvsTimelineCaption nvsCaption = timeline.getFirstCaption();
        return WBNvsCaptionConductor.getInstance().getWBCaption(nvsCaption);
    }

    @Override
    public WBTimelineCompoundCaption getFirstCompoundCaption() {
        NvsTimelineCompoundCaption nvsCaption = timeline.getFirstCompoundCaption();
        return WBNvsCaptionConductor.getInstance().getWBCaption(nvsCaption);
    }

    @Override
    public WBTimelineCaption getLastCaption() {
        NvsTimelineCaption nvsCaption = timeline.getLastCaption();
        return WBNvsCaptionConductor.getInstance().getWBCaption(nvsCaption);
    }

    @Override
    public WBTimelineCompoundCaption getLastCompoundCaption() {
        NvsTimelineCompoundCaption nvsCaption = timeline.getLastCompoundCaption();
        return WBNvsCaptionConductor.getInstance().getWBCaption(nvsCaption);
    }

    /**
     * The argument must be a WBNvsTimelineCaption, and unlike getPrevCaption there is no null
     * guard.
     */
    @Override
    public WBTimelineCaption getNextCaption(WBTimelineCaption caption) {
        WBNvsTimelineCaption nvsTimelineCaption = (WBNvsTimelineCaption) caption;
        NvsTimelineCaption nvsCaption = timeline.getNextCaption(nvsTimelineCaption.getNvsTimelineCaption());
        return WBNvsCaptionConductor.getInstance().getWBCaption(nvsCaption);
    }

    /**
     * A null caption returns null before the cast, so callers can walk backwards until they get
     * null.
     */
    @Override
    public WBTimelineCaption getPrevCaption(WBTimelineCaption caption) {
        if (caption == null) {
            return null;
        }

        WBNvsTimelineCaption nvsTimelineCaption = (WBNvsTimelineCaption) caption;
        NvsTimelineCaption nvsCaption = timeline.getPrevCaption(nvsTimelineCaption.getNvsTimelineCaption());
        return WBNvsCaptionConductor.getInstance().getWBCaption(nvsCaption);
    }

    @Override
    public String getVideoClipFilePath(int index) {
        if (timeline == null) {
            return null;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.getFilePath();
            }
        }

        return null;
    }

    /**
     * The video-clip getters from here read main track 1 by index and return -1, null or false
     * when the timeline, track or clip is missing.
     */
    @Override
    public boolean getVideoClipImageMotionAnimationEnabled(int index) {
        if (timeline == null) {
            return false;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.getImageMotionAnimationEnabled();
            }
        }

        return false;
    }

    @Override
    public RectF getVideoClipImageMotionEndROI(int index) {
        if (timeline == null) {
            return null;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.getEndROI();
            }
        }

        return null;
    }

    @Override
    public int getVideoClipImageMotionMode(int index) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.getImageMotionMode();
            }
        }

        return -1;
    }

    @Override
    public RectF getVideoClipImageMotionStartROI(int index) {
        if (timeline == null) {
            return null;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.getStartROI();
            }
        }

        return null;
    }

    @Override
    public long getVideoClipInPoint(int index) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.getInPoint();
            }
        }

        return -1;
    }

    @Override
    public boolean getVideoClipKeepAudioPitch(int index) {
        if (timeline == null) {
            return false;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return NvsClipExt.getKeepAudioPitch(videoClip);
            }
        }

        return false;
    }

    @Override
    public long getVideoClipOutPoint(int index) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.getOutPoint();
            }
        }

        return -1;
    }

    /**
     * Returns {pan, scan} or null; null also covers a clip without pan-and-scan data.
     */
    @Override
    public float[] getVideoClipPanAndScan(int index) {
        if (timeline == null) {
            return null;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                NvsPanAndScan nvsPanAndScan = videoClip.getPanAndScan();
                if (nvsPanAndScan != null) {
                    return new float[]{nvsPanAndScan.pan, nvsPanAndScan.scan};
                }
            }
        }

        return null;
    }

    @Override
    public boolean getVideoClipPlayInReverse(int index) {
        if (timeline == null) {
            return false;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.getPlayInReverse();
            }
        }

        return false;
    }

    /**
     * Reads "Rotation" from the property effect. getTransform turns that effect on as it reads, so
     * merely querying a clip enables it. A missing clip returns 0, the identity rotation.
     */
    @Override
    public float getVideoClipRotation(int index) {
        NvsVideoFx transform = getTransform(index);
        if (transform != null) {
            return (float) transform.getFloatVal("Rotation");
        }
        return 0;
    }

    /**
     * Missing clips report 1, the identity scale, so callers can multiply without special-casing.
     */
    @Override
    public float getVideoClipScaleX(int index) {
        NvsVideoFx transform = getTransform(index);
        if (transform != null) {
            return (float) transform.getFloatVal("Scale X");
        }
        return 1;
    }

    @Override
    public float getVideoClipScaleY(int index) {
        NvsVideoFx transform = getTransform(index);
        if (transform != null) {
            return (float) transform.getFloatVal("Scale Y");
        }
        return 1;
    }

    /**
     * Returns {r, g, b, a} from the clip's own source background color. That value is separate
     * from the "Background Color" set by setVideoClipSourceBackgroundColor, which goes to the
     * property effect instead.
     */
    @Override
    public float[] getVideoClipSourceBackgroundColor(int index) {
        if (timeline == null) {
            return null;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                NvsColor nvsColor = videoClip.getSourceBackgroundColor();
                if (nvsColor != null) {
                    return new float[]{nvsColor.r, nvsColor.g, nvsColor.b, nvsColor.a};
                }
            }
        }

        return null;
    }

    @Override
    public int getVideoClipSourceBackgroundMode(int index) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.getSourceBackgroundMode();
            }
        }

        return -1;
    }

    @Override
    public double getVideoClipSpeed(int index) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.getSpeed();
            }
        }

        return -1;
    }

    /**
     * Returns {0, 0} when the clip is missing, so "no translation" and "not found" look alike; it
     * also enables the property effect as a side effect.
     */
    @Override
    public float[] getVideoClipTranslate(int index) {
        NvsVideoFx transform = getTransform(index);
        float translate[] = new float[2];
        if (transform != null) {
            translate[0] = (float) transform.getFloatVal("Trans X");
            translate[1] = (float) transform.getFloatVal("Trans Y");
        }
        return translate;
    }

    @Override
    public long getVideoClipTrimIn(int index) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.getTrimIn();
            }
        }

        return -1;
    }

    @Override
    public long getVideoClipTrimOut(int index) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.getTrimOut();
            }
        }

        return -1;
    }

    @Override
    public int getVideoClipType(int index) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.getVideoType();
            }
        }

        return -1;
    }

    /**
     * Returns {left, right} for a main-track clip, {0, 0} when the clip is missing, and null only
     * without a timeline.
     */
    @Override
    public float[] getVideoClipVolumeGain(int index) {
        if (timeline == null) {
            return null;
        }

        float[] leftAndRightVolumeGain = new float[2];

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                NvsVolume volume = videoClip.getVolumeGain();
                leftAndRightVolumeGain[0] = volume.leftVolume;
                leftAndRightVolumeGain[1] = volume.rightVolume;
            }
        }

        return leftAndRightVolumeGain;
    }

    @Override
    public VideoEditLogger getVideoEditLog() {
        return mVideoEditLog;
    }

    /**
     * Grabs a frame with NvsRational(1, 1) on this editor's context; retrieveFrameAtTime is the
     * variant that takes a ratio.
     */
    @Override
    public Bitmap getVideoFrameAt(long timelinePosition) {
        if (streamingContext != null && timeline != null) {
            return streamingContext.grabImageFromTimeline(timeline, timelinePosition, new NvsRational(1, 1));
        }
        return null;
    }

    /**
     * Returns {width, height} of the timeline's video resolution, after any alignment done by
     * Factory.create or setVideoResolution.
     */
    @Override
    public int[] getVideoResolution() {
        if (timeline == null) {
            return null;
        }

        NvsVideoResolution videoRes = timeline.getVideoRes();
        return videoRes == null ? null : new int[]{videoRes.imageWidth, videoRes.imageHeight};
    }

    /**
     * Takes the longer of the background and main tracks; a missing track counts as -1, so -1 is
     * returned only when both are missing.
     */
    @Override
    public long getVideoTrackDuration() {
        if (timeline == null) {
            return -1;
        }
        NvsTrack videoTrack = timeline.getVideoTrackByIndex(0);
        long duration0 = videoTrack != null ? videoTrack.getDuration() : -1;

        videoTrack = timeline.getVideoTrackByIndex(1);
        long duration1 = videoTrack != null ? videoTrack.getDuration() : -1;

        // Example: backgrounds end at 12s and main clips end at 10s, so 12s is returned even
        // though the main content is shorter.
        return Math.max(duration0, duration1);
    }

    /**
     * Track-level volume of main track 1 as {left, right}; background track 0 is not consulted.
     */
    @Override
    public float[] getVideoTrackVolumeGain() {
        if (timeline == null) {
            return null;
        }

        float[] leftAndRightVolumeGain = new float[2];

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVolume volume = videoTrack.getVolumeGain();
            if (volume != null) {
                leftAndRightVolumeGain[0] = volume.leftVolume;
                leftAndRightVolumeGain[1] = volume.rightVolume;
            }
        }

        return leftAndRightVolumeGain;
    }

    /**
     * Inserts at clipIndex on audio track 0, creating the track if needed; the returned index is
     * the one the track assigns to the new clip.
     */
    @Override
    public int insertAudioClip(int clipIndex, String path) {
        if (timeline == null) {
            return -1;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack == null) {
            audioTrack = timeline.appendAudioTrack();
        }

        if (audioTrack == null) {
            ELog.e("NvsTimeline#appendAudioTrack return null");
            return -1;
        }

        NvsClip audioClip = audioTrack.insertClip(path, clipIndex);
        if (audioClip == null) {
            ELog.e("NvsAudioClip#insertClip return null");
            return -1;
        }

        return audioClip.getIndex();
    }

    /**
     * Inserts on main track 1 and then, if any backgrounds exist, pushes the background at or
     * after the new clip's start later by the new clip's length. This keeps backgrounds aligned
     * with the main clips they belonged to. On failure -1 is returned, and moveTrack0Back ignores
     * negative indices.
     */
    @Override
    public int insertVideoClip(int clipIndex, String path) {
        int videoClipIndex = insertVideoClip(1, clipIndex, path);
        // With no backgrounds there is nothing to realign, so the track-0 lookup is skipped.
        if (getTrack0Count() == 0) {
            return videoClipIndex;
        }

        // The one-argument overload takes the track-1 index and derives both the background index
        // and the shift from it.
        moveTrack0Back(videoClipIndex);
        return videoClipIndex;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    /**
     * Moves a main-track clip only; backgrounds on track 0 are not shifted, unlike insert, remove,
     * speed and trim.
     */
    @Override
    public boolean moveClip(int clipIndex, int timelineNewPosition) {
        if (timeline == null) {
            return false;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack == null) {
            return false;
        }

        boolean result = videoTrack.moveClip(clipIndex, timelineNewPosition);
        if (!result) {
            ELog.e("NvsVideoTrack#moveClip return false");
        }
        return result;
    }

    /**
     * Builds an independent editor: a new streaming context, the timeline rebuilt in it by
     * NvsTimelineCopy, and the album duration carried over. Returns null if the context cannot be
     * made or the copy fails.
     */
    @Override
    public VideoEditor newEditor() {
        if (streamingContext == null || timeline == null) {
            return null;
        }
        NvsStreamingContext nvsSC = null;
        try {
            nvsSC = WBNvsSDK.newStreamingContext();
        } catch (WBEditException e) {
            e.printStackTrace();
            return null;
        }
        // A null copy returns null but leaves the new context nsvSC as it is.
        NvsTimeline nvsTimeline = NvsTimelineCopy.copy(timeline, nvsSC);
        if (nvsTimeline == null) {
            return null;
        }
        // Goes through the factory's private create(context, timeline), which runs the
        // constructor. The constructor appends another video track to the copied timeline.
        WBNvsVideoEditor destEditor = (WBNvsVideoEditor) WBNvsSDK.newFactory().create(nvsSC, nvsTimeline);
        destEditor.setAlbumDuration(this.getAlbumDuration());
        return destEditor;
    }

    /**
     * Export runs on its own context and a timeline built from this one, so compiling does not
     * block this editor's playback context. The export reuses this editor's log recorder so its
     * events land in the same log.
     */
    @Override
    public VideoExport newExport() {
        if (timeline == null) {
            return null;
        }
        NvsStreamingContext sc = null;
        try {
            sc = WBNvsSDK.newStreamingContext();
        } catch (WBEditException e) {
            e.printStackTrace();
            return null;
        }
        NvsTimeline timeline = NvsTimelineCopy.copy(this.timeline, sc);
        if (timeline == null) {
            return null;
        }
        WBNvsVideoExport nvsVideoExport = new WBNvsVideoExport(sc, timeline);
        // mVideoEditLog is null after release(), but the timeline check above already returns null
        // in that state.
        nvsVideoExport.setLogRecorder(mVideoEditLog.getLogRecorder());

        return nvsVideoExport;
    }

    /**
     * Same context-plus-copy pattern as newExport, but the copied timeline is used as it is,
     * without a null check.
     */
    @Override
    public VideoEditFrameRetriever newFrameRetriever() {
        if (timeline == null) {
            return null;
        }
        NvsStreamingContext sc = null;
        try {
            sc = WBNvsSDK.newStreamingContext();
        } catch (WBEditException e) {
            e.printStackTrace();
            return null;
        }
        NvsTimeline timeline = NvsTimelineCopy.copy(this.timeline, sc);

        WBNvsVideoEditFrameRetriever nvsVideoEditFrameRetriever = new WBNvsVideoEditFrameRetriever(sc, timeline);

        return nvsVideoEditFrameRetriever;
    }

    /**
     * Lazily created and cached. It shares this editor's context and timeline, so edits are
     * visible to playback without rebuilding the player.
     */
    @Override
    public VideoEditPlayer player() {
        if (streamingContext != null && timeline != null) {
            if (player == null) {
                player = new WBNvsVideoEditPlayer(streamingContext, timeline);
                player.setLogRecorder(mVideoEditLog.getLogRecorder());
            }

            return player;
        }
        return null;
    }

    /**
     * Returns an empty string rather than null when the editor is unusable; otherwise the SDK's
     * result from registering the font file.
     */
    @Override
    public String registerFontByFilePath(String fontFilePath) {
        if (streamingContext != null && timeline != null) {
            return streamingContext.registerFontByFilePath(fontFilePath);
        }
        return "";
    }

    /**
     * Teardown order matters: the logs are reported first while the logger still exists, then the
     * player and fx manager are released while the context is still alive. Only after that is the
     * context destroyed and each reference cleared. Calling it a second time skips the log, player
     * and fx steps because those fields are already null.
     */
    @Override
    public void release() {
        ELog.i("WBNvsVideoEditor release...");
        if (mErrorLogCallback != null) {
            // This is the only place the error-log callback is invoked.
            mErrorLogCallback.onOutputLog(mVideoEditLog.haveError(), mVideoEditLog.getRecorderLog(), mVideoEditLog.getTimelineLog());
        }

        if (player != null) {
            player.release();
            player = null;
        }

        if (fxManager != null) {
            fxManager.release();
            fxManager = null;
        }

        // The timeline is passed along so WBNvsSDK can dispose of it with its context.
        WBNvsSDK.destroyStreamingContext(streamingContext, timeline);
        // The conductor is a singleton, so this clears its cached caption wrappers for every
        // editor, not just this one.
        WBNvsCaptionConductor.getInstance().clear();
        streamingContext = null;
        timeline = null;
        mAssetPackageManager = null;
        mVideoEditLog = null;

        // isReleased() reads this flag; it is set even if an earlier step in this method did not
        // run.
        released = true;
    }

    /**
     * Returns false when there is no audio track, as well as when removal fails.
     */
    @Override
    public boolean removeAllAudioClips() {
        if (timeline == null) {
            return false;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack == null) {
            return false;
        }

        boolean result = audioTrack.removeAllClips();
        if (!result) {
            ELog.e("NvsAudioTrack#removeAllClips return false");
        }
        return result;
    }

    /**
     * Clears backgrounds on track 0 as well, so no background is left without its main clip. The
     * result reflects only track 1.
     */
    @Override
    public boolean removeAllVideoClips() {
        if (timeline == null) {
            return false;
        }

        // Any failure on track 0 is ignored and not logged.
        NvsTrack track = timeline.getVideoTrackByIndex(0);
        if (track != null) {
            track.removeAllClips();
        }

        track = timeline.getVideoTrackByIndex(1);
        if (track == null) {
            return false;
        }

        return track.removeAllClips();
    }

    /**
     * Rejects indices at or past the clip count before calling the SDK; negative indices are
     * passed through to removeClip.
     */
    @Override
    public boolean removeAudioClip(int clipIndex) {
        if (timeline == null) {
            return false;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack == null) {
            return false;
        }
        int clipCount = audioTrack.getClipCount();
        if (clipCount <= clipIndex) {
            return false;
        }
        boolean result = audioTrack.removeClip(clipIndex, false);
        if (!result) {
            ELog.e("NvsAudioTrack#removeClip return false");
        }
        return result;
    }

    /**
     * Removes audio track 0 itself. The next add, append or insert call appends a fresh track.
     */
    @Override
    public boolean removeAudioTrack() {
        if (timeline == null) {
            return false;
        }

        boolean result = timeline.removeAudioTrack(0);
        if (!result) {
            ELog.e("NvsTimeline#removeAudioTrack return false");
        }
        return result;
    }

    /**
     * Returns the conductor's wrapper for whatever the timeline's removeCaption returns;
     * clearCaptions continues its loop from that value.
     */
    @Override
    public WBTimelineCaption removeCaption(WBTimelineCaption caption) {
        WBNvsTimelineCaption nvsTimelineCaption = (WBNvsTimelineCaption) caption;
        NvsTimelineCaption nvsCaption = timeline.removeCaption(nvsTimelineCaption.getNvsTimelineCaption());
        return WBNvsCaptionConductor.getInstance().getWBCaption(nvsCaption);
    }

    @Override
    public WBTimelineCompoundCaption removeCompoundCaption(WBTimelineCompoundCaption caption) {
        WBNvsTimelineCompoundCaption nvsTimelineCaption = (WBNvsTimelineCompoundCaption) caption;
        NvsTimelineCompoundCaption nvsCaption = timeline.removeCompoundCaption(nvsTimelineCaption.getNvsTimelineCaption());
        return WBNvsCaptionConductor.getInstance().getWBCaption(nvsCaption);
    }

    /**
     * Removes a main clip and then keeps track 0 aligned: the background now found at clipIndex's
     * position is removed, or, if none is found, the next background is pulled earlier by the
     * removed clip's length.
     */
    @Override
    public boolean removeVideoClip(int clipIndex) {
        // The length must be read before removal, because afterwards clipIndex refers to the clip
        // that followed the removed one.
        long removedDuration = getClipDuration(1, clipIndex);
        boolean result = removeVideoClip(1, clipIndex);
        if (result) {
            // The lookup uses the clip now at clipIndex. If the removed clip was the last one
            // there is no clip at that index, so both this lookup and the forced one return -1 and
            // the helper does nothing.
            int track0ClipIndex = getTrack0ClipIndex(clipIndex);
            if (track0ClipIndex < 0) {
                // Example: a 3s main clip with no background under it is removed, and the next
                // background, starting at 8s, is moved to 5s.
                moveTrack0Forward(getTrack0ClipIndexForce(clipIndex), removedDuration);
            } else {
                // A background found at the position is removed through the same count-checked
                // path, with no extra shift.
                removeVideoClip(0, track0ClipIndex);
            }
        }
        return result;
    }

    /**
     * Removes the background found by getTrack0ClipIndex, passing true as the removal flag, unlike
     * the other removals on this class, which pass false.
     */
    @Override
    public void removeVideoClipBackgroundImage(int track1ClipIndex) {
        if (timeline == null) {
            return;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        if (videoTrack == null) {
            return;
        }
        int clipIndex = getTrack0ClipIndex(track1ClipIndex);

        videoTrack.removeClip(clipIndex, true);
    }

    /**
     * Removes video track 1, the main track; background track 0 stays.
     */
    @Override
    public boolean removeVideoTrack() {
        if (timeline == null) {
            return false;
        }

        boolean result = timeline.removeVideoTrack(1);
        if (!result) {
            ELog.e("NvsTimeline#removeVideoTrack return false");
        }
        return result;
    }

    /**
     * Uses this editor's context and timeline directly without a null check, so it must be called
     * before release(); aspectRatio must not be null.
     */
    @Override
    public Bitmap retrieveFrameAtTime(long timeUs, EditorRational aspectRatio) {
        NvsRational nvsRational = new NvsRational(aspectRatio.num, aspectRatio.den);
        return streamingContext.grabImageFromTimeline(timeline, timeUs, nvsRational, 0);
    }

    /**
     * Package-private: set only by the factory and by newEditor().
     */
    void setAlbumDuration(long albumDuration) {
        this.mAlbumDuration = albumDuration;
    }

    /**
     * Changes speed on the audio clip but, unlike the video path, does not record keepPitch
     * through NvsClipExt.
     */
    @Override
    public boolean setAudioClipSpeed(int index, double speed, boolean keepPitch) {
        if (timeline == null) {
            return false;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            NvsClip audioClip = audioTrack.getClipByIndex(index);
            if (audioClip != null) {
                audioClip.changeSpeed(speed, keepPitch);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the trim-in value reported by changeTrimInPoint, or -1 when there is no timeline,
     * track or clip.
     */
    @Override
    public long setAudioClipTrimIn(int index, long trimIn) {
        if (timeline == null) {
            return -1;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            NvsClip audioClip = audioTrack.getClipByIndex(index);
            if (audioClip != null) {
                return audioClip.changeTrimInPoint(trimIn, true);
            }
        }

        return -1;
    }

    @Override
    public long setAudioClipTrimOut(int index, long trimOut) {
        if (timeline == null) {
            return -1;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            NvsClip audioClip = audioTrack.getClipByIndex(index);
            if (audioClip != null) {
                return audioClip.changeTrimOutPoint(trimOut, true);
            }
        }

        return -1;
    }

    @Override
    public boolean setAudioClipVolumeGain(int index, float leftVolumeGain, float rightVolumeGain) {
        if (timeline == null) {
            return false;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            NvsClip audioClip = audioTrack.getClipByIndex(index);
            if (audioClip != null) {
                audioClip.setVolumeGain(leftVolumeGain, rightVolumeGain);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setAudioTrackVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        if (timeline == null) {
            return false;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            audioTrack.setVolumeGain(leftVolumeGain, rightVolumeGain);
            return true;
        }

        return false;
    }

    /**
     * Stored for the next compile events; see compileTimeline.
     */
    @Override
    public void setCompileCallback(VideoExport.Callback callback) {
        mCompileCallback = callback;
    }

    @Override
    public void setErrorLogCallback(VideoEditLogger.ErrorLogCallback callback) {
        mErrorLogCallback = callback;
    }

    /**
     * Replaces the background of the main clip at track1ClipIndex with an image clip covering
     * exactly the main clip's span on track 0. The main clip must exist, because its in point is
     * read without a null check.
     */
    @Override
    public void setVideoClipBackgroundImage(int track1ClipIndex, String fileName) {
        if (timeline == null) {
            return;
        }
        NvsVideoTrack videoTrack0 = timeline.getVideoTrackByIndex(0);
        NvsVideoTrack videoTrack1 = timeline.getVideoTrackByIndex(1);
        if (videoTrack0 == null || videoTrack1 == null) {
            return;
        }
        //查看之前是否添加过
        NvsVideoClip track1Clip = videoTrack1.getClipByIndex(track1ClipIndex);
        // Any background already covering the main clip's start is removed first, so two
        // backgrounds never cover the same main clip.
        NvsVideoClip track0Clip = videoTrack0.getClipByTimelinePosition(track1Clip.getInPoint());
        if (track0Clip != null) {
            videoTrack0.removeClip(track0Clip.getIndex(), true);
        }
        long duration = track1Clip.getOutPoint() - track1Clip.getInPoint();
        // The clip starts at the main clip's in point and is trimmed from 0 to the main clip's
        // length. Example: a main clip spanning 4s–7s gets a background spanning 4s–7s.
        NvsVideoClip videoClip = videoTrack0.addClip(fileName, track1Clip.getInPoint(), 0, duration);
        if (videoClip == null) {
            ELog.e("NvsVideoTrack#addClip return null");
            return;
        }
        // Motion animation is switched off and image motion mode 2 is set on every background
        // added here.
        videoClip.setImageMotionAnimationEnabled(false);
        videoClip.setImageMotionMode(2);
    }

    @Override
    public void setVideoClipImageMotionAnimationEnabled(int index, boolean enable) {
        if (timeline == null) {
            return;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                videoClip.setImageMotionAnimationEnabled(enable);
            }
        }
    }

    @Override
    public void setVideoClipImageMotionMode(int index, int mode) {
        if (timeline == null) {
            return;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                videoClip.setImageMotionMode(mode);
            }
        }
    }

    @Override
    public void setVideoClipImageMotionROI(int index, RectF startROI, RectF endROI) {
        if (timeline == null) {
            return;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                videoClip.setImageMotionROI(startROI, endROI);
            }
        }
    }

    @Override
    public void setVideoClipPanAndScan(int index, float pan, float scan) {
        if (timeline == null) {
            return;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                videoClip.setPanAndScan(pan, scan);
            }
        }
    }

    @Override
    public void setVideoClipPlayInReverse(int index, boolean reverse) {
        if (timeline == null) {
            return;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                videoClip.setPlayInReverse(reverse);
            }
        }
    }

    /**
     * The integer-degree overload sets the clip's extra video rotation on track 1. The float
     * overload instead writes "Rotation" on the property effect, so the two values are
     * independent, and getVideoClipRotation reads only the float one.
     */
    @Override
    public boolean setVideoClipRotation(int index, int degrees) {
        return setVideoClipRotation(1, index, degrees);
    }

    /**
     * Uses timeline without a null check, unlike most setters, so it must be called before
     * release().
     */
    @Override
    public void setVideoClipRotation(int index, float degrees) {
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                NvsVideoFx transform2DFx = getTransform(videoClip);
                if (transform2DFx != null) {
                    transform2DFx.setFloatVal("Rotation", degrees);
                }
            }
        }
    }

    @Override
    public void setVideoClipScale(int index, float scaleX, float scaleY) {
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                NvsVideoFx transform2DFx = getTransform(videoClip);
                if (transform2DFx != null) {
                    transform2DFx.setFloatVal("Scale X", scaleX);
                    transform2DFx.setFloatVal("Scale Y", scaleY);
                }
            }
        }
    }

    /**
     * Switches the property effect's background mode to "Blur" and sets the radius; a later color
     * call replaces the mode with "Color Solid".
     */
    @Override
    public void setVideoClipSourceBackgroundBlur(int index, float blurStrength) {
        if (timeline == null) {
            return;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                videoClip.enablePropertyVideoFx(true);
                NvsVideoFx nvsFx = videoClip.getPropertyVideoFx();
                nvsFx.setMenuVal("Background Mode", "Blur");
                nvsFx.setFloatVal("Background Blur Radius", blurStrength);
            }
        }
    }

    @Override
    public void setVideoClipSourceBackgroundColor(int index, float red, float green, float blue, float alpha) {
        if (timeline == null) {
            return;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                videoClip.enablePropertyVideoFx(true);
                NvsVideoFx nvsFx = videoClip.getPropertyVideoFx();
                nvsFx.setMenuVal("Background Mode", "Color Solid");
                nvsFx.setColorVal("Background Color", new NvsColor(red, green, blue, alpha));
            }
        }
    }

    /**
     * Turns the property effect off before setting the clip's own background mode. That same
     * effect holds rotation, scale, translation, blur and color, so those stop applying until a
     * getTransform-based call turns it back on.
     */
    @Override
    public void setVideoClipSourceBackgroundMode(int index, int blendMode) {
        if (timeline == null) {
            return;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                videoClip.enablePropertyVideoFx(false);
                videoClip.setSourceBackgroundMode(blendMode);
            }
        }
    }

    /**
     * Changes a main clip's speed and shifts the background after its own background by the change
     * in length. Returns false if the clip is missing or the speed change fails.
     */
    @Override
    public boolean setVideoClipSpeed(int index, double speed, boolean keepPitch) {
        NvsVideoClip videoClip = getVideoClip(1, index);
        if (videoClip == null) {
            return false;
        }
        // Lengths are taken from the clip's in and out points before and after the change, so the
        // shift is whatever the SDK actually applied.
        long oldDuration = videoClip.getOutPoint() - videoClip.getInPoint();
        boolean result = setVideoClipSpeed(1, index, speed, keepPitch);
        if (!result) {
            return false;
        }
        long newDuration = videoClip.getOutPoint() - videoClip.getInPoint();
        // Example: a 4s clip set to speed 2 becomes 2s long, so delta is -2s; doubling the length
        // of a 2s clip instead gives +2s.
        long delta = newDuration - oldDuration;

        int track0ClipIndex = getTrack0ClipIndex(index);
        if (track0ClipIndex >= 0) {
            // The two-argument moveTrack0Back adds delta to that background's in point, so a
            // negative delta moves it earlier. The background under the changed clip keeps its own
            // length, and a zero delta moves nothing.
            moveTrack0Back(track0ClipIndex + 1, delta);
        }
        return true;
    }

    @Override
    public void setVideoClipTranslate(int index, float translateX, float translateY) {
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                NvsVideoFx transform2DFx = getTransform(videoClip);
                if (transform2DFx != null) {
                    transform2DFx.setFloatVal("Trans X", translateX);
                    transform2DFx.setFloatVal("Trans Y", translateY);
                }
            }
        }
    }

    /**
     * Trims a main clip's start and keeps track 0 aligned. If a background covers the clip, it
     * gets the same trim-in; otherwise the next background shifts by how much the trim-in moved.
     * Returns the trim-in reported by the SDK.
     */
    @Override
    public long setVideoClipTrimIn(int index, long trimIn) {
        NvsVideoClip videoClip = getVideoClip(1, index);
        // A missing clip gives an old trim-in of 0.
        long oldTrimIn = videoClip != null ? videoClip.getTrimIn() : 0;
        long result = setVideoClipTrimIn(1, index, trimIn);

        // The lookup runs after the trim, using the clip's in point at that moment.
        int track0ClipIndex = getTrack0ClipIndex(index);
        if (track0ClipIndex < 0) {
            int forcedTrack0ClipIndex = getTrack0ClipIndexForce(index);
            // The shift is new trim-in minus old trim-in. Trimming from 1s to 3s gives +2s, which
            // moveTrack0 applies by moving the background 2s earlier; trimming back out to 0s
            // gives -3s and moves it 3s later.
            moveTrack0(forcedTrack0ClipIndex, result - oldTrimIn);
        } else {
            // The requested trimIn is passed to the background as it is, not the SDK-adjusted
            // result.
            setVideoClipTrimIn(0, track0ClipIndex, trimIn);
        }

        return result;
    }

    /**
     * Mirror of setVideoClipTrimIn for the end of the clip; returns the trim-out reported by the
     * SDK.
     */
    @Override
    public long setVideoClipTrimOut(int index, long trimOut) {
        NvsVideoClip videoClip = getVideoClip(1, index);
        long oldTrimOut = videoClip != null ? videoClip.getTrimOut() : 0;
        long result = setVideoClipTrimOut(1, index, trimOut);

        int track0ClipIndex = getTrack0ClipIndex(index);
        if (track0ClipIndex < 0) {
            int forcedTrack0ClipIndex = getTrack0ClipIndexForce(index);
            // Here the shift is old minus new: trimming out from 5s to 4s gives +1s and pulls the
            // next background 1s earlier, while extending to 6s gives -1s and pushes it 1s later.
            moveTrack0(forcedTrack0ClipIndex, oldTrimOut - result);
        } else {
            setVideoClipTrimOut(0, track0ClipIndex, trimOut);
        }

        return result;
    }

    @Override
    public boolean setVideoClipVolumeGain(int index, float leftVolumeGain, float rightVolumeGain) {
        if (timeline == null) {
            return false;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                videoClip.setVolumeGain(leftVolumeGain, rightVolumeGain);
                return true;
            }
        }

        return false;
    }

    /**
     * Logs the requested size at error level on every call and again with both values if the
     * timeline rejects it; no alignment is applied here, unlike in Factory.create.
     */
    @Override
    public boolean setVideoResolution(int width, int height) {
        if (timeline == null) {
            return false;
        }

        ELog.e("changeVideoSize width = " + width + " height = " + height);
        boolean result = timeline.changeVideoSize(width, height);
        if (!result) {
            ELog.e("NvsTimeline#changeVideoSize return false", width, height);
        }
        return result;
    }

    @Override
    public boolean setVideoTrackVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        if (timeline == null) {
            return false;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack != null) {
            videoTrack.setVolumeGain(leftVolumeGain, rightVolumeGain);
            return true;
        }

        return false;
    }

    /**
     * The record stored by addWatermark is updated only after the timeline accepts the change.
     * When no record exists, false is returned even though the timeline's opacity has already
     * changed.
     */
    @Override
    public boolean setWatermarkOpacity(float opacity) {
        if (streamingContext != null && timeline != null) {
            boolean result = this.timeline.setWatermarkOpacity(opacity);
            if (result) {
                WBNvsWatermark watermark = NvsTimelineExt.getWatermark(this.timeline);
                if (watermark == null) {
                    return false;
                }
                watermark.opacity = opacity;
            }
            return result;
        }
        return false;
    }

    @Override
    public int videoClipCount() {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack == null) {
            return -1;
        }

        return videoTrack.getClipCount();
    }

    /**
     * The style package id may be null, as the three-argument overload passes; the returned
     * wrapper comes from the shared conductor.
     */
    @Override
    public WBTimelineCaption addCaption(String text, long inPoint, long outPoint, String captionStylePackageId) {
        NvsTimelineCaption nvsCaption = timeline.addCaption(text, inPoint, outPoint, captionStylePackageId);
        return WBNvsCaptionConductor.getInstance().getWBCaption(nvsCaption);
    }

    /**
     * Adds a clip at a timeline position on the given track. If the track is missing, one track is
     * appended, and its index is the current track count, not necessarily trackIndex. With only
     * track 0 present, asking for track 1 appends index 1 as intended.
     */
    @Override
    protected int addVideoClip(int trackIndex, String path, long timelinePosition) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(trackIndex);
        if (videoTrack == null) {
            videoTrack = timeline.appendVideoTrack();
        }

        if (videoTrack == null) {
            ELog.e("NvsTimeline#appendVideoTrack return null");
            return -1;
        }

        NvsClip videoClip = videoTrack.addClip(path, timelinePosition);
        if (videoClip == null) {
            ELog.e("NvsVideoTrack#addClip return null");
            return -1;
        }

        return videoClip.getIndex();
    }

    /**
     * Validates only that index is non-negative; the track index is passed to getVideoTrackByIndex
     * as given.
     */
    @Override
    protected boolean setVideoClipRotation(int videoTrackIndex, int index, int degree) {
        if (timeline == null || index < 0) {
            return false;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(videoTrackIndex);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                videoClip.setExtraVideoRotation(degree);
                return true;
            }
        }

        return false;
    }

    /**
     * Inserts by clip index on the given track, appending a track if it is missing, with the same
     * index caveat as addVideoClip.
     */
    @Override
    protected int insertVideoClip(int trackIndex, int clipIndex, String path) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(trackIndex);
        if (videoTrack == null) {
            videoTrack = timeline.appendVideoTrack();
        }

        if (videoTrack == null) {
            ELog.e("NvsTimeline#appendVideoTrack return null");
            return -1;
        }

        NvsClip videoClip = videoTrack.insertClip(path, clipIndex);
        if (videoClip == null) {
            ELog.e("NvsVideoTrack#insertClip return null");
            return -1;
        }

        return videoClip.getIndex();
    }

    /**
     * Moves one background later by duration, or earlier when duration is negative. Takes a
     * track-0 clip index; a negative index or zero duration does nothing.
     */
    private void moveTrack0Back(int track0ClipIndex, long duration) {
        if (timeline == null || track0ClipIndex < 0 || duration == 0) {
            return;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        if (videoTrack == null) {
            return;
        }
        ELog.i("moveTrack0Back: track0ClipIndex = " + track0ClipIndex + " duration = " + duration);
        NvsVideoClip clip = videoTrack.getClipByIndex(track0ClipIndex);
        if (clip == null) {
            return;
        }

        // The new in point is the clip's current in point plus duration. Example: a background at
        // 6s with duration 3s goes to 9s. The result is only logged, so a failed move is not
        // reported to the caller.
        boolean result = videoTrack.moveClip(track0ClipIndex, clip.getInPoint() + duration, false, true);
        ELog.i("moveTrack0Back: moveClip = " + result);
    }

    /**
     * Moves one background earlier by duration, by subtracting it from the clip's in point; a
     * negative index or zero duration does nothing.
     */
    private void moveTrack0Forward(int track0ClipIndex, long duration) {
        if (timeline == null || track0ClipIndex < 0 || duration == 0) {
            return;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        if (videoTrack == null) {
            return;
        }
        ELog.i("moveTrack0Forward: track0ClipIndex = " + track0ClipIndex + " duration = " + duration);
        NvsVideoClip clip = videoTrack.getClipByIndex(track0ClipIndex);
        if (clip == null) {
            return;
        }

        // Example: a background at 8s with duration 3s goes to 5s. The last flag is false here and
        // true in moveTrack0Back, and nothing checks the result of the move.
        videoTrack.moveClip(track0ClipIndex, clip.getInPoint() - duration, false, false);
    }

    /**
     * Compound-caption chain step; the argument must be a WBNvsTimelineCompoundCaption and must
     * not be null.
     */
    @Override
    public WBTimelineCompoundCaption getNextCaption(WBTimelineCompoundCaption caption) {
        WBNvsTimelineCompoundCaption nvsTimelineCompoundCaption = (WBNvsTimelineCompoundCaption) caption;
        NvsTimelineCompoundCaption nvsCaption = timeline.getNextCaption(nvsTimelineCompoundCaption.getNvsTimelineCaption());
        return WBNvsCaptionConductor.getInstance().getWBCaption(nvsCaption);
    }

    @Override
    public WBTimelineCompoundCaption getPrevCaption(WBTimelineCompoundCaption caption) {
        WBNvsTimelineCompoundCaption nvsTimelineCompoundCaption = (WBNvsTimelineCompoundCaption) caption;
        NvsTimelineCompoundCaption nvsCaption = timeline.getPrevCaption(nvsTimelineCompoundCaption.getNvsTimelineCaption());
        return WBNvsCaptionConductor.getInstance().getWBCaption(nvsCaption);
    }

    /**
     * Passes both flags through to the main track's moveClip; background clips are not realigned
     * by this call.
     */
    @Override
    public boolean moveClip(int clipIndex, long timelineNewPosition, boolean changeInOutPoint, boolean keepVideoClipStartTime) {
        if (timeline == null) {
            return false;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack == null) {
            return false;
        }

        boolean result = videoTrack.moveClip(clipIndex, timelineNewPosition, changeInOutPoint, keepVideoClipStartTime);
        if (!result) {
            ELog.e("NvsVideoTrack#moveClip return false");
        }
        return result;
    }

    /**
     * Rejects indices at or past the track's clip count, then removes with false as the second
     * argument. A failed removal is logged and returned as false.
     */
    @Override
    protected boolean removeVideoClip(int trackIndex, int clipIndex) {
        if (timeline == null) {
            return false;
        }

        NvsTrack track = timeline.getVideoTrackByIndex(trackIndex);
        if (track == null) {
            return false;
        }
        int clipCount = track.getClipCount();
        // Guards the upper bound only; a negative clipIndex reaches removeClip.
        if (clipCount <= clipIndex) {
            return false;
        }
        boolean result = track.removeClip(clipIndex, false);
        if (!result) {
            ELog.e("NvsVideoTrack#removeClip return false");
        }
        return result;
    }

    /**
     * Clears one track by index; removeAllVideoClips() calls the track directly instead of going
     * through this.
     */
    @Override
    protected boolean removeAllVideoClips(int trackIndex) {
        if (timeline == null) {
            return false;
        }

        NvsTrack track = timeline.getVideoTrackByIndex(trackIndex);
        if (track == null) {
            return false;
        }

        boolean result = track.removeAllClips();
        if (!result) {
            ELog.e("NvsVideoTrack#removeAllClips return false");
        }
        return result;
    }

    /**
     * Records keepPitch through NvsClipExt after the speed change so getVideoClipKeepAudioPitch
     * can report it; the audio path does not do this.
     */
    @Override
    protected boolean setVideoClipSpeed(int videoTrackIndex, int index, double speed, boolean keepPitch) {
        if (timeline == null || index < 0) {
            return false;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(videoTrackIndex);
        if (videoTrack != null) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                videoClip.changeSpeed(speed, keepPitch);
                // Stored after changeSpeed, so the record holds the pitch choice of the last
                // successful call on this clip.
                NvsClipExt.setKeepAudioPitch(videoClip, keepPitch);
                return true;
            }
        }

        return false;
    }

    /**
     * Adds an audio clip trimmed from inPoint to outPoint of the source at timelinePosition,
     * creating audio track 0 on demand.
     */
    @Override
    public int addAudioClip(String path, long timelinePosition, long inPoint, long outPoint) {
        if (timeline == null) {
            return -1;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack == null) {
            audioTrack = timeline.appendAudioTrack();
        }

        if (audioTrack == null) {
            ELog.e("NvsTimeline#appendAudioTrack return null");
            return -1;
        }

        NvsClip audioClip = audioTrack.addClip(path, timelinePosition, inPoint, outPoint);
        if (audioClip == null) {
            ELog.e("NvsAudioTrack#addClip return null");
            return -1;
        }

        return audioClip.getIndex();
    }

    /**
     * Appends a trimmed audio clip; returns its index or -1.
     */
    @Override
    public int appendAudioClip(String path, long trimIn, long trimOut) {
        if (timeline == null) {
            return -1;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack == null) {
            audioTrack = timeline.appendAudioTrack();
        }

        if (audioTrack == null) {
            ELog.e("NvsTimeline#appendAudioTrack return null");
            return -1;
        }

        NvsClip audioClip = audioTrack.appendClip(path, trimIn, trimOut);
        if (audioClip == null) {
            ELog.e("NvsAudioTrack#insertClip return null");
            return -1;
        }

        return audioClip.getIndex();
    }

    /**
     * Appends a trimmed clip to main track 1 without touching backgrounds, unlike insertVideoClip.
     */
    @Override
    public int appendVideoClip(String path, long trimIn, long trimOut) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(1);
        if (videoTrack == null) {
            videoTrack = timeline.appendVideoTrack();
        }

        if (videoTrack == null) {
            ELog.e("NvsTimeline#appendVideoTrack return null");
            return -1;
        }

        NvsClip videoClip = videoTrack.appendClip(path, trimIn, trimOut);
        if (videoClip == null) {
            ELog.e("NvsVideoTrack#appendClip return null");
            return -1;
        }

        return videoClip.getIndex();
    }

    /**
     * The SDK call takes the trim points before the clip index, in the reverse order of this
     * method's parameters.
     */
    @Override
    public int insertAudioClip(int clipIndex, String path, long inPoint, long outPoint) {
        if (timeline == null) {
            return -1;
        }

        NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(0);
        if (audioTrack == null) {
            audioTrack = timeline.appendAudioTrack();
        }

        if (audioTrack == null) {
            ELog.e("NvsTimeline#appendAudioTrack return null");
            return -1;
        }

        NvsClip audioClip = audioTrack.insertClip(path, inPoint, outPoint, clipIndex);
        if (audioClip == null) {
            ELog.e("NvsAudioClip#insertClip return null");
            return -1;
        }

        return audioClip.getIndex();
    }

    /**
     * Shared by the public trim-in and by background syncing on track 0; returns
     * changeTrimInPoint's value or -1.
     */
    @Override
    protected long setVideoClipTrimIn(int videoTrackIndex, int index, long trimIn) {
        if (timeline == null || index < 0) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(videoTrackIndex);
        if (videoTrack != null) {
            NvsClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.changeTrimInPoint(trimIn, true);
            }
        }

        return -1;
    }

    /**
     * Trim-out counterpart, used the same way for tracks 0 and 1.
     */
    @Override
    protected long setVideoClipTrimOut(int videoTrackIndex, int index, long trimOut) {
        if (timeline == null || index < 0) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(videoTrackIndex);
        if (videoTrack != null) {
            NvsClip videoClip = videoTrack.getClipByIndex(index);
            if (videoClip != null) {
                return videoClip.changeTrimOutPoint(trimOut, true);
            }
        }

        return -1;
    }

    /**
     * Adds a trimmed clip to main track 1 at a timeline position; backgrounds are not adjusted.
     */
    @Override
    public int addVideoClip(String path, long timelinePosition, long trimIn, long trimOut) {
        return addVideoClip(1, path, timelinePosition, trimIn, trimOut);
    }

    /**
     * Same as the three-argument addVideoClip, but with source trim points passed to the SDK.
     */
    @Override
    protected int addVideoClip(int trackIndex, String path, long timelinePosition, long inPoint, long outPoint) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(trackIndex);
        if (videoTrack == null) {
            videoTrack = timeline.appendVideoTrack();
        }

        if (videoTrack == null) {
            ELog.e("NvsTimeline#appendVideoTrack return null");
            return -1;
        }

        NvsClip videoClip = videoTrack.addClip(path, timelinePosition, inPoint, outPoint);
        if (videoClip == null) {
            ELog.e("NvsVideoTrack#addClip return null");
            return -1;
        }

        return videoClip.getIndex();
    }

    /**
     * Trimmed-insert variant of insertVideoClip: it inserts on track 1 and then pushes the
     * following background later by the new clip's length.
     */
    @Override
    public int insertVideoClip(int clipIndex, String path, long trimIn, long trimOut) {
        int videoClipIndex = insertVideoClip(1, clipIndex, path, trimIn, trimOut);
        if (getTrack0Count() == 0) {
            return videoClipIndex;
        }

        moveTrack0Back(videoClipIndex);
        return videoClipIndex;
    }

    /**
     * The SDK call again takes the trim points before the clip index.
     */
    @Override
    protected int insertVideoClip(int trackIndex, int clipIndex, String path, long inPoint, long outPoint) {
        if (timeline == null) {
            return -1;
        }

        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(trackIndex);
        if (videoTrack == null) {
            videoTrack = timeline.appendVideoTrack();
        }

        if (videoTrack == null) {
            ELog.e("NvsTimeline#appendVideoTrack return null");
            return -1;
        }

        NvsClip videoClip = videoTrack.insertClip(path, inPoint, outPoint, clipIndex);
        if (videoClip == null) {
            ELog.e("NvsVideoTrack#insertClip return null");
            return -1;
        }

        return videoClip.getIndex();
    }

    /**
     * Builds editors over a new or global streaming context; the constructor is package-private,
     * so instances come from WBNvsSDK.
     */
    public static class Factory implements VideoEditor.Factory {
        Factory() {}

        /**
         * Builds an empty editor at 30 fps, 44100 Hz stereo, with square pixels. Non-positive
         * sizes throw IllegalArgumentException instead of WBEditException.
         */
        @Override
        public VideoEditor create(int width, int height) throws WBEditException {
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("illegal width or height: " + width + ", " + height);
            }

            // Widths that are not a multiple of 4 and heights that are not a multiple of 2 are
            // replaced by Utils.align's result and logged as warnings instead of being rejected.
            if (width % 4 != 0) {
                ELog.w("画幅的宽度须是 4 的倍数，现在 width = " + width + "请检查您的参数");
                width = Utils.align(width, 4);
                ELog.w("修正后的宽度: width =  " + width);
            }
            if (height % 2 != 0) {
                ELog.w("画幅的高度须是 2 的倍数，现在  height = " + height + ",请检查您的参数");
                height = Utils.align(height, 2);
                ELog.w("修正后的高度: height =  " + height);
            }

            NvsVideoResolution videoEditRes = new NvsVideoResolution();
            videoEditRes.imageWidth = width;
            videoEditRes.imageHeight = height;
            videoEditRes.imagePAR = new NvsRational(1, 1);
            NvsRational videoFps = new NvsRational(30, 1);
            NvsAudioResolution audioEditRes = new NvsAudioResolution();
            audioEditRes.sampleRate = 44100;
            audioEditRes.channelCount = 2;
            NvsStreamingContext streamingContext = null;
            streamingContext = WBNvsSDK.newStreamingContext();
            NvsTimeline timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
            // On failure the new context is destroyed before throwing code 100, so nothing is left
            // allocated.
            if (timeline == null) {
                WBNvsSDK.destroyStreamingContext(streamingContext, null);
                throw new WBEditException(100, "NvsStreamingContext#createTimeline return null");
            }
            return new WBNvsVideoEditor(streamingContext, timeline);
        }

        /**
         * Validates the package directory in order: null path (200), missing (201), not a
         * directory (202), empty (203), no .msphotoalbum file (204), no .lic file (205). Only then
         * does it create a context and an album timeline.
         */
        @Override
        public VideoEditor createPhotoAlbum(String packagePath, List<String> mediaFilePathList) throws WBEditException {
            if (packagePath == null) {
                throw new WBEditException(200, "packagePath is null!");
            }

            File packageFile = new File(packagePath);
            if (!packageFile.exists()) {
                throw new WBEditException(201, "packagePath is not exists!" + packagePath);
            }

            if (!packageFile.isDirectory()) {
                throw new WBEditException(202, "packagePath is not a directory!" + packagePath);
            }

            File[] listFiles = packageFile.listFiles();
            if (listFiles == null || listFiles.length <= 0) {
                throw new WBEditException(203, "packagePath is an empty folder! " + packagePath);
            }

            // Both files are looked up among the directory's direct children only.
            File photoAlbumFile = Utils.findFileWithSuffix(listFiles, ".msphotoalbum");
            File licFile = Utils.findFileWithSuffix(listFiles, ".lic");

            if (photoAlbumFile == null) {
                throw new WBEditException(204, "Can't find .msphotoalbum file! " + packagePath);
            }

            if (licFile == null || !licFile.exists()) {
                throw new WBEditException(205, "Can't find .lic file! " + packagePath);
            }

            NvsStreamingContext streamingContext = WBNvsSDK.newStreamingContext();

            // PhotoAlbum is given the new context before createPhotoAlbum runs, so the album
            // timeline belongs to the context this editor will own.
            PhotoAlbum.setStreamingContext(streamingContext);

            NvsTimeline timeline = null;
            try {
                // Any exception from album creation is turned into code 206, the same code as a
                // null timeline, and the original exception is dropped.
                timeline = PhotoAlbum.createPhotoAlbum(VideoEditSdk.context(),
                        photoAlbumFile.getAbsolutePath(), licFile.getAbsolutePath(), packagePath, new ArrayList<>(mediaFilePathList));
            } catch (Exception e) {
                throw new WBEditException(206, "NvPhotoAlbumHelper#createPhotoAlbumTimeline return null!");
            }

            if (timeline == null) {
                throw new WBEditException(206, "NvPhotoAlbumHelper#createPhotoAlbumTimeline return null!");
            }

            return new WBNvsVideoEditor(streamingContext, timeline);
        }

        /**
         * Builds an editor from the JSON timeline definition at packagePath/package/album. For
         * example, packagePath "/x" reads "/x/package/album". A missing file or an empty image
         * list throws 200, and a definition that does not parse throws 201.
         */
        @Override
        public VideoEditor createWBPhotoAlbum(String packagePath, List<String> images) throws WBEditException {
            String jsonPath = packagePath + File.separator + "package" + File.separator + "album";
            File file = new File(jsonPath);
            if (!file.exists()) {
                throw new WBEditException(200,
                        "Json路径错误，请检查配置。 path = " + jsonPath);
            }
            if (images == null || images.size() == 0) {
                throw new WBEditException(200,
                        "没有图片，请检查图片配置");
            }

            // The JSON is parsed before any streaming context is touched, so a bad definition
            // fails without SDK setup.
            NvsTimelineSerializer.Timeline serializerTimeline = NvsTimelineSerializer.fromJson(EditorFileUtil.openFile(file));
            if (serializerTimeline == null) {
                throw new WBEditException(201,
                        "Timeline定义错误，请检查Json文件");
            }
            List<WBPhotoSize> sizeArray = EditorImageUtil.getPhotoSize(images);
            // Paths in the definition are fixed to point under packagePath/package, using the
            // measured sizes of the given images.
            WBNvsUtils.albumFixPath(serializerTimeline, packagePath + File.separator + "package", sizeArray, true);

            NvsStreamingContext streamingContext = null;
            try {
                // Unlike the other factory methods, this one uses the process-wide context rather
                // than a new one. A failed initialization is printed and then reported as code
                // 201.
                streamingContext = WBNvsSDK.initGlobalStreamingContext();
            } catch (WBEditException e) {
                e.printStackTrace();
            }
            if (streamingContext == null) {
                throw new WBEditException(201,
                        "美摄初始化错误");
            }
            // The timeline type is set to 1 on the parsed definition before it is turned into an
            // Nvs timeline.
            serializerTimeline.timelineType = 1;

            NvsTimeline timeline = NvsTimelineSerializer.transformFrom(streamingContext, serializerTimeline);
            return new WBNvsVideoEditor(streamingContext, timeline);
        }

        /**
         * Used by newEditor() to wrap a context and timeline that already exist; the constructor
         * still appends one video track.
         */
        private VideoEditor create(NvsStreamingContext streamingContext, NvsTimeline timeline) {
            return new WBNvsVideoEditor(streamingContext, timeline);
        }

        /**
         * Requires at least one media path (203 otherwise) and checks the package through
         * PhotoAlbumHelper before creating a context. The helper builds the editor, and its album
         * duration is copied onto the result. That cast means the helper must return a
         * WBNvsVideoEditor.
         */
        @Override
        public VideoEditor createPhotoAlbum(Context context, String packagePath, List<String> mediaFilePathList) throws WBEditException {
            if (mediaFilePathList == null || mediaFilePathList.size() == 0) {
                throw new WBEditException(203, "Didn't t selected photos");
            }

            // The package is checked before any context is made, so an invalid path fails without
            // allocating SDK resources.
            PhotoAlbumHelper.AlbumFile albumFile = PhotoAlbumHelper.checkFile(packagePath);

            NvsStreamingContext streamingContext = WBNvsSDK.newStreamingContext();

            PhotoAlbum.setStreamingContext(streamingContext);

            PhotoAlbumHelper photoAlbumHelper = new PhotoAlbumHelper(streamingContext);

            VideoEditor editor = null;
            try {
                // Exceptions are printed and then rethrown as code 206, the same code as a null
                // result.
                editor = photoAlbumHelper.createTargetPhotos(context, albumFile, mediaFilePathList);
            } catch (Exception e) {
                e.printStackTrace();
                throw new WBEditException(206, "NvPhotoAlbumHelper#createPhotoAlbumTimeline return null!");
            }
            if (editor == null) {
                throw new WBEditException(206, "NvPhotoAlbumHelper#createPhotoAlbumTimeline return null!");
            }

            ((WBNvsVideoEditor) editor).setAlbumDuration(photoAlbumHelper.getAlbumDuration());

            return editor;
        }

        /**
         * Returns null; this factory does not build editors from an EditingTimeline.
         */
        @Override
        public VideoEditor createEditorByTimeline(EditingTimeline editingTimeline) {
            return null;
        }

        /**
         * Returns null; callers get no album context from this factory.
         */
        @Override
        public AlbumContext createAlbumContext(String msphotoalbumDir) {
            return null;
        }
    }
}
