/*
 * Maps SDK objects to their Editor wrapper objects through one process-wide instance that holds a
 * separate LruCache for each SDK type. Each getEditor overload looks the SDK object up in its
 * cache. On a miss it constructs the matching EditorNvs wrapper and stores it, so repeated lookups
 * with the same key return the same wrapper while it stays cached. Capacities count entries: 10
 * for timelines, tracks, package managers and frame retrievers, 100 for clips, 200 for effects,
 * transitions, file infos and descriptions, and 500 for captions and stickers. clearCache empties
 * all sixteen caches at once.
 */
package com.sina.weibo.avkit.core.nvs;

import android.util.LruCache;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioFx;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsAudioTransition;
import com.meicam.sdk.NvsFxDescription;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;
import com.sina.weibo.avkit.core.EditorAVFileInfo;
import com.sina.weibo.avkit.core.EditorAssetPackageManager;
import com.sina.weibo.avkit.core.EditorAudioClip;
import com.sina.weibo.avkit.core.EditorAudioFx;
import com.sina.weibo.avkit.core.EditorAudioTrack;
import com.sina.weibo.avkit.core.EditorAudioTransition;
import com.sina.weibo.avkit.core.EditorFxDescription;
import com.sina.weibo.avkit.core.EditorTimeline;
import com.sina.weibo.avkit.core.EditorTimelineAnimatedSticker;
import com.sina.weibo.avkit.core.EditorTimelineCaption;
import com.sina.weibo.avkit.core.EditorTimelineVideoFx;
import com.sina.weibo.avkit.core.EditorVideoClip;
import com.sina.weibo.avkit.core.EditorVideoFrameRetriever;
import com.sina.weibo.avkit.core.EditorVideoFx;
import com.sina.weibo.avkit.core.EditorVideoTrack;
import com.sina.weibo.avkit.core.EditorVideoTransition;

class EditorNvsTranslator {

    /**
     * The JVM initializes this nested class, and so creates the single translator, only when
     * getInstance first touches it, not when EditorNvsTranslator itself is loaded.
     */
    private static class Holder {
        private static final EditorNvsTranslator instance = new EditorNvsTranslator();
    }

    static EditorNvsTranslator getInstance() {
        return Holder.instance;
    }

    /**
     * sizeOf is not overridden, so each LruCache capacity counts entries; once a cache is full,
     * putting a new entry drops the least recently used one.
     */
    private final LruCache<NvsTimeline, EditorTimeline> timeLineCache= new LruCache<>(10);
    private final LruCache<NvsAssetPackageManager, EditorAssetPackageManager> assetPackageCache= new LruCache<>(10);
    private final LruCache<NvsAVFileInfo, EditorAVFileInfo> avFileInfoCache= new LruCache<>(200);
    private final LruCache<NvsFxDescription, EditorFxDescription> fxDescriptionCache= new LruCache<>(200);
    private final LruCache<NvsVideoFrameRetriever, EditorVideoFrameRetriever> frameRetrieverCache= new LruCache<>(10);
    private final LruCache<NvsAudioTrack, EditorAudioTrack> audioTrackCache= new LruCache<>(10);
    private final LruCache<NvsAudioClip, EditorAudioClip> audioClipCache= new LruCache<>(100);
    private final LruCache<NvsAudioFx, EditorAudioFx> audioFxCache= new LruCache<>(200);
    private final LruCache<NvsAudioTransition, EditorAudioTransition> audioTransitionCache= new LruCache<>(200);
    private final LruCache<NvsVideoTrack, EditorVideoTrack> videoTrackCache= new LruCache<>(10);
    private final LruCache<NvsVideoClip, EditorVideoClip> videoClipCache= new LruCache<>(100);
    private final LruCache<NvsTimelineVideoFx, EditorTimelineVideoFx> timelineVideoFxCache= new LruCache<>(200);
    private final LruCache<NvsVideoFx, EditorVideoFx> videoFxCache= new LruCache<>(200);
    private final LruCache<NvsVideoTransition, EditorVideoTransition> videoTransitionCache= new LruCache<>(200);
    private final LruCache<NvsTimelineCaption, EditorTimelineCaption> captionCache= new LruCache<>(500);
    private final LruCache<NvsTimelineAnimatedSticker, EditorTimelineAnimatedSticker> stickerCache= new LruCache<>(500);


    /**
     * Empties every cache; wrappers already handed out are not changed, but later lookups build
     * new wrappers, so an old and a new wrapper for the same SDK object are different instances.
     */
    void clearCache() {
        timeLineCache.evictAll();
        assetPackageCache.evictAll();
        avFileInfoCache.evictAll();
        fxDescriptionCache.evictAll();
        frameRetrieverCache.evictAll();
        audioTrackCache.evictAll();
        audioClipCache.evictAll();
        audioFxCache.evictAll();
        audioTransitionCache.evictAll();
        videoTrackCache.evictAll();
        videoClipCache.evictAll();
        timelineVideoFxCache.evictAll();
        videoFxCache.evictAll();
        videoTransitionCache.evictAll();
        captionCache.evictAll();
        stickerCache.evictAll();
    }

    /**
     * All overloads follow this get, then build, then put pattern. For example, the first call
     * with manager M misses, builds W and stores it; a second call returns W. If ten other
     * managers are looked up later without M being touched, M is evicted, and the next call builds
     * a new wrapper W2 distinct from W. Android's LruCache rejects a null key with a
     * NullPointerException.
     */
    EditorAssetPackageManager getEditor(NvsAssetPackageManager value) {
        EditorAssetPackageManager manager = assetPackageCache.get(value);
        if (manager == null) {
            manager = new EditorNvsAssetPackageManager(value);
            assetPackageCache.put(value, manager);
        }
        return manager;
    }

