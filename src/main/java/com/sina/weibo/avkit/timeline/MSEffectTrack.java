/*
 * Presents the timeline video fx tagged with FX_TYPE set to EFFECT as an ordered list of effect
 * clips on one NvsTimeline. Each index-based method walks the fx chain from
 * getFirstTimelineVideoFx and skips untagged fx. Index n is therefore the n-th tagged fx in chain
 * order, and other timeline fx are invisible to this track. insertClipAt adds and tags the fx;
 * clipAt and indexOf wrap and unwrap them as MSEffectClip.
 */
package com.sina.weibo.avkit.timeline;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.sina.weibo.media.editor.clip.EffectClip;
import com.sina.weibo.media.editor.core.EditingAsset;
import com.sina.weibo.media.editor.core.FileAsset;
import com.sina.weibo.media.editor.effect.SplitScreenEffectController;
import com.sina.weibo.media.editor.track.EffectTrack;

import java.util.UUID;

class MSEffectTrack extends EffectTrack {

    /**
     * Attachment keys on each fx; FX_TYPE holding EFFECT is the tag that every walk checks.
     */
    static final String FX_KEY = "fx_key";
    static final String FX_TYPE = "type";
    static final String CUSTOM_FX = "custom_fx";
    static final String EFFECT = "effect";

    private final NvsTimeline mTimeline;

    public MSEffectTrack(NvsTimeline timeline) {
        mTimeline = timeline;
    }

    /**
     * Returns null when the index is negative or not below the tagged count.
     */
    private NvsTimelineVideoFx getTimelineVideoFx(int index) {
        int count = 0;
        NvsTimelineVideoFx nvsTimelineVideoFx = mTimeline.getFirstTimelineVideoFx();
        while (nvsTimelineVideoFx != null) {
            if (isEffectFx(nvsTimelineVideoFx)) {
                if (count == index) {
                    return nvsTimelineVideoFx;
                }
                count++;
            }
            nvsTimelineVideoFx = mTimeline.getNextTimelineVideoFx(nvsTimelineVideoFx);
        }
        return null;
    }

    private int getTimelineVideoFxCount() {
        int count = 0;
        NvsTimelineVideoFx nvsTimelineVideoFx = mTimeline.getFirstTimelineVideoFx();
        while (nvsTimelineVideoFx != null) {
            if (isEffectFx(nvsTimelineVideoFx)) {
                count++;
            }
            nvsTimelineVideoFx = mTimeline.getNextTimelineVideoFx(nvsTimelineVideoFx);
        }
        return count;
    }

    private int getTimelineVideoFxIndex(NvsTimelineVideoFx fx) {
        if (fx == null) {
            return -1;
        }
        int index = 0;
        NvsTimelineVideoFx nvsTimelineVideoFx = mTimeline.getFirstTimelineVideoFx();
        while (nvsTimelineVideoFx != null) {
            if (isEffectFx(nvsTimelineVideoFx)) {
                if (fx == nvsTimelineVideoFx) {
                    return index;
                }
                index++;
            }
            nvsTimelineVideoFx = mTimeline.getNextTimelineVideoFx(nvsTimelineVideoFx);
        }
        return -1;
    }

    private boolean isEffectFx(NvsTimelineVideoFx fx) {
        if (fx == null) {
            return false;
        }
        // An fx with no type attachment, or a different one, does not count.
        return EFFECT.equals(fx.getAttachment(FX_TYPE));
    }

    public void clearClips() {
        NvsTimelineVideoFx current = mTimeline.getFirstTimelineVideoFx();
        while (current != null) {
            if (isEffectFx(current)) {
                mTimeline.removeTimelineVideoFx(current);
            }
            current = mTimeline.getNextTimelineVideoFx(current);
        }
    }

    public int clipCount() {
        return getTimelineVideoFxCount();
    }

    public boolean isSupportClip(EditingAsset clip) {
        return clip instanceof FileAsset;
    }

    public boolean moveClip(int fromIndex, int toIndex) {
        NvsTimelineVideoFx fxFrom = getTimelineVideoFx(fromIndex);
        NvsTimelineVideoFx fxTo = getTimelineVideoFx(toIndex);
        if (fxFrom == null || fxTo == null) {
            return false;
        }
        // Moves the from-fx so that its in-point lands on the to-fx's in-point; for example
        // in-points 2000000 and 5000000 give an offset of 3000000.
        long offset = fxTo.getInPoint() - fxFrom.getInPoint();
        fxFrom.movePosition(offset);
        return true;
    }

    public boolean removeClipAt(int index) {
        NvsTimelineVideoFx fx = getTimelineVideoFx(index);
        if (fx != null) {
            mTimeline.removeTimelineVideoFx(fx);
            return true;
        }
        return false;
    }

    @Override
    public EffectClip clipAt(int index) {
        NvsTimelineVideoFx fx = getTimelineVideoFx(index);
        return fx != null ? new MSEffectClip(fx) : null;
    }

    @Override
    public int indexOf(EffectClip clip) {
        // The clip must be an MSEffectClip or the cast throws ClassCastException; a clip whose fx
        // is not found gives -1.
        MSEffectClip msEffectClip = (MSEffectClip) clip;
        return getTimelineVideoFxIndex(msEffectClip.getNvsTimelineVideoFx());
    }

    @Override
    public EffectClip insertClipAt(EditingAsset clip, int index) {
        FileAsset asset = (FileAsset) clip;
        WBMSCustomVideoFx mFx = new WBMSCustomVideoFx(asset.path);
        // The effect is placed on the whole timeline starting from 0. If that returns null, a
        // fixed span of 3000000 from 0 is tried, and null is returned when both fail.
        NvsTimelineVideoFx fx = mTimeline.addCustomTimelineVideoFx(
                0,
                mTimeline.getDuration(),
                mFx);
        if (fx == null) {
            fx = mTimeline.addCustomTimelineVideoFx(0, 3000000, mFx);
        }
        if (fx == null) {
            return null;
        }
        // The FX_TYPE tag is what makes the fx countable by this track; CUSTOM_FX keeps the custom
        // fx object attached to it.
        fx.setAttachment(FX_KEY, UUID.randomUUID().toString());
        fx.setAttachment(FX_TYPE, EFFECT);
        fx.setAttachment(CUSTOM_FX, mFx);

        return new MSEffectClip(fx);
    }

    @Override
    public SplitScreenEffectController appendSplitScreenEffect(String identifier) {
        // Split-screen effects are not offered here; this always returns null.
        return null;
    }
}
