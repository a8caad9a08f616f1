/*
 * Wraps one Meishe NvsTimeline and its NvsStreamingContext behind EditingTimeline, and exposes
 * four track sets that are all built over that same timeline. Each auxiliary context comes from
 * the process-wide context, which initGlobalStreamingContext creates once; newTimeline copies the
 * timeline into a fresh auxiliary context, and createAlbum builds a photo album through
 * MSPhotoAlbumHelper. The static sAssetType and sAssembleLogParameters are shared by every
 * instance: createAlbum sets them, extraLogParameters reads the parameters, and
 * destroyStreamingContext (run by release) resets both. After release both handles are null, so
 * frameRate returns 0 and newTimeline returns null.
 */
package com.sina.weibo.avkit.timeline;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTrack;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.sina.weibo.avkit.editor.WBEditException;
import com.sina.weibo.avkit.editor.utils.ColorUtils;
import com.sina.weibo.avkit.editor.utils.log.ELog;
import com.sina.weibo.media.editor.EditingTimeline;
import com.sina.weibo.media.editor.album.AlbumHelper;
import com.sina.weibo.media.editor.album.AlbumSettings;
import com.sina.weibo.media.editor.core.EditingAsset;
import com.sina.weibo.media.editor.core.Size;
import com.sina.weibo.media.editor.session.TimelineHelper;
import com.sina.weibo.media.editor.track.AudioTrack;
import com.sina.weibo.media.editor.track.EffectTrack;
import com.sina.weibo.media.editor.track.ImageTrack;
import com.sina.weibo.media.editor.track.TrackSet;
import com.sina.weibo.media.editor.track.VideoTrack;
import com.sina.weibo.media.editor.utils.Maps;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import photoalbum.PhotoAlbum;

/**
 * 基于MeiShe SDK实现的{@link EditingTimeline}。
 * <p/>
 * 每一个MSEditingTimeline实例都会有独立的 NvsStreamingContext NvsTimeline，
 * 故{@link #release()}是释放资源的唯一方式。
 */
class MSEditingTimeline implements EditingTimeline {

    public static final String TAG = MSEditingTimeline.class.getSimpleName();

    /**
     * Shared by all instances: createAlbum fills it from the photo paths and settings, and
     * destroyStreamingContext on any instance clears it, so it holds only the most recent album
     * build.
     */
    static Map<String, Object> sAssembleLogParameters;
    /**
     * Reset to TIMELINE by destroyStreamingContext on any instance; type() reads the per-instance
     * mAssetType, not this field.
     */
    static EditingAsset.AssetType sAssetType = EditingAsset.AssetType.TIMELINE;

    /**
     * Per instance. Every constructor sets it to 0, and createAlbum sets it on the album it
     * returns once the helper has built it.
     */
    private long mAlbumDuration;

    private EditingAsset.AssetType mAssetType = EditingAsset.AssetType.TIMELINE;

    /**
     * Fixed when the instance is constructed, so a copy made by newTimeline gets an id of its own.
     */
    private final String mId = "nvs_timeline_" + UUID.randomUUID();

    private NvsStreamingContext mStreamingContext;
    private NvsTimeline mTimeline;

    /**
     * All four sets wrap the NvsTimeline passed to the constructor, so edits made through any of
     * them change this one timeline.
     */
    private final MSVideoTrackSet mVideoTrackSet;
    private final MSAudioTrackSet mAudioTrackSet;
    private final MSEffectTrackSet mEffectTrackSet;
    private final MSImageTrackSet mImageTrackSet;

    private boolean isReleased;


    /**
     * Takes ownership of both handles: release later removes the timeline from this context and
     * destroys the context.
     */
    public MSEditingTimeline(NvsStreamingContext streamingContext, NvsTimeline timeline) {
        mStreamingContext = streamingContext;
        mTimeline = timeline;
        mAlbumDuration = 0;
        mVideoTrackSet = new MSVideoTrackSet(timeline);
        mAudioTrackSet = new MSAudioTrackSet(timeline);
        mEffectTrackSet = new MSEffectTrackSet(timeline);
        mImageTrackSet = new MSImageTrackSet(timeline);
    }