    /**
     * File-info wrappers get a larger cache of 200 entries, so more of them stay cached before
     * eviction than with timelines or managers.
     */
    EditorAVFileInfo getEditor(NvsAVFileInfo value) {
        EditorAVFileInfo info = avFileInfoCache.get(value);
        if (info == null) {
            info = new EditorNvsAVFileInfo(value);
            avFileInfoCache.put(value, info);
        }
        return info;
    }


    /**
     * Only ten timelines stay cached; looking up an eleventh evicts the least recently used
     * timeline's wrapper.
     */
    EditorTimeline getEditor(NvsTimeline value) {
        EditorTimeline timeline = timeLineCache.get(value);
        if (timeline == null) {
            timeline = new EditorNvsTimeline(value);
            timeLineCache.put(value, timeline);
        }
        return timeline;
    }

    /**
     * Backs EditorNvsTimelineVideoFx.getDescription, so descriptions fetched through effects share
     * this 200-entry cache.
     */
    EditorFxDescription getEditor(NvsFxDescription value) {
        EditorFxDescription description = fxDescriptionCache.get(value);
        if (description == null) {
            description = new EditorNvsFxDescription(value);
            fxDescriptionCache.put(value, description);
        }
        return description;
    }

    EditorVideoFrameRetriever getEditor(NvsVideoFrameRetriever value) {
        EditorVideoFrameRetriever frameRetriever = frameRetrieverCache.get(value);
        if (frameRetriever == null) {
            frameRetriever = new EditorNvsVideoFrameRetriever(value);
            frameRetrieverCache.put(value, frameRetriever);
        }
        return frameRetriever;
    }

    EditorAudioTrack getEditor(NvsAudioTrack value) {
        EditorAudioTrack audioTrack = audioTrackCache.get(value);
        if (audioTrack == null) {
            audioTrack = new EditorNvsAudioTrack(value);
            audioTrackCache.put(value, audioTrack);
        }
        return audioTrack;
    }


    /**
     * Audio clip wrappers are cached up to 100 entries, the same as video clips.
     */
    EditorAudioClip getEditor(NvsAudioClip value) {
        EditorAudioClip audioClip = audioClipCache.get(value);
        if (audioClip == null) {
            audioClip = new EditorNvsAudioClip(value);
            audioClipCache.put(value, audioClip);
        }
        return audioClip;
    }

    EditorAudioFx getEditor(NvsAudioFx value) {
        EditorAudioFx audioFx = audioFxCache.get(value);
        if (audioFx == null) {
            audioFx = new EditorNvsAudioFx(value);
            audioFxCache.put(value, audioFx);
        }
        return audioFx;
    }

    EditorAudioTransition getEditor(NvsAudioTransition value) {
        EditorAudioTransition audioTransition = audioTransitionCache.get(value);
        if (audioTransition == null) {
            audioTransition = new EditorNvsAudioTransition(value);
            audioTransitionCache.put(value, audioTransition);
        }
        return audioTransition;
    }

    EditorVideoTrack getEditor(NvsVideoTrack value) {
        EditorVideoTrack videoTrack = videoTrackCache.get(value);
        if (videoTrack == null) {
            videoTrack = new EditorNvsVideoTrack(value);
            videoTrackCache.put(value, videoTrack);
        }
        return videoTrack;
    }

    EditorVideoClip getEditor(NvsVideoClip value) {
        EditorVideoClip videoClip = videoClipCache.get(value);
        if (videoClip == null) {
            videoClip = new EditorNvsVideoClip(value);
            videoClipCache.put(value, videoClip);
        }
        return videoClip;
    }

    /**
     * Builds the EditorNvsTimelineVideoFx adapter on a miss; a get on this cache also marks the
     * entry as most recently used, which keeps effects that are used often cached.
     */
    EditorTimelineVideoFx getEditor(NvsTimelineVideoFx value) {
        EditorTimelineVideoFx timelineVideoFx = timelineVideoFxCache.get(value);
        if (timelineVideoFx == null) {
            timelineVideoFx = new EditorNvsTimelineVideoFx(value);
            timelineVideoFxCache.put(value, timelineVideoFx);
        }
        return timelineVideoFx;
    }

    EditorVideoFx getEditor(NvsVideoFx value) {
        EditorVideoFx videoFx = videoFxCache.get(value);
        if (videoFx == null) {
            videoFx = new EditorNvsVideoFx(value);
            videoFxCache.put(value, videoFx);
        }
        return videoFx;
    }

    EditorVideoTransition getEditor(NvsVideoTransition value) {
        EditorVideoTransition videoTransition = videoTransitionCache.get(value);
        if (videoTransition == null) {
            videoTransition = new EditorNvsVideoTransition(value);
            videoTransitionCache.put(value, videoTransition);
        }
        return videoTransition;
    }

    /**
     * Captions and stickers have the largest caches, 500 entries each.
     */
    EditorTimelineCaption getEditor(NvsTimelineCaption value) {
        EditorTimelineCaption caption = captionCache.get(value);
        if (caption == null) {
            caption = new EditorNvsTimelineCaption(value);
            captionCache.put(value, caption);
        }
        return caption;
    }

    /**
     * Same lookup as the other overloads, backed by the 500-entry sticker cache; on a miss it
     * builds an EditorNvsTimelineAnimatedSticker.
     */
    EditorTimelineAnimatedSticker getEditor(NvsTimelineAnimatedSticker value) {
        EditorTimelineAnimatedSticker sticker = stickerCache.get(value);
        if (sticker == null) {
            sticker = new EditorNvsTimelineAnimatedSticker(value);
            stickerCache.put(value, sticker);
        }
        return sticker;
    }
}
