/*
 * Treats the timeline video effects whose "type" attachment is "sticker" as the clips of one image
 * track. Indices count only these tagged effects, in the order the timeline's effect list returns
 * them, so untagged effects are skipped when clips are found, counted, removed or located. Clips
 * are not stored: clipAt and insertClipAt wrap the effect in a new MSImageClip each time, and
 * indexOf maps a clip back by the identity of its effect.
 */
package com.sina.weibo.avkit.timeline;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.sina.weibo.media.editor.clip.ImageClip;
import com.sina.weibo.media.editor.core.EditingAsset;
import com.sina.weibo.media.editor.core.FileAsset;
import com.sina.weibo.media.editor.track.ImageTrack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class MSImageTrack extends ImageTrack {

    public static final String FX_TYPE = "type";
    public static final String STICKER = "sticker";
    public static final String FX_CUSTOM_FX = "custom_fx";

    private final NvsTimeline mTimeline;

    public MSImageTrack(NvsTimeline timeline) {
        mTimeline = timeline;
    }

    /**
     * The "Assets" directory under the app's external cache, which holds the default sticker
     * effect package.
     */
    private File cacheAssets() {
        return new File(WBVideoEditingSdk.context().getExternalCacheDir().getAbsolutePath(), "Assets");
    }

    /**
     * Walks the whole effect list counting only stickers, and returns null for a negative or
     * too-large index; with effects [sticker, other, sticker], index 1 returns the third effect.
     */
    private NvsTimelineVideoFx getTimelineVideoFx(int index) {
        NvsTimelineVideoFx fx = mTimeline.getFirstTimelineVideoFx();
        int i = 0;
        while (null != fx) {
            if (isStickerFx(fx)) {
                if (i == index) {
                    return fx;
                }
                i++;
            }
            fx = mTimeline.getNextTimelineVideoFx(fx);
        }
        return null;
    }

    private int getTimelineVideoFxCount() {
        NvsTimelineVideoFx fx = mTimeline.getFirstTimelineVideoFx();
        int i = 0;
        while (null != fx) {
            if (isStickerFx(fx)) {
                i++;
            }
            fx = mTimeline.getNextTimelineVideoFx(fx);
        }
        return i;
    }

    /**
     * Compares by reference; gives -1 for null or for an effect that is not a tagged sticker on
     * this timeline.
     */
    private int getTimelineVideoFxIndex(NvsTimelineVideoFx videoFx) {
        if (null == videoFx) {
            return -1;
        }

        NvsTimelineVideoFx fx = mTimeline.getFirstTimelineVideoFx();
        int i = 0;
        while (null != fx) {
            if (isStickerFx(fx)) {
                if (videoFx == fx) {
                    return i;
                }
                i++;
            }
            fx = mTimeline.getNextTimelineVideoFx(fx);
        }
        return -1;
    }

    // 只有满足 type = sticker，才是一个 ImageClip
    private boolean isStickerFx(NvsTimelineVideoFx fx) {
        if (null == fx) {
            return false;
        }
        // Calling equals on the constant means a missing attachment or a non-string value is not a
        // sticker.
        final Object type = fx.getAttachment(FX_TYPE);
        return STICKER.equals(type);
    }

    public void clearClips() {
        // Only tagged sticker effects are removed; other video effects on the timeline stay.
        NvsTimelineVideoFx fx = mTimeline.getFirstTimelineVideoFx();
        while (null != fx) {
            if (isStickerFx(fx)) {
                mTimeline.removeTimelineVideoFx(fx);
            }
            fx = mTimeline.getNextTimelineVideoFx(fx);
        }
    }

    public int clipCount() {
        return getTimelineVideoFxCount();
    }

    public boolean isSupportClip(EditingAsset asset) {
        // Any FileAsset is accepted, MSImageAsset included; these are also the only assets
        // insertClipAt accepts.
        return asset instanceof FileAsset;
    }

    public boolean moveClip(int from, int to) {
        NvsTimelineVideoFx fromFx = getTimelineVideoFx(from);
        NvsTimelineVideoFx toFx = getTimelineVideoFx(to);
        if (null != fromFx && null != toFx) {
            // Shifts the source effect by the difference of in points, so it starts where the
            // target starts while the target stays put; a source at 2 and a target at 7 moves the
            // source by 5.
            fromFx.movePosition(toFx.getInPoint()-fromFx.getInPoint());
            return true;
        }
        return false;
    }

    public boolean removeClipAt(int index) {
        NvsTimelineVideoFx fx = getTimelineVideoFx(index);
        if (null != fx) {
            mTimeline.removeTimelineVideoFx(fx);
            return true;
        }
        return false;
    }

    @Override
    public ImageClip clipAt(int index) {
        NvsTimelineVideoFx fx = getTimelineVideoFx(index);
        if (null != fx) {
            return new MSImageClip(fx);
        }
        return null;
    }

    @Override
    public int indexOf(ImageClip imageClip) {
        // The cast throws ClassCastException for clips that are not MSImageClip.
        MSImageClip clip = (MSImageClip)imageClip;
        return getTimelineVideoFxIndex(clip.getNvsTimelineVideoFx());
    }

    @Override
    public ImageClip insertClipAt(EditingAsset asset, int index) {
        String stickerFxPackagePath = null;
        String stickerPath = null;
        // MSImageAsset is tested first because it is also a FileAsset; a plain FileAsset uses the
        // package at Assets/fx/stickerFilter in the cache.
        if(asset instanceof MSImageAsset){
            stickerFxPackagePath = ((MSImageAsset) asset).fxPath;
            stickerPath = ((MSImageAsset) asset).imagePath;
        }else if (asset instanceof FileAsset) {
            stickerFxPackagePath = new File(cacheAssets(),"fx/stickerFilter").getAbsolutePath();
            stickerPath = ((FileAsset) asset).path;
        }else {
            throw new IllegalArgumentException("Access error");
        }
        WBMSVideoFx stickerFx = new WBMSCustomVideoFx(stickerFxPackagePath);
        // Each new sticker spans the whole timeline, from 0 to its current duration.
        NvsTimelineVideoFx videoFx = mTimeline.addCustomTimelineVideoFx(0,mTimeline.getDuration(), stickerFx);
        // Attachments hold a random key, the sticker tag that isStickerFx checks, and the custom
        // effect object itself.
        videoFx.setAttachment("fx_key", UUID.randomUUID().toString());
        videoFx.setAttachment(FX_TYPE, STICKER);
        videoFx.setAttachment(FX_CUSTOM_FX,stickerFx);
        Map<String,Object> map=new HashMap<String, Object>();

        float point1X = 0f;
        float point1Y = 0f;
        float point2X = 1f;
        float point2Y = 1f;
        // The four vertex values start at 0, 0, 1 and 1, and the image path is handed to the
        // effect with them as extra data.
        map.put("stickerVertex0",point1X);
        map.put("stickerVertex1",point1Y );
        map.put("stickerVertex2",point2X );
        map.put("stickerVertex3",point2Y );
        map.put("stickerPath",stickerPath);
        stickerFx.setExtraData(map);
        return new MSImageClip(videoFx);
    }
}
