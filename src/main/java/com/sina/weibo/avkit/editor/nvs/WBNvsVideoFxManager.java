/*
 * Maps an abstract video-effect editing API onto one SDK NvsTimeline, covering timeline-wide
 * effects, per-clip effects and clip transitions. Timeline effects are handed back to callers as
 * random UUID keys attached to the SDK object through NvsTimelineVideoFxExt and found again
 * through NvsTimelineExt.getNvsTimelineVideoFx. Per-clip effects and transitions are addressed
 * instead by a clip position on video track 1 plus an effect index. When a custom wrapper was
 * attached at creation, the typed setters write into that wrapper's extra data, and otherwise into
 * the SDK object's own setters. Most methods check the timeline field first and return -1, 0 or
 * null, or do nothing, once release has cleared it.
 */
package com.sina.weibo.avkit.editor.nvs;

import android.text.TextUtils;

import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;
import com.sina.weibo.avkit.editor.VideoFxManager;
import com.sina.weibo.avkit.editor.utils.log.ELog;

import java.util.Map;
import java.util.UUID;

/**
 * Holds only the context and timeline handed to the constructor, so effects and transitions live
 * in the SDK timeline and are found again there on every call.
 */
class WBNvsVideoFxManager extends VideoFxManager {

    private NvsStreamingContext streamingContext;
    /**
     * Timeline every operation reads and edits; release sets it to null, which turns later calls
     * that check it into sentinel returns or no-ops.
     */
    private NvsTimeline timeline;

    WBNvsVideoFxManager(NvsStreamingContext context, NvsTimeline timeline) {
        this.streamingContext = context;
        this.timeline = timeline;
    }

    @Override
    public String addTimelineBuildInVideoFx(long inPoint, long duration, String fxName) {
        if (timeline == null) {
            return null;
        }
        ELog.v("addTimelineBuildInVideoFx inPoint = %d duration = %d fxPath = %s", inPoint, duration, fxName);

        NvsTimelineVideoFx nvsFx = timeline.addBuiltinTimelineVideoFx(inPoint, duration, fxName);
        if (nvsFx == null) {
            return null;
        }

        // A random key means two effects with the same name still get distinct keys; every
        // key-based getter, setter and remover below resolves this key back to the SDK object.
        String fxKey = UUID.randomUUID().toString();
        NvsTimelineVideoFxExt.setFxKey(nvsFx, fxKey);

        return fxKey;
    }

    @Override
    public String addTimelineCustomVideoFx(long inPoint, long duration, String fxPath) {
        if (timeline == null) {
            return null;
        }
        ELog.v("addTimelineCustomVideoFx inPoint = %d duration = %d fxPath = %s", inPoint, duration, fxPath);

        // The wrapper is created before the add so that the same instance can be attached to the
        // SDK handle once the add succeeds; the timeline setters later find it with getCustomFx
        // and write parameters into its extra data.
        WBNvsCustomVideoFx customFx = new WBNvsCustomVideoFx(fxPath);
        NvsTimelineVideoFx nvsFx = timeline.addCustomTimelineVideoFx(inPoint, duration, customFx);
        if (nvsFx == null) {
            return null;
        }

        String fxKey = UUID.randomUUID().toString();
        // Both the wrapper and the key are attached only after the SDK accepted the effect, so a
        // failed add leaves no key that could be looked up later.
        NvsTimelineVideoFxExt.setCustomFx(nvsFx, customFx);
        NvsTimelineVideoFxExt.setFxKey(nvsFx, fxKey);

        return fxKey;
    }

