/*
 * Keeps one shared pair of LRU caches that map SDK caption objects to editor caption wrappers. A
 * lookup returns the cached wrapper, or creates one with obtain, stores it and returns it. Plain
 * and compound captions use separate caches.
 */
package com.sina.weibo.avkit.editor.nvs;

import android.util.LruCache;

import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineCompoundCaption;
import com.sina.weibo.avkit.core.WBTimelineCaption;
import com.sina.weibo.avkit.core.WBTimelineCompoundCaption;

class WBNvsCaptionConductor {
    private static final int DEFAULT_MAX_SIZE = 500;
    /**
     * Each cache holds at most 500 entries; the least recently used is evicted, and a later lookup
     * for it builds a new wrapper.
     */
    private final LruCache<NvsTimelineCaption, WBTimelineCaption> mCaptionCache = new LruCache<>(DEFAULT_MAX_SIZE);
    private final LruCache<NvsTimelineCompoundCaption, WBTimelineCompoundCaption> mCompoundCaptionCache = new LruCache<>(DEFAULT_MAX_SIZE);

    /**
     * The holder class creates the instance on the first call, and every call returns that same
     * instance.
     */
    static WBNvsCaptionConductor getInstance() {
        return Holder.instance;
    }

    /**
     * After this, each lookup builds fresh wrappers.
     */
    void clear() {
        mCaptionCache.evictAll();
        mCompoundCaptionCache.evictAll();
    }

    /**
     * A null caption returns null before the cache is touched.
     */
    WBTimelineCaption getWBCaption(NvsTimelineCaption nvsTimelineCaption) {
        if (nvsTimelineCaption == null) {
            return null;
        }
        WBTimelineCaption wbTimelineCaption = mCaptionCache.get(nvsTimelineCaption);
        if (wbTimelineCaption == null) {
            wbTimelineCaption = WBNvsTimelineCaption.obtain(nvsTimelineCaption);
            mCaptionCache.put(nvsTimelineCaption, wbTimelineCaption);
        }
        return wbTimelineCaption;
    }

    WBTimelineCompoundCaption getWBCaption(NvsTimelineCompoundCaption nvsTimelineCaption) {
        if (nvsTimelineCaption == null) {
            return null;
        }
        WBTimelineCompoundCaption wbTimelineCaption = mCompoundCaptionCache.get(nvsTimelineCaption);
        if (wbTimelineCaption == null) {
            wbTimelineCaption = WBNvsTimelineCompoundCaption.obtain(nvsTimelineCaption);
            mCompoundCaptionCache.put(nvsTimelineCaption, wbTimelineCaption);
        }
        return wbTimelineCaption;
    }

    private static class Holder {
        private static final WBNvsCaptionConductor instance = new WBNvsCaptionConductor();
    }
}