    static MSEditingTimeline createAlbum(Context context,
                                         String configPath,
                                         List<String> photoPaths,
                                         AlbumSettings settings) {

        // Returns null before any static state is touched when there are no photo paths or no
        // settings.
        if (photoPaths == null || photoPaths.size() == 0 || settings == null) {
            return null;
        }


        // The static state is set before the config file is checked, so it stays set even when
        // checkFile throws and null is returned.
        sAssetType = EditingAsset.AssetType.PHOTOALBUM;
        sAssembleLogParameters = AlbumHelper.assembleLogParameters(photoPaths, settings);

        MSPhotoAlbumHelper.AlbumFile file = null;
        try {
            file = MSPhotoAlbumHelper.checkFile(configPath);
        } catch (WBEditException e) {
            e.printStackTrace();
            return null;
        }

        // The album gets its own auxiliary context, which is also handed to PhotoAlbum as its
        // context before the helper builds the photos with it.
        NvsStreamingContext auxContext = newStreamingContext();
        PhotoAlbum.setStreamingContext(auxContext);

        MSPhotoAlbumHelper helper = new MSPhotoAlbumHelper(auxContext);
        MSEditingTimeline timeline = helper.createTargetPhotos(context, file, photoPaths, settings.trimOnAssets);
        // Only a built timeline receives the album duration and the PHOTOALBUM type; a null result
        // from the helper is returned as is.
        if (timeline != null) {
            timeline.mAlbumDuration = helper.getAlbumDuration();
            timeline.mAssetType = EditingAsset.AssetType.PHOTOALBUM;
        }
        return timeline;
    }