    @Override
    public int appendVideoClipBuiltinFx(int clipIndex, String fxName) {
        if (timeline == null) {
            return -1;
        }
        ELog.v("appendVideoClipBuiltinFx clipIndex = " + clipIndex + " fxName = " + fxName);

        // Every clip-level method in this class uses track index 1, so clipIndex always counts
        // positions on that track and never on any other.
        final int trackIndex = 1;
        final NvsVideoTrack nvsTrack = timeline.getVideoTrackByIndex(trackIndex);
        if (nvsTrack == null) {
            return -1;
        }
        NvsVideoClip nvsClip = nvsTrack.getClipByIndex(clipIndex);
        if (nvsClip == null) {
            return -1;
        }
        NvsVideoFx nvsFx = nvsClip.appendBuiltinFx(fxName);
        if (nvsFx == null) {
            ELog.e("NvsVideoClip#appendBuiltinFx fail! clipIndex = " + clipIndex + " fxName = " + fxName);
            return -1;
        }
        return nvsFx.getIndex();
    }

    @Override
    public int appendVideoClipCustomFx(int clipIndex, String fxPath) {
        if (timeline == null) {
            return -1;
        }
        ELog.v("appendVideoClipCustomFx clipIndex = %d, fxPath = %s", clipIndex, fxPath);

        final int trackIndex = 1;
        final NvsVideoTrack nvsTrack = timeline.getVideoTrackByIndex(trackIndex);
        if (nvsTrack == null) {
            return -1;
        }

        NvsVideoClip nvsClip = nvsTrack.getClipByIndex(clipIndex);
        if (nvsClip == null) {
            return -1;
        }

        // Appending wraps the path in WBNvsAlbumVideoFx, while insertVideoClipCustomFx wraps it in
        // WBNvsCustomVideoFx; both are attached with NvsVideoFxExt.setCustomFx, the helper whose
        // getCustomFx the clip setters query.
        WBNvsAlbumVideoFx customFx = new WBNvsAlbumVideoFx(fxPath);
        NvsVideoFx nvsFx = nvsClip.appendCustomFx(customFx);
        if (nvsFx == null) {
            ELog.e("NvsVideoClip#appendCustomFx fail! clipIndex = %d, fxPath = %s", clipIndex, fxPath);
            return -1;
        }

        NvsVideoFxExt.setCustomFx(nvsFx, customFx);
        return nvsFx.getIndex();
    }

    @Override
    public long getTimelineVideoFxInPoint(String fxKey) {
        if (timeline == null) {
            return -1;
        }
        ELog.v("getTimelineVideoFx InPoint: fxKey = %s ", fxKey);

        NvsTimelineVideoFx videoFx = NvsTimelineExt.getNvsTimelineVideoFx(timeline, fxKey);
        if (videoFx != null) {
            return videoFx.getInPoint();
        }
        return -1;
    }

    @Override
    public long getTimelineVideoFxOutPoint(String fxKey) {
        if (timeline == null) {
            return -1;
        }
        ELog.v("getTimelineVideoFx OutPoint: fxKey = %s ", fxKey);

        // Same lookup as the in-point getter; the out point comes straight from the SDK object.
        NvsTimelineVideoFx videoFx = NvsTimelineExt.getNvsTimelineVideoFx(timeline, fxKey);
        if (videoFx != null) {
            return videoFx.getOutPoint();
        }
        return -1;
    }

    @Override
    public String getVideoClipBuildInTransition(int clipIndex) {
        if (timeline == null) {
            return null;
        }
        ELog.v("getVideoClipBuildInTransition clipIndex = %s ", clipIndex);

        final int srcPrimaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(srcPrimaryTrackIndex);
        if (nvsVideoTrack == null) {
            return null;
        }
        // The clip lookup serves only as a range check on clipIndex; the clip itself is not used
        // further.
        NvsVideoClip nvsVideoClip = nvsVideoTrack.getClipByIndex(clipIndex);
        if (nvsVideoClip == null) {
            return null;
        }
        NvsVideoTransition nvsVideoTransition = nvsVideoTrack.getTransitionBySourceClipIndex(clipIndex);
        if (nvsVideoTransition == null) {
            return null;
        }

        int transType = nvsVideoTransition.getVideoTransitionType();
        if (transType != NvsVideoTransition.VIDEO_TRANSITION_TYPE_BUILTIN) {
            return null;
        }
        return nvsVideoTransition.getBuiltinVideoTransitionName();
    }

