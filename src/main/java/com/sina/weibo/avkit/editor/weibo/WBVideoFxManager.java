/*
 * Maps the VideoFxManager interface onto a video track, an effect track and an image track that
 * the constructor receives. Each timeline effect becomes a clip on the effect track or the image
 * track, and the caller gets back a string key that indexes one of two maps. Keys are the prefix
 * EFFECT or IMAGE, a dash and a random UUID, so the prefix alone decides which map a lookup uses.
 * A custom id ending in "splitScreen" creates a split-screen effect that is held in its own key
 * and controller fields, outside both maps. Transition methods pass a clip index straight to the
 * video track, while the per-clip fx methods do nothing or return 0 or null.
 */
package com.sina.weibo.avkit.editor.weibo;

import com.sina.weibo.avkit.editor.VideoFxManager;
import com.sina.weibo.media.editor.clip.EditingClip;
import com.sina.weibo.media.editor.clip.EffectClip;
import com.sina.weibo.media.editor.clip.ImageClip;
import com.sina.weibo.media.editor.core.FileAsset;
import com.sina.weibo.media.editor.core.TimeRange;
import com.sina.weibo.media.editor.core.VideoTransition;
import com.sina.weibo.media.editor.effect.SplitScreenEffectController;
import com.sina.weibo.media.editor.track.EffectTrack;
import com.sina.weibo.media.editor.track.ImageTrack;
import com.sina.weibo.media.editor.track.VideoTrack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class WBVideoFxManager extends VideoFxManager {
    private final VideoTrack mWBVideoTrack;
    private final EffectTrack mWBEffectTrack;
    private final ImageTrack mWBImageTrack;

    /**
     * Keys from obtainEffectKey index mEffectMap and keys from obtainImageKey index mImageMap; the
     * split-screen key is in neither, so every remove path must handle it separately.
     */
    private final HashMap<String, EffectClip> mEffectMap = new HashMap<>();
    private final HashMap<String, ImageClip> mImageMap = new HashMap<>();
    /**
     * This is a plain suffix test on the name, not a file type check: "a.png" and also "xpng" both
     * go to the image track.
     */
    private static final String FILTER_STICKER = "png";
    private static final String PREFIXES_EFFECT = "EFFECT";
    private static final String PREFIXES_IMAGE = "IMAGE";

    /**
     * The key and the controller are set together by addTimelineCustomVideoFx and cleared together
     * by the remove methods; a later split-screen add overwrites both fields.
     */
    private String splitScreenEffectKey;
    private SplitScreenEffectController splitScreenEffectController;

    public WBVideoFxManager(VideoTrack videoTrack,
                            EffectTrack effectTrack,
                            ImageTrack imageTrack) {

        mWBVideoTrack = videoTrack;
        mWBEffectTrack = effectTrack;
        mWBImageTrack = imageTrack;
    }

    /**
     * Routes by key prefix: keys beginning "IMAGE" go to the image map, and every other key, the
     * split-screen key included, goes to the effect map, where the split-screen key finds nothing
     * and null is returned.
     */
    private EditingClip getWBEditingClip(String fxId) {
        if (fxId == null) return null;
        if (fxId.startsWith(PREFIXES_IMAGE)) {
            return mImageMap.get(fxId);
        } else {
            return mEffectMap.get(fxId);
        }
    }

    /**
     * Unlike getWBEditingClip this does no prefix check, so an image key or the split-screen key
     * returns null and the effect-only setters below silently ignore it.
     */
    private EffectClip getWBEffectClip(String fxId) {
        if (fxId == null) return null;
        return mEffectMap.get(fxId);
    }

    private ImageClip getWBImageClip(String fxId) {
        if (fxId == null) return null;
        return mImageMap.get(fxId);
    }

    /**
     * The random UUID keeps each returned key unique across calls, and the prefix lets later
     * lookups pick the right map without searching both.
     */
    private String obtainEffectKey() {
        return PREFIXES_EFFECT + "-" + UUID.randomUUID().toString();
    }

    private String obtainImageKey() {
        return PREFIXES_IMAGE + "-" + UUID.randomUUID().toString();
    }

    /**
     * The third argument is a duration, so the clip covers start to start plus duration: start
     * 1_000_000 and duration 2_000_000 give the range 1_000_000 to 3_000_000. A null name returns
     * "", which is in neither map, so later calls made with it change nothing.
     */
    @Override
    public String addTimelineBuildInVideoFx(long startTimeMicroseconds, long durationMicroseconds, String name) {
        if (name == null) {
            return "";
        } else if (name.endsWith(FILTER_STICKER)) {
            ImageClip imageClip = mWBImageTrack.insertClipAt(new FileAsset(name), 0);
            imageClip.setTrackTimeRange(new TimeRange(startTimeMicroseconds, startTimeMicroseconds + durationMicroseconds));
            String fsWbKey = obtainImageKey();
            mImageMap.put(fsWbKey, imageClip);
            return fsWbKey;
        } else {
            EffectClip effectClip = mWBEffectTrack.insertClipAt(new FileAsset(name), 0);
            effectClip.setTrackTimeRange(new TimeRange(startTimeMicroseconds, startTimeMicroseconds + durationMicroseconds));
            String wbKey = obtainEffectKey();
            mEffectMap.put(wbKey, effectClip);
            return wbKey;
        }
    }

    /**
     * The suffixes are checked in order: "png" first, then "splitScreen", and anything else
     * becomes an ordinary effect clip.
     */
    @Override
    public String addTimelineCustomVideoFx(long inPoint, long outPoint, String fxPackageId) {
        if (fxPackageId == null) {
            return "";
        }
        if (fxPackageId.endsWith(FILTER_STICKER)) {
            ImageClip imageClip = mWBImageTrack.insertClipAt(new FileAsset(fxPackageId), 0);
            // The second argument is a duration, as in VideoFxManager.
            imageClip.setTrackTimeRange(new TimeRange(inPoint, inPoint + outPoint));
            String wbKey = obtainImageKey();
            mImageMap.put(wbKey, imageClip);
            return wbKey;
        } else if (fxPackageId.endsWith("splitScreen")){
            // The split-screen branch ignores inPoint and outPoint and sets no time range; its key
            // is kept only in splitScreenEffectKey and is not put into mEffectMap.
            splitScreenEffectController = mWBEffectTrack.appendSplitScreenEffect("");
            splitScreenEffectKey = obtainEffectKey();
            return splitScreenEffectKey;
        } else {
            EffectClip effectClip = mWBEffectTrack.insertClipAt(new FileAsset(fxPackageId), 0);
            effectClip.setTrackTimeRange(new TimeRange(inPoint, inPoint + outPoint));
            String wbKey = obtainEffectKey();
            mEffectMap.put(wbKey, effectClip);
            return wbKey;
        }
    }

    /**
     * Returns the start of the clip's track range, or 0 for a null key, an unknown key or the
     * split-screen key, so a result of 0 cannot be told apart from a clip that really starts at 0.
     */
    @Override
    public long getTimelineVideoFxInPoint(String fxId) {
        EditingClip editingClip = getWBEditingClip(fxId);
        if (editingClip != null) {
            return editingClip.getTrackTimeRange().start;
        }
        return 0;
    }

    @Override
    public long getTimelineVideoFxOutPoint(String fxId) {
        EditingClip editingClip = getWBEditingClip(fxId);
        if (editingClip != null) {
            return editingClip.getTrackTimeRange().end;
        }
        return 0;
    }

    /**
     * Returns 0 when the video track has no transition at clipIndex.
     */
    @Override
    public long getVideoClipTransitionDuration(int clipIndex) {
        VideoTransition videoTransition = mWBVideoTrack.getClipTransition(clipIndex);
        if (videoTransition != null) {
            return videoTransition.getDuration();
        }
        return 0;
    }

    @Override
    public int getVideoClipTransitionIntValue(int clipIndex, String propertyName) {
        VideoTransition videoTransition = mWBVideoTrack.getClipTransition(clipIndex);

        // Without a transition at clipIndex, 0 is returned.
        if (videoTransition == null) {
            return 0;
        }
        return videoTransition.getIntProperty(propertyName);
    }

    /**
     * Both ends shift by the same offset and each is clamped at 0 on its own, so a shift past the
     * start shortens the clip. Range 1_000_000 to 3_000_000 with offset -2_000_000 gives 0 to
     * 1_000_000, and with offset -4_000_000 it gives 0 to 0.
     */
    @Override
    public void moveTimelineVideoFxOffset(String fxId, long offsetMicroseconds) {
        EditingClip editingClip = getWBEditingClip(fxId);
        if (editingClip != null) {
            TimeRange timeRange = editingClip.getTrackTimeRange();
            long newInMicros = timeRange.start + offsetMicroseconds;
            long newOutMicros = timeRange.end + offsetMicroseconds;
            if (newInMicros < 0) {
                newInMicros = 0;
            }
            if (newOutMicros < 0) {
                newOutMicros = 0;
            }
            editingClip.setTrackTimeRange(new TimeRange(newInMicros, newOutMicros));
        }
    }

    /**
     * Clears the transition at every clip index from 0 up to clipCount(), which is read again on
     * each pass.
     */
    @Override
    public void removeAllVideoClipTransition() {
        for (int i = 0; i < mWBVideoTrack.clipCount(); i++) {
            mWBVideoTrack.removeClipTransition(i);
        }
    }

    @Override
    public void removeTimelineAllVideoFx() {
        // All effect and image clips and the split-screen effect are removed, and the maps are
        // cleared.
        for (Map.Entry<String, EffectClip> me : mEffectMap.entrySet()) {
            EffectClip effectClip = me.getValue();
            mWBEffectTrack.removeClip(effectClip);
        }
        for (Map.Entry<String, ImageClip> me : mImageMap.entrySet()) {
            mWBImageTrack.removeClip(me.getValue());
        }
        // The maps are cleared only after both loops have finished, because removing entries from
        // a HashMap while iterating over its entry set would throw
        // ConcurrentModificationException.
        mEffectMap.clear();
        mImageMap.clear();
        // The split-screen clip is reached only through its controller, since neither map holds
        // it.
        if (splitScreenEffectController != null) {
            mWBEffectTrack.removeClip(splitScreenEffectController.clip());
            splitScreenEffectController = null;
        }
        splitScreenEffectKey = null;
    }

    @Override
    public void removeTimelineVideoFx(String fxId) {
        if (fxId == null) return;
        // The same prefix routing as getWBEditingClip decides which track and which map the key
        // belongs to.
        if (fxId.startsWith(PREFIXES_IMAGE)) {
            ImageClip imageClip = getWBImageClip(fxId);
            if (imageClip != null) {
                mWBImageTrack.removeClip(imageClip);
                // The map entry is dropped only when a clip was found, so an unknown key leaves
                // the track and both maps unchanged.
                mImageMap.remove(fxId);
            }
        } else {
            // Checked before the map lookup because the split-screen key is not in the effect map.
            // The key and the controller are both cleared.
            if (splitScreenEffectKey != null && splitScreenEffectKey.equals(fxId) && splitScreenEffectController != null) {
                splitScreenEffectKey = null;
                mWBEffectTrack.removeClip(splitScreenEffectController.clip());
                splitScreenEffectController = null;
                return;
            }

            EffectClip effectClip = getWBEffectClip(fxId);
            if (effectClip != null) {
                mWBEffectTrack.removeClip(effectClip);
                mEffectMap.remove(fxId);
            }
        }
    }

    @Override
    public void removeVideoClipTransition(int clipIndex) {
        mWBVideoTrack.removeClipTransition(clipIndex);
    }

    @Override
    public void setTimelineVideoFxFloatValue(String fxId, String propertyName, float value) {
        // The key's own effect clip gets the property when it exists; image keys and the
        // split-screen key find no clip here.
        EffectClip effectClip = getWBEffectClip(fxId);
        if (effectClip != null) {
            effectClip.setFloatProperty(propertyName, value);
        }

        // This branch runs whatever fxId is: while a split-screen exists, "position",
        // "leftIntensity" and "rightIntensity" are also forwarded to it, and other names are
        // ignored.
        if (splitScreenEffectController != null) {
            if (propertyName.equals("position")) {
                splitScreenEffectController.setPosition(value);
            } else if (propertyName.equals("leftIntensity")) {
                splitScreenEffectController.setLeftIntensity(value);
            } else if (propertyName.equals("rightIntensity")) {
                splitScreenEffectController.setRightIntensity(value);
            }
        }
    }

    @Override
    public void setTimelineVideoFxColorValue(String fxId, String propertyName, float red, float green, float blue, float alpha) {
    }

    /**
     * Only the start is replaced and the end is kept as it was; the requested inPoint is returned
     * even when the key matched no clip and nothing changed.
     */
    @Override
    public long setTimelineVideoFxInPoint(String fxId, long inPoint) {
        EditingClip editingClip = getWBEditingClip(fxId);
        if (editingClip != null) {
            editingClip.setTrackTimeRange(new TimeRange(inPoint, editingClip.getTrackTimeRange().end));
        }
        return inPoint;
    }

    /**
     * Integer properties reach ordinary effect clips only and are never forwarded to the
     * split-screen controller.
     */
    @Override
    public void setTimelineVideoFxIntValue(String fxId, String propertyName, int value) {
        EffectClip effectClip = getWBEffectClip(fxId);
        if (effectClip != null) {
            effectClip.setIntProperty(propertyName, value);
        }
    }

    /**
     * Intensity is stored as the float property "intensity" on an ordinary effect clip; image keys
     * and the split-screen key are ignored.
     */
    @Override
    public void setTimelineVideoFxIntensity(String fxId, float intensity) {
        EffectClip effectClip = getWBEffectClip(fxId);
        if (effectClip != null) {
            effectClip.setFloatProperty("intensity", intensity);
        }
    }

    /**
     * Only the end is replaced and the start is kept; outPoint is returned whether or not a clip
     * was found.
     */
    @Override
    public long setTimelineVideoFxOutPoint(String fxId, long outPoint) {
        EditingClip editingClip = getWBEditingClip(fxId);
        if (editingClip != null) {
            editingClip.setTrackTimeRange(new TimeRange(editingClip.getTrackTimeRange().start, outPoint));
        }
        return outPoint;
    }

    @Override
    public void setTimelineVideoFxStringValue(String fxId, String propertyName, String value) {
        EffectClip effectClip = getWBEffectClip(fxId);
        if (effectClip != null) {
            effectClip.setStringProperty(propertyName, value);
        }

        // As with the float setter, this runs whatever fxId is and forwards only "leftFilterPath"
        // and "rightFilterPath" to an existing split-screen controller.
        if (splitScreenEffectController != null) {
            if (propertyName.equals("leftFilterPath")) {
                splitScreenEffectController.setLeftEffectPath(value);
            } else if (propertyName.equals("rightFilterPath")) {
                splitScreenEffectController.setRightEffectPath(value);
            }
        }
    }

    @Override
    public void setVideoClipBuiltInTransition(int clipIndex, String name) {

    }

    /**
     * The package id is used as a file path, and the resulting asset becomes the transition at
     * clipIndex on the video track.
     */
    @Override
    public void setVideoClipCustomTransition(int clipIndex, String transitionPackageId) {

        mWBVideoTrack.setClipTransition(clipIndex, new FileAsset(transitionPackageId));
    }

    /**
     * The duration changes only when a transition already exists at clipIndex; otherwise the call
     * does nothing.
     */
    @Override
    public void setVideoClipTransitionDuration(long timeDurationMicroseconds, int clipIndex) {
        VideoTransition videoTransition = mWBVideoTrack.getClipTransition(clipIndex);
        if(videoTransition != null) {
            videoTransition.setDuration(timeDurationMicroseconds);
        }
    }

    /**
     * This and the per-clip fx methods that follow keep no state and act on no track: they return
     * 0, or null for the getters, or do nothing.
     */
    @Override
    public int appendVideoClipBuiltinFx(int clipIndex, String name) {
        return 0;
    }

    @Override
    public void removeVideoClipFx(int clipIndex, int index) {

    }

    @Override
    public void removeVideoClipAllFx(int clipIndex) {

    }

    @Override
    public void setVideoClipFxIntensity(int clipIndex, int index, float intensity) {

    }

    @Override
    public void setVideoClipFxStringValue(int clipIndex, int index, String propertyName, String value) {

    }

    @Override
    public void setVideoClipFxIntValue(int clipIndex, int index, String propertyName, int value) {

    }

    @Override
    public void setVideoClipFxFloatValue(int clipIndex, int index, String propertyName, float value) {

    }

    @Override
    public void setVideoClipFxColorValue(int clipIndex, int index, String propertyName, float red, float green, float blue, float alpha) {

    }

    @Override
    public void setVideoClipTransitionIntValue(int clipIndex, String propertyName, int value) {
        // Like the getter, nothing is done without a transition at clipIndex.
        VideoTransition videoTransition = mWBVideoTrack.getClipTransition(clipIndex);
        if (videoTransition != null) {
            videoTransition.setIntProperty(propertyName, value);
        }
    }

    /**
     * Always reports 0 fx for any clip, matching the append and insert methods that add nothing.
     */
    @Override
    public int videoClipFxCount(int clipIndex) {
        return 0;
    }

    @Override
    public int insertVideoClipBuiltinFx(int clipIndex, int index, String name) {
        return 0;
    }

    @Override
    public int insertVideoClipCustomFx(int clipIndex, int index, String name) {
        return 0;
    }

    @Override
    public int appendVideoClipCustomFx(int clipIndex, String name) {
        return 0;
    }

    @Override
    public String getVideoClipCustomTransition(int clipIndex) {
        return null;
    }

    @Override
    public String getVideoClipBuildInTransition(int clipIndex) {
        return null;
    }

    /**
     * Does nothing, so the tracks, the maps and any split-screen controller stay as they are after
     * release.
     */
    @Override
    public void release() {

    }
}