    /**
     * Returns the existing process-wide context, or else initializes it with the SDK context and
     * license. Being synchronized, two first calls cannot both run init. A RuntimeException from
     * init is printed, and null is returned.
     */
    static synchronized NvsStreamingContext initGlobalStreamingContext() {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        if (context == null) {
            try {
                context = NvsStreamingContext
                        .init(WBVideoEditingSdk.context(),
                                WBVideoEditingSdk.license(),
                                1);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (context == null) {
                Log.e(TAG, "NvsStreamingContext#init return null");
            }
        }
        return context;
    }

    /**
     * Each call creates a new auxiliary context from the global one, so every MSEditingTimeline
     * owns a separate context that destroyStreamingContext has to destroy.
     */
    static NvsStreamingContext newStreamingContext() {
        return initGlobalStreamingContext()
                .createAuxiliaryStreamingContext(1);
    }

    @Override
    public TrackSet<? extends AudioTrack> audioTrackSet() {
        return mAudioTrackSet;
    }

    public int backgroundColor() {
        // The color comes from the first clip of the first video track that has clips; empty
        // tracks are skipped, and opaque black 0xff000000 is returned when no track has a clip.
        int count = mTimeline.videoTrackCount();
        for (int i = 0; i < count; i++) {
            NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(i);
            if (videoTrack.getClipCount() <= 0) {
                continue;
            }
            NvsColor nvsColor = videoTrack.getClipByIndex(0).getSourceBackgroundColor();
            return ColorUtils.rgbaToInt(nvsColor.r, nvsColor.g, nvsColor.b, nvsColor.a);
        }
        return 0xff000000;
    }

    /**
     * Clears the callbacks and removes the timeline before stopping, then destroys the context
     * through the global instance; the elapsed milliseconds are logged.
     */
    void destroyStreamingContext(NvsStreamingContext streamingContext, NvsTimeline timeline) {
        if (streamingContext != null) {
            long t1 = System.currentTimeMillis();
            detachStreamingContext(streamingContext, timeline);
            streamingContext.stop();
            NvsStreamingContext container = NvsStreamingContext.getInstance();
            if (container != null) {
                container.destoryAuxiliaryStreamingContext(streamingContext);
            }
            ELog.i("destroyStreamingContext time = " + (System.currentTimeMillis() - t1));
        }

        // The shared statics are reset even when streamingContext is null, and whichever instance
        // is destroyed.
        sAssetType = EditingAsset.AssetType.TIMELINE;
        if (sAssembleLogParameters != null) {
            sAssembleLogParameters.clear();
            sAssembleLogParameters = null;
        }
    }

    void detachStreamingContext(NvsStreamingContext streamingContext, NvsTimeline timeline) {
        if (streamingContext == null) {
            return;
        }
        // Clearing every callback means the context no longer calls back into listeners during
        // stop and destruction; a null timeline skips removeTimeline.
        streamingContext.setCaptureDeviceCallback(null);
        streamingContext.setCapturedVideoFrameGrabberCallback(null);
        streamingContext.setCaptureRecordingStartedCallback(null);
        streamingContext.setCaptureRecordingDurationCallback(null);
        streamingContext.setCaptureRecordingFrameReachedCallback(null);
        streamingContext.setCompileCallback(null);
        streamingContext.setCompileCallback2(null);
        streamingContext.setCompileFloatProgressCallback(null);
        streamingContext.setHardwareErrorCallback(null);
        streamingContext.setImageGrabberCallback(null);
        streamingContext.setPlaybackCallback(null);
        streamingContext.setPlaybackCallback2(null);
        streamingContext.setPlaybackDelayCallback(null);
        streamingContext.setPlaybackExceptionCallback(null);
        streamingContext.setSeekingCallback(null);
        streamingContext.setStreamingEngineCallback(null);
        streamingContext.setTimelineTimestampCallback(null);
        if (timeline != null) {
            streamingContext.removeTimeline(timeline);
        }
    }

    @Override
    public long duration() {
        // A positive album duration wins. Otherwise the longer of the first audio track and the
        // timeline is returned; for example audio 12000000 and timeline 10000000 give 12000000.
        if (mAlbumDuration > 0) {
            return mAlbumDuration;
        }
        NvsTrack audioTrack = mTimeline.getAudioTrackByIndex(0);
        if (audioTrack != null) {
            return Math.max(
                    audioTrack.getDuration(),
                    mTimeline.getDuration()
            );
        } else {
            return mTimeline.getDuration();
        }
    }

    @Override
    public TrackSet<? extends EffectTrack> effectTrackSet() {
        return mEffectTrackSet;
    }

    /**
     * Merges the shared album parameters, which are null unless createAlbum ran since the last
     * destroy, with this timeline's video data from TimelineHelper.
     */
    public Map<String, Object> extraLogParameters() {
        return Maps.union(
                sAssembleLogParameters,
                TimelineHelper.assembleVideos(this)
        );
    }

    public int frameRate() {
        if (mTimeline != null) {
            NvsRational rational = mTimeline.getVideoFps();
            // Integer division truncates the fraction; for example 30000/1001 gives 29.
            return rational.num / rational.den;
        }
        return 0;
    }

    NvsStreamingContext getNvsStreamingContext() {
        return mStreamingContext;
    }

    NvsTimeline getNvsTimeline() {
        return mTimeline;
    }

    public Map<String, Object> contentDescription() {
        return null;
    }

    /**
     * Returns a random UUID built once per instance, so every call on the same instance returns
     * the same string.
     */
    public String id() {
        return mId;
    }

    @Override
    public TrackSet<? extends ImageTrack> imageTrackSet() {
        return mImageTrackSet;
    }

    boolean isReleased() {
        return isReleased;
    }

    public MSEditingTimeline newTimeline() {
        // Both handles are null after release, so a released timeline cannot be copied.
        if (mStreamingContext == null || mTimeline == null) {
            return null;
        }
        // The copy lives in its own new auxiliary context, so the source and the copy each have to
        // be released separately.
        NvsStreamingContext context = newStreamingContext();
        NvsTimeline timeline = NvsTimelineCopy.copy(mTimeline, context);
        MSEditingTimeline copy = new MSEditingTimeline(context, timeline);
        // The album duration and type are not part of the NvsTimeline, so they are carried over.
        copy.mAlbumDuration = mAlbumDuration;
        copy.mAssetType = mAssetType;
        return copy;
    }

    @Override
    public void release() {
        // Destroys the context while the handles are still set, then nulls them; methods that
        // dereference mTimeline must not be called after this.
        destroyStreamingContext(mStreamingContext, mTimeline);
        mStreamingContext = null;
        mTimeline = null;
        isReleased = true;
    }

    @Override
    public Size renderSize() {
        NvsVideoResolution resolution = mTimeline.getVideoRes();
        // A null resolution gives a 0x0 size.
        if (resolution != null) {
            return new Size(resolution.imageWidth, resolution.imageHeight);
        }
        return new Size(0, 0);
    }

    public Size resolution() {
        return renderSize();
    }

    public void setBackgroundColor(int color) {
        int count = mTimeline.videoTrackCount();
        // Each 0–255 ARGB channel is scaled to 0–1; for example red 128 becomes about 0.502 and
        // alpha 255 becomes 1.0.
        NvsColor nvsColor = new NvsColor(
                Color.red(color) / 255.0f,
                Color.green(color) / 255.0f,
                Color.blue(color) / 255.0f,
                Color.alpha(color) / 255.0f
        );
        for (int i = 0; i < count; i++) {
            NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(i);
            int clipCount = videoTrack.getClipCount();
            for (int j = 0; j < clipCount; j++) {
                NvsVideoClip clip = videoTrack.getClipByIndex(j);
                // Every existing clip on every video track gets mode 0 and the color; clips added
                // later do not pick it up.
                clip.setSourceBackgroundMode(0);
                clip.setSourceBackgroundColor(nvsColor);
            }
        }
    }

    @Override
    public void setRenderSize(Size size) {
        // A false result is only logged; the caller gets no error.
        if (!mTimeline.changeVideoSize(size.width, size.height)) {
            Log.e(TAG, "NvsTimeline#changeVideoSize return false");
        }
    }

    /**
     * PHOTOALBUM only for an album from createAlbum or a copy of one; otherwise TIMELINE.
     */
    public EditingAsset.AssetType type() {
        return mAssetType;
    }

    @Override
    public TrackSet<? extends VideoTrack> videoTrackSet() {
        return mVideoTrackSet;
    }
}