    @Override
    public String getVideoClipCustomTransition(int clipIndex) {
        if (timeline == null) {
            return null;
        }
        ELog.v("getVideoClipBuildInTransition clipIndex = %s ", clipIndex);

        final int srcPrimaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(srcPrimaryTrackIndex);
        if (nvsVideoTrack == null) {
            return null;
        }
        NvsVideoClip nvsVideoClip = nvsVideoTrack.getClipByIndex(clipIndex);
        if (nvsVideoClip == null) {
            return null;
        }
        NvsVideoTransition nvsVideoTransition = nvsVideoTrack.getTransitionBySourceClipIndex(clipIndex);
        if (nvsVideoTransition == null) {
            return null;
        }

        int transType = nvsVideoTransition.getVideoTransitionType();
        if (transType != NvsVideoTransition.VIDEO_TRANSITION_TYPE_CUSTOM) {
            return null;
        }

        // A custom type alone is not enough: the path exists only in the wrapper that
        // setVideoClipCustomTransition attaches after a successful set.
        WBNvsTransitionFx fx = NvsVideoTransitionExt.getCustomTransition(nvsVideoTransition);
        if (fx != null) {
            return fx.getFxPath();
        }
        return null;
    }

    @Override
    public long getVideoClipTransitionDuration(int clipIndex) {
        final int srcPrimaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(srcPrimaryTrackIndex);
        if (nvsVideoTrack == null) {
            return 0;
        }
        NvsVideoClip nvsVideoClip = nvsVideoTrack.getClipByIndex(clipIndex);
        if (nvsVideoClip == null) {
            return 0;
        }
        NvsVideoTransition nvsVideoTransition = nvsVideoTrack.getTransitionBySourceClipIndex(clipIndex);
        if (nvsVideoTransition == null) {
            return 0;
        }
        long transitionDuration = nvsVideoTransition.getVideoTransitionDuration();
        ELog.v("getVideoClipTransitionDuration time = %d, clipIndex = %d", transitionDuration, clipIndex);
        return transitionDuration;
    }

    @Override
    public int getVideoClipTransitionIntValue(int clipIndex, String key) {
        if (timeline == null) {
            return 0;
        }
        ELog.v("getVideoClipTransitionIntValue clipIndex = %d, key = %s", clipIndex, key);

        final int srcPrimaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(srcPrimaryTrackIndex);
        if (nvsVideoTrack == null) {
            return 0;
        }
        NvsVideoClip nvsVideoClip = nvsVideoTrack.getClipByIndex(clipIndex);
        if (nvsVideoClip == null) {
            return 0;
        }
        NvsVideoTransition nvsVideoTransition = nvsVideoTrack.getTransitionBySourceClipIndex(clipIndex);
        if (nvsVideoTransition == null) {
            return 0;
        }
        WBNvsTransitionFx fx = NvsVideoTransitionExt.getCustomTransition(nvsVideoTransition);
        if (fx != null) {
            Map<String, Object> extraDataMap = fx.getExtraData();
            if (extraDataMap != null) {
                Object value = extraDataMap.get(key);
                if (value != null) {
                    // The cast unboxes the stored Object as an Integer, so a value of another
                    // boxed type under this key throws ClassCastException instead of returning.
                    return (int) value;
                }
            }
        } else {
            return nvsVideoTransition.getIntVal(key);
        }
        return 0;
    }

    @Override
    public int insertVideoClipBuiltinFx(int clipIndex, int fxIndex, String fxName) {
        if (timeline == null) {
            return -1;
        }
        ELog.v("insertVideoClipBuiltinFx clipIndex = %d, fxIndex = %d, fxName = %s", clipIndex, fxIndex, fxName);

        final int trackIndex = 1;
        final NvsVideoTrack nvsTrack = timeline.getVideoTrackByIndex(trackIndex);
        if (nvsTrack == null) {
            return -1;
        }
        NvsVideoClip nvsClip = nvsTrack.getClipByIndex(clipIndex);
        if (nvsClip == null) {
            return -1;
        }
        NvsVideoFx nvsFx = nvsClip.insertBuiltinFx(fxName, fxIndex);
        if (nvsFx == null) {
            ELog.e("NvsVideoClip#insertBuiltinFx fail! clipIndex = %d, fxIndex = %d, fxName = %s", clipIndex, fxIndex, fxName);
            return -1;
        }
        return nvsFx.getIndex();
    }

