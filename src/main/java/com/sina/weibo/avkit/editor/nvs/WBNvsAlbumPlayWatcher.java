/*
 * Pushes per-frame keyframe animation values into the custom effects on a timeline. Callers first
 * register data by custom effect id, as effect lists through addFxProperties or as named transform
 * effects plus a size through putClipTransform. setCurrentTime then walks every video track, takes
 * the clip under the given time and, for each custom effect on it, finds the keyframe pair around
 * that time and writes values, times in seconds and easing data as extra data. Effects named
 * "WBAETransform" take the transform path, which also writes the clip, input and canvas sizes;
 * every other name takes the property path.
 */
package com.sina.weibo.avkit.editor.nvs;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class WBNvsAlbumPlayWatcher {
    /**
     * Keyed by custom effect id; each inner map goes from a key name to its Effect, and
     * setTransformData copies that key into effect.keyName before use.
     */
    private final ArrayMap<String, HashMap<String, WBNvsAlbumInfo.Effect>> mTransformMap = new ArrayMap<>();
    /**
     * Keyed by the same ids as mTransformMap; an id with transform data but no size entry gets no
     * transform output at all.
     */
    private final ArrayMap<String, WBNvsAlbumInfo.AlbumSize> mSizeMap = new ArrayMap<>();
    /**
     * Effects per custom effect id, kept in the order addFxProperties received them.
     */
    private final ArrayMap<String, List<WBNvsAlbumInfo.Effect>> mFxPropertiesMap = new ArrayMap<>();
    /**
     * Shared fallback used as both former and latter keyframe when an effect has no keyframe at
     * the current time; its time and value are overwritten on each such call.
     */
    private final WBNvsAlbumInfo.Effect.KeyFrame mEffectDefaultKeyFrame = new WBNvsAlbumInfo.Effect.KeyFrame();
    private NvsTimeline mTimeline;
    private float mCanvasWidth;
    private float mCanvasHeight;

    /**
     * The canvas size is copied once from the timeline resolution, so a later resolution change is
     * not seen by this instance.
     */
    WBNvsAlbumPlayWatcher(NvsTimeline timeline) {
        clear();
        mTimeline = timeline;
        NvsVideoResolution videoRes = timeline.getVideoRes();
        mCanvasWidth = videoRes.imageWidth;
        mCanvasHeight = videoRes.imageHeight;
    }

    /**
     * Picks keyframe index i from effect.setCurrentClipTime, then uses keyFrame[i] as former and
     * keyFrame[i + 1] as latter; if i is the last index both are keyFrame[i] and the pair is
     * marked last, and if i is -1 both are the default keyframe.
     */
    private void calculateKeyFrame(long time, WBNvsVideoFx customFx, WBNvsAlbumInfo.Effect effect) {
        if (effect == null) {
            return;
        }
        WBNvsAlbumInfo.Effect.KeyFrame formerKeyFrame;
        WBNvsAlbumInfo.Effect.KeyFrame latterKeyFrame = formerKeyFrame = mEffectDefaultKeyFrame;
        int index = effect.setCurrentClipTime(time);
        boolean isLatterKeyFrameLast = false;
        // With three keyframes, index 1 gives former 1 and latter 2; index 2 gives former and
        // latter 2 with isLatterKeyFrameLast true.
        if (index > -1) {
            if (index == effect.keyFrame.size() - 1) {
                isLatterKeyFrameLast = true;
            }
            latterKeyFrame = effect.keyFrame.get(isLatterKeyFrameLast ? index : index + 1);
            formerKeyFrame = effect.keyFrame.get(index);
        } else {
            // Stamping the current time here makes the A, B and current times written for this
            // effect all equal.
            mEffectDefaultKeyFrame.time = time;
            mEffectDefaultKeyFrame.value = effect.defaultValue;
        }
        setOpenGLData(customFx, effect.keyName, time, formerKeyFrame, latterKeyFrame, isLatterKeyFrameLast);
    }

    /**
     * Writes every registered effect of this custom effect id; an id with no list writes nothing.
     */
    private void setFxPropertyData(long time, WBNvsVideoFx customFx) {
        if (mFxPropertiesMap.isEmpty()) {
            return;
        }
        List<WBNvsAlbumInfo.Effect> effectList = mFxPropertiesMap.get(customFx.getId());
        if (effectList != null && !effectList.isEmpty()) {
            for (int i = 0; i < effectList.size(); i++) {
                WBNvsAlbumInfo.Effect effect = effectList.get(i);
                calculateKeyFrame(time, customFx, effect);
            }
        }
    }

    /**
     * Writes the value under keyName and the pair under keyName + "A"/"B", then the two keyframe
     * times and the current time in seconds, the interpolation type and the ease influence and
     * speed. A string value writes only keyName; the times and easing are written for any value
     * type.
     */
    static void setOpenGLData(WBNvsVideoFx customFx, String keyName, long time, WBNvsAlbumInfo.BaseKeyFrame formerKeyFrame,
                              WBNvsAlbumInfo.BaseKeyFrame latterKeyFrame, boolean isLast) {
        if (formerKeyFrame.value.isNumber()) {
            Number formerNumberValue = formerKeyFrame.value.getAsNumber();
            Number latterNumberValue = latterKeyFrame.value.getAsNumber();
            // The value's text form picks the type: a value printing as "1.5" is written as
            // floats, one printing as "2" as ints, and the latter value follows the former's
            // choice.
            if (String.valueOf(formerKeyFrame.value).contains(".")) {
                customFx.addExtraData(keyName, formerNumberValue.floatValue());
                customFx.addExtraData(keyName + "A", formerNumberValue.floatValue());
                customFx.addExtraData(keyName + "B", latterNumberValue.floatValue());
            } else {
                customFx.addExtraData(keyName, formerNumberValue.intValue());
                customFx.addExtraData(keyName + "A", formerNumberValue.intValue());
                customFx.addExtraData(keyName + "B", latterNumberValue.intValue());
            }
        } else if (formerKeyFrame.value.isString()) {
            customFx.addExtraData(keyName, formerKeyFrame.value.getAsString());
        }
        customFx.addExtraData(keyName + "ATime", getSecondsTime(formerKeyFrame.time));
        customFx.addExtraData(keyName + "BTime", getSecondsTime(latterKeyFrame.time));
        customFx.addExtraData(keyName + "CurrentTime", getSecondsTime(time));
        // A last keyframe has no following segment, so function type 0 is sent instead of its own
        // interpolation type.
        customFx.addExtraData(keyName + "FunctionType", isLast ? 0 : formerKeyFrame.InterpolationType);
        customFx.addExtraData(keyName + "AInfluence", formerKeyFrame.inEase_influenceF);
        customFx.addExtraData(keyName + "ASpeed", formerKeyFrame.inEase_speed);
        customFx.addExtraData(keyName + "BInfluence", latterKeyFrame.outEase_influenceF);
        customFx.addExtraData(keyName + "BSpeed", latterKeyFrame.outEase_speed);
    }

    /**
     * Only the clip under the given timeline time is handled; effects that are not custom effects
     * are skipped.
     */
    private void setTrackData(NvsVideoTrack videoTrack, long time) {
        if (videoTrack == null) {
            return;
        }
        NvsVideoClip videoClip = videoTrack.getClipByTimelinePosition(time);
        if (videoClip == null) {
            return;
        }
        for (int fx = 0; fx < videoClip.getFxCount(); fx++) {
            NvsVideoFx videoFx = videoClip.getFxByIndex(fx);
            WBNvsVideoFx customFx = NvsVideoFxExt.getCustomFx(videoFx);
            if (customFx == null) {
                continue;
            }
            String name = customFx.getName();
            if (!"WBAETransform".equals(name)) {
                setFxPropertyData(time, customFx);
            } else if ("WBAETransform".equals(name)) {
                setTransformData(time, videoClip, customFx);
            }
            // Runs once for each custom effect, even when neither map held data for its id.
            customFx.updateAndClearExtraData();
        }
    }

    /**
     * Needs both a transform map and a size for the effect id; if either is missing, no data is
     * added.
     */
    private void setTransformData(long time, NvsVideoClip videoClip, WBNvsVideoFx customFx) {
        if (mTransformMap.isEmpty()) {
            return;
        }
        HashMap<String, WBNvsAlbumInfo.Effect> transformList = mTransformMap.get(customFx.getId());
        if (transformList == null) {
            return;
        }
        WBNvsAlbumInfo.AlbumSize albumSize = mSizeMap.get(customFx.getId());
        if (albumSize == null) {
            return;
        }
        customFx.addExtraData("clipWidth", albumSize.imageWidth);
        customFx.addExtraData("clipHeight", albumSize.imageHeight);
        customFx.addExtraData("inputWidth", albumSize.inputWidth);
        customFx.addExtraData("inputHeight", albumSize.inputHeight);
        customFx.addExtraData("canvasWidth", mCanvasWidth);
        customFx.addExtraData("canvasHeight", mCanvasHeight);
        Set<Map.Entry<String, WBNvsAlbumInfo.Effect>> entrySet = transformList.entrySet();
        for (Map.Entry<String, WBNvsAlbumInfo.Effect> entry : entrySet) {
            WBNvsAlbumInfo.Effect effect = entry.getValue();
            effect.keyName = entry.getKey();
            calculateKeyFrame(time, customFx, effect);
        }
    }

    /**
     * Appends without checking for duplicates, so an effect added twice is written twice per
     * frame.
     */
    void addFxProperties(WBNvsVideoFx videoFx, WBNvsAlbumInfo.Effect effect) {
        List<WBNvsAlbumInfo.Effect> effectList = mFxPropertiesMap.get(videoFx.getId());
        if (effectList != null) {
            effectList.add(effect);
        } else {
            effectList = new ArrayList<>();
            effectList.add(effect);
            mFxPropertiesMap.put(videoFx.getId(), effectList);
        }
    }

    /**
     * Empties only the registrations; the timeline and canvas size stay.
     */
    void clear() {
        mTransformMap.clear();
        mFxPropertiesMap.clear();
        mSizeMap.clear();
    }

    /**
     * putAll copies references, so the clone shares the inner lists, maps and Effect objects with
     * this instance; only the canvas size is read fresh from the new timeline.
     */
    WBNvsAlbumPlayWatcher cloneInstance(NvsTimeline timeline) {
        WBNvsAlbumPlayWatcher instance = new WBNvsAlbumPlayWatcher(timeline);
        instance.mTransformMap.putAll(mTransformMap);
        instance.mSizeMap.putAll(mSizeMap);
        instance.mFxPropertiesMap.putAll(mFxPropertiesMap);
        return instance;
    }

    /**
     * Replaces any earlier transform map and size stored for the same effect id.
     */
    void putClipTransform(WBNvsVideoFx videoFx, HashMap<String, WBNvsAlbumInfo.Effect> transformMap, WBNvsAlbumInfo.AlbumSize albumSize) {
        mTransformMap.put(videoFx.getId(), transformMap);
        mSizeMap.put(videoFx.getId(), albumSize);
    }

    /**
     * Returns at once when nothing is registered, so unanimated timelines skip the track walk.
     */
    void setCurrentTime(long time) {
        if (mTransformMap.isEmpty() && mFxPropertiesMap.isEmpty()) {
            return;
        }
        for (int track = 0; track < mTimeline.videoTrackCount(); track++) {
            NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(track);
            if (videoTrack == null) {
                continue;
            }
            setTrackData(videoTrack, time);
        }
    }

    /**
     * Writes a value pair taken from two effects' default values, with the same float or int rule
     * as the keyframe overload but no times or easing, then the texel size. For an input width of
     * 1080, texelWidth is 1/1080, about 0.000926.
     */
    static void setOpenGLData(WBNvsVideoFx customFx, String keyName, WBNvsAlbumInfo.AlbumSize albumSize, WBNvsAlbumInfo.Effect formerEffect, WBNvsAlbumInfo.Effect latterEffect) {
        if (formerEffect.defaultValue.isNumber()) {
            Number formerNumberValue = formerEffect.defaultValue.getAsNumber();
            Number latterNumberValue = latterEffect.defaultValue.getAsNumber();
            if (String.valueOf(formerEffect.defaultValue).contains(".")) {
                customFx.addExtraData(keyName, formerNumberValue.floatValue());
                customFx.addExtraData(keyName + "A", formerNumberValue.floatValue());
                customFx.addExtraData(keyName + "B", latterNumberValue.floatValue());
            } else {
                customFx.addExtraData(keyName, formerNumberValue.intValue());
                customFx.addExtraData(keyName + "A", formerNumberValue.intValue());
                customFx.addExtraData(keyName + "B", latterNumberValue.intValue());
            }
        } else if (formerEffect.defaultValue.isString()) {
            customFx.addExtraData(keyName, formerEffect.defaultValue.getAsString());
        }
        // 输入纹理单个像素对应的UV大小
        customFx.addExtraData("texelWidth", 1.0f / albumSize.inputWidth);
        customFx.addExtraData("texelHeight", 1.0f / albumSize.inputHeight);
        // 将上面一系列添加到属性中的数据更新到OpenGL中
        customFx.updateExtraData();
    }

    /**
     * Converts microseconds to seconds, so 1,500,000 becomes 1.5.
     */
    private static float getSecondsTime(long microSecondsTime) {
        return ((float) microSecondsTime) / 1000000;
    }
}