    @Override
    public int insertVideoClipCustomFx(int clipIndex, int fxIndex, String fxPath) {
        if (timeline == null) {
            return -1;
        }
        ELog.v("insertVideoClipCustomFx clipIndex = %d, fxIndex = %d, fxPath = %s", clipIndex, fxIndex, fxPath);

        final int trackIndex = 1;
        final NvsVideoTrack nvsTrack = timeline.getVideoTrackByIndex(trackIndex);
        if (nvsTrack == null) {
            return -1;
        }
        NvsVideoClip nvsClip = nvsTrack.getClipByIndex(clipIndex);
        if (nvsClip == null) {
            return -1;
        }

        // Both the insert and this wrapper creation happen after the range checks, so a bad
        // clipIndex builds no wrapper; the wrapper is attached only if the SDK returns an effect.
        WBNvsCustomVideoFx customFx = new WBNvsCustomVideoFx(fxPath);
        NvsVideoFx nvsFx = nvsClip.insertCustomFx(customFx, fxIndex);
        if (nvsFx == null) {
            ELog.e("NvsVideoClip#insertCustomFx fail! clipIndex = %d, fxIndex = %d, fxPath = %s", clipIndex, fxIndex, fxPath);
            return -1;
        }

        NvsVideoFxExt.setCustomFx(nvsFx, customFx);
        return nvsFx.getIndex();
    }

    @Override
    public void moveTimelineVideoFxOffset(String fxKey, long offset) {
        if (timeline == null) {
            return;
        }
        ELog.v("moveTimelineVideoFx Offset: fxKey = %s, offset = %d", fxKey, offset);

        NvsTimelineVideoFx videoFx = NvsTimelineExt.getNvsTimelineVideoFx(timeline, fxKey);
        if (videoFx != null) {
            videoFx.movePosition(offset);
        }
    }

    @Override
    public void release() {
        ELog.i("WBNVSVideoFxManager release...");
        this.streamingContext = null;
        this.timeline = null;
    }

    @Override
    public void removeAllVideoClipTransition() {
        if (timeline == null) {
            return;
        }
        ELog.v("removeAllVideoClipBuildInTransition");
        final int srcPrimaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(srcPrimaryTrackIndex);
        if (nvsVideoTrack == null) {
            return;
        }

        for (int clipIndex = 0; clipIndex < nvsVideoTrack.getClipCount(); clipIndex++) {
            nvsVideoTrack.setBuiltinTransition(clipIndex, "");
        }
    }

    @Override
    public void removeTimelineAllVideoFx() {
        if (timeline == null) {
            return;
        }
        ELog.v("removeTimelineAllVideoFx");

        // The loop advances using the value removeTimelineVideoFx returns, taken as the next
        // effect. clearProperties runs first, while the handle is still in the timeline, so the
        // key and wrapper attached to it are dropped before the SDK removes it.
        for (NvsTimelineVideoFx videoFx = timeline.getFirstTimelineVideoFx(); videoFx != null; ) {
            NvsTimelineVideoFxExt.clearProperties(videoFx);
            videoFx = timeline.removeTimelineVideoFx(videoFx);
        }
    }

    @Override
    public void removeTimelineVideoFx(String fxKey) {
        if (timeline == null) {
            return;
        }
        ELog.v("removeTimeline VideoFx: fxKey = %s", fxKey);

        // Scans the timeline effects in order and removes only the first whose key matches; since
        // keys are random UUIDs, at most one matches, and an unknown key leaves the timeline
        // unchanged.
        for (NvsTimelineVideoFx videoFx = timeline.getFirstTimelineVideoFx(); videoFx != null; ) {
            String currentKey = NvsTimelineVideoFxExt.getFxKey(videoFx);
            // TextUtils.equals returns true for two nulls, so without the null check a null fxKey
            // would match an effect that has no key attached.
            if (currentKey != null && TextUtils.equals(currentKey, fxKey)) {

                NvsTimelineVideoFxExt.clearProperties(videoFx);
                timeline.removeTimelineVideoFx(videoFx);
                // The loop stops right after removal, so it never steps on from the removed handle
                // with getNextTimelineVideoFx.
                break;
            }
            videoFx = timeline.getNextTimelineVideoFx(videoFx);
        }

    }

    @Override
    public void removeVideoClipAllFx(int clipIndex) {
        if (timeline == null) {
            return;
        }
        ELog.v("removeVideoClipAllFx clipIndex = %d", clipIndex);
        final int trackIndex = 1;
        final NvsVideoTrack nvsTrack = timeline.getVideoTrackByIndex(trackIndex);
        if (nvsTrack == null) {
            return;
        }
        NvsVideoClip nvsClip = nvsTrack.getClipByIndex(clipIndex);
        if (nvsClip == null) {
            return;
        }
        if (!nvsClip.removeAllFx()) {
            ELog.e("NvsVideoClip#removeAllFx fail! clipIndex = %d", clipIndex);
        }
    }

    @Override
    public void removeVideoClipFx(int clipIndex, int fxIndex) {
        if (timeline == null) {
            return;
        }
        ELog.v("removeVideoClipFx clipIndex = %d, fxIndex = %d", clipIndex, fxIndex);
        final int trackIndex = 1;
        final NvsVideoTrack nvsTrack = timeline.getVideoTrackByIndex(trackIndex);
        if (nvsTrack == null) {
            return;
        }
        NvsVideoClip nvsClip = nvsTrack.getClipByIndex(clipIndex);
        if (nvsClip == null) {
            return;
        }
        if (!nvsClip.removeFx(fxIndex)) {
            ELog.e("NvsVideoClip#removeFx fail! clipIndex = %d, fxIndex = %d", clipIndex, fxIndex);
        }
    }

    @Override
    public void removeVideoClipTransition(int clipIndex) {
        if (timeline == null) {
            return;
        }
        ELog.v("removeVideoClipTransition clipIndex = %d", clipIndex);

        final int srcPrimaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(srcPrimaryTrackIndex);
        if (nvsVideoTrack == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = nvsVideoTrack.getClipByIndex(clipIndex);
        if (nvsVideoClip == null) {
            return;
        }
        nvsVideoTrack.setBuiltinTransition(clipIndex, "");
    }

    @Override
    public void setTimelineVideoFxColorValue(String fxKey, String key, float r, float g, float b, float a) {
        if (timeline == null) {
            return;
        }
        ELog.v("setTimelineVideoFx Int Value: fxKey = %s, key = %s, r = %f g = %f b = %f a = %f", fxKey, key, r, g, b, a);

        NvsTimelineVideoFx videoFx = NvsTimelineExt.getNvsTimelineVideoFx(timeline, fxKey);
        if (videoFx == null) {
            return;
        }
        WBNvsVideoFx customFx = NvsTimelineVideoFxExt.getCustomFx(videoFx);
        if (customFx != null) {
            WBNvsVideoFx.WBNvsColor nvsColor = new WBNvsVideoFx.WBNvsColor(r, g, b, a);
            customFx.setExtraData(key, nvsColor);
        } else {
            NvsColor nvsColor = new NvsColor(r, g, b, a);
            videoFx.setColorVal(key, nvsColor);
        }
    }

    @Override
    public void setTimelineVideoFxFloatValue(String fxKey, String key, float value) {
        if (timeline == null) {
            return;
        }
        ELog.v("setTimelineVideoFx Float Value: fxKey = %s, key = %s, val = %f", fxKey, key, value);

        NvsTimelineVideoFx videoFx = NvsTimelineExt.getNvsTimelineVideoFx(timeline, fxKey);
        if (videoFx == null) {
            return;
        }
        WBNvsVideoFx customFx = NvsTimelineVideoFxExt.getCustomFx(videoFx);
        if (customFx != null) {
            customFx.setExtraData(key, value);
        } else {
            videoFx.setFloatVal(key, value);
        }
    }

    @Override
    public long setTimelineVideoFxInPoint(String fxKey, long inPoint) {
        if (timeline == null) {
            return -1;
        }
        ELog.v("setTimelineVideoFx InPoint: fxKey = %s inPoint = %d", fxKey, inPoint);

        NvsTimelineVideoFx videoFx = NvsTimelineExt.getNvsTimelineVideoFx(timeline, fxKey);
        if (videoFx != null) {
            return videoFx.changeInPoint(inPoint);
        }
        return -1;
    }

    @Override
    public void setTimelineVideoFxIntValue(String fxKey, String key, int value) {
        if (timeline == null) {
            return;
        }
        ELog.i("setTimelineVideoFx Int Value: fxKey = %s, key = %s, val = %d", fxKey, key, value);

        NvsTimelineVideoFx videoFx = NvsTimelineExt.getNvsTimelineVideoFx(timeline, fxKey);
        if (videoFx == null) {
            return;
        }
        WBNvsVideoFx customFx = NvsTimelineVideoFxExt.getCustomFx(videoFx);
        if (customFx != null) {
            customFx.setExtraData(key, value);
        } else {
            videoFx.setIntVal(key, value);
        }
    }

    @Override
    public void setTimelineVideoFxIntensity(String fxKey, float intensity) {
        if (timeline == null) {
            return;
        }
        ELog.v("setTimelineVideoFx Intensity: fxKey = %s val = %f", fxKey, intensity);

        NvsTimelineVideoFx videoFx = NvsTimelineExt.getNvsTimelineVideoFx(timeline, fxKey);
        if (videoFx == null) {
            return;
        }
        videoFx.setFilterIntensity(intensity);
    }

    @Override
    public long setTimelineVideoFxOutPoint(String fxKey, long outPoint) {
        if (timeline == null) {
            return -1;
        }
        ELog.v("setTimelineVideoFx OutPoint: fxKey = %s outPoint = %d", fxKey, outPoint);

        NvsTimelineVideoFx videoFx = NvsTimelineExt.getNvsTimelineVideoFx(timeline, fxKey);
        if (videoFx != null) {
            return videoFx.changeOutPoint(outPoint);
        }
        return -1;
    }

    @Override
    public void setTimelineVideoFxStringValue(String fxKey, String key, String value) {
        if (timeline == null) {
            return;
        }
        ELog.v("setTimelineVideoFx String Value: fxKey = %s, key = %s, val = %s", fxKey, key, value);

        NvsTimelineVideoFx videoFx = NvsTimelineExt.getNvsTimelineVideoFx(timeline, fxKey);
        if (videoFx == null) {
            return;
        }
        WBNvsVideoFx customFx = NvsTimelineVideoFxExt.getCustomFx(videoFx);
        if (customFx != null) {
            customFx.setExtraData(key, value);
        } else {
            videoFx.setStringVal(key, value);
        }
    }

    @Override
    public void setVideoClipBuiltInTransition(int clipIndex, String transitionName) {
        if (timeline == null) {
            return;
        }
        ELog.v("setVideoClipBuiltInTransition clipIndex = %d, transitionName = %s", clipIndex, transitionName);

        final int srcPrimaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(srcPrimaryTrackIndex);
        if (nvsVideoTrack == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = nvsVideoTrack.getClipByIndex(clipIndex);
        if (nvsVideoClip == null) {
            return;
        }
        nvsVideoTrack.setBuiltinTransition(clipIndex, transitionName);
    }

    @Override
    public void setVideoClipCustomTransition(int clipIndex, String transitionPath) {
        if (timeline == null) {
            return;
        }
        ELog.v("setVideoClipCustomTransition clipIndex = %d, transitionPath = %s", clipIndex, transitionPath);
        final int srcPrimaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(srcPrimaryTrackIndex);
        if (nvsVideoTrack == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = nvsVideoTrack.getClipByIndex(clipIndex);
        if (nvsVideoClip == null) {
            return;
        }
        WBNvsTransitionFx customTransition = new WBNvsTransitionFx(transitionPath);
        NvsVideoTransition nvsVideoTransition = nvsVideoTrack.setCustomVideoTransition(clipIndex, customTransition);
        if (nvsVideoTransition != null) {
            NvsVideoTransitionExt.setCustomTransition(nvsVideoTransition, customTransition);
        } else {
            ELog.e("NvsVideoTransition#setCustomVideoTransition fail! clipIndex = %d, transitionPath = %s", clipIndex, transitionPath);
        }
    }

    @Override
    public void setVideoClipFxColorValue(int clipIndex, int fxIndex, String key, float r, float g, float b, float a) {
        if (timeline == null) {
            return;
        }
        ELog.v("setVideoClipFxColorValue clipIndex = %d, fxIndex = %d, key = %s, r = %f g = %f b = %f a = %f", clipIndex, fxIndex, key, r, g, b, a);
        final int primaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(primaryTrackIndex);
        if (nvsVideoTrack == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = nvsVideoTrack.getClipByIndex(clipIndex);
        if (nvsVideoClip == null) {
            return;
        }
        NvsVideoFx videoFx = nvsVideoClip.getFxByIndex(fxIndex);
        if (videoFx == null) {
            return;
        }
        WBNvsVideoFx customFx = NvsVideoFxExt.getCustomFx(videoFx);
        if (customFx != null) {
            WBNvsVideoFx.WBNvsColor nvsColor = new WBNvsVideoFx.WBNvsColor(r, g, b, a);
            customFx.setExtraData(key, nvsColor);
        } else {
            videoFx.setColorVal(key, new NvsColor(r, g, b, a));
        }
    }

    @Override
    public void setVideoClipFxFloatValue(int clipIndex, int fxIndex, String key, float value) {
        if (timeline == null) {
            return;
        }
        ELog.v("setVideoClipFxFloatValue clipIndex = %d, fxIndex = %d, key = %s, val = %f", clipIndex, fxIndex, key, value);

        final int primaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(primaryTrackIndex);
        if (nvsVideoTrack == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = nvsVideoTrack.getClipByIndex(clipIndex);
        if (nvsVideoClip == null) {
            return;
        }
        NvsVideoFx videoFx = nvsVideoClip.getFxByIndex(fxIndex);
        if (videoFx == null) {
            return;
        }
        WBNvsVideoFx customFx = NvsVideoFxExt.getCustomFx(videoFx);
        if (customFx != null) {
            customFx.setExtraData(key, value);
        } else {
            videoFx.setFloatVal(key, value);
        }
    }

    @Override
    public void setVideoClipFxIntValue(int clipIndex, int fxIndex, String key, int value) {
        if (timeline == null) {
            return;
        }
        ELog.v("setVideoClipFxIntValue clipIndex = %d, fxIndex = %d, key = %s, val = %d", clipIndex, fxIndex, key, value);

        final int primaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(primaryTrackIndex);
        if (nvsVideoTrack == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = nvsVideoTrack.getClipByIndex(clipIndex);
        if (nvsVideoClip == null) {
            return;
        }
        NvsVideoFx videoFx = nvsVideoClip.getFxByIndex(fxIndex);
        if (videoFx == null) {
            return;
        }

        WBNvsVideoFx customFx = NvsVideoFxExt.getCustomFx(videoFx);
        if (customFx != null) {
            customFx.setExtraData(key, value);
        } else {
            videoFx.setIntVal(key, value);
        }
    }

    @Override
    public void setVideoClipFxIntensity(int clipIndex, int fxIndex, float intensity) {
        if (timeline == null) {
            return;
        }
        ELog.v("setVideoClipFxIntensity clipIndex = %d, fxIndex = %d, val = %f", clipIndex, fxIndex, intensity);

        final int primaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(primaryTrackIndex);
        if (nvsVideoTrack == null) {
            return;
        }

        NvsVideoClip nvsVideoClip = nvsVideoTrack.getClipByIndex(clipIndex);
        if (nvsVideoClip == null) {
            return;
        }

        // The general NvsFx type is enough here because only setFilterIntensity is called on it.
        NvsFx videoFx = nvsVideoClip.getFxByIndex(fxIndex);
        if (videoFx == null) {
            return;
        }

        videoFx.setFilterIntensity(intensity);
    }

    @Override
    public void setVideoClipFxStringValue(int clipIndex, int fxIndex, String key, String value) {
        if (timeline == null) {
            return;
        }
        ELog.v("setVideoClipFxStringValue clipIndex = %d, fxIndex = %d, key = %s, val = %s", clipIndex, fxIndex, key, value);

        final int primaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(primaryTrackIndex);
        if (nvsVideoTrack == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = nvsVideoTrack.getClipByIndex(clipIndex);
        if (nvsVideoClip == null) {
            return;
        }
        NvsVideoFx videoFx = nvsVideoClip.getFxByIndex(fxIndex);
        if (videoFx == null) {
            return;
        }
        WBNvsVideoFx customFx = NvsVideoFxExt.getCustomFx(videoFx);
        if (customFx != null) {
            customFx.setExtraData(key, value);
        } else {
            videoFx.setStringVal(key, value);
        }
    }

    @Override
    public void setVideoClipTransitionDuration(long duration, int clipIndex) {
        final int srcPrimaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(srcPrimaryTrackIndex);
        if (nvsVideoTrack == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = nvsVideoTrack.getClipByIndex(clipIndex);
        if (nvsVideoClip == null) {
            return;
        }
        NvsVideoTransition nvsVideoTransition = nvsVideoTrack.getTransitionBySourceClipIndex(clipIndex);
        if (nvsVideoTransition == null) {
            return;
        }
        ELog.v("setVideoClipTransitionDuration time = %d, clipIndex = %d", duration, clipIndex);
        // The match mode constant is passed as given by the SDK; the duration is set on the
        // transition whose source clip is clipIndex.
        nvsVideoTransition.setVideoTransitionDuration(duration, NvsVideoTransition.VIDEO_TRANSITION_DURATION_MATCH_MODE_NONE);
    }

    @Override
    public void setVideoClipTransitionIntValue(int clipIndex, String key, int value) {
        if (timeline == null) {
            return;
        }
        ELog.v("setVideoClipTransitionIntValue clipIndex = %d, key = %s, val = %d", clipIndex, key, value);

        final int srcPrimaryTrackIndex = 1;
        NvsVideoTrack nvsVideoTrack = timeline.getVideoTrackByIndex(srcPrimaryTrackIndex);
        if (nvsVideoTrack == null) {
            return;
        }
        NvsVideoClip nvsVideoClip = nvsVideoTrack.getClipByIndex(clipIndex);
        if (nvsVideoClip == null) {
            return;
        }
        NvsVideoTransition nvsVideoTransition = nvsVideoTrack.getTransitionBySourceClipIndex(clipIndex);
        if (nvsVideoTransition == null) {
            return;
        }
        WBNvsTransitionFx customFx = NvsVideoTransitionExt.getCustomTransition(nvsVideoTransition);
        if (customFx != null) {
            customFx.setExtraData(key, value);
        } else {
            nvsVideoTransition.setIntVal(key, value);
        }
    }

    @Override
    public int videoClipFxCount(int clipIndex) {
        if (timeline == null) {
            return 0;
        }
        ELog.v("videoClipFxCount clipIndex = %d", clipIndex);

        final int trackIndex = 1;
        final NvsVideoTrack nvsTrack = timeline.getVideoTrackByIndex(trackIndex);
        if (nvsTrack == null) {
            return 0;
        }
        NvsClip nvsClip = nvsTrack.getClipByIndex(clipIndex);
        if (nvsClip == null) {
            return 0;
        }
        return nvsClip.getFxCount();
    }
}
