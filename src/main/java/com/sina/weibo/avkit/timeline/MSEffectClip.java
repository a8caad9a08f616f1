/*
 * Adapts a timeline video effect to the framework's EffectClip. Each property setter goes to the
 * effect's attached custom renderer when there is one, and otherwise to the effect's own typed
 * value. The track time range reads and moves the effect's in and out points.
 */
package com.sina.weibo.avkit.timeline;

import com.meicam.sdk.NvsTimelineVideoFx;
import com.sina.weibo.media.editor.clip.EffectClip;
import com.sina.weibo.media.editor.core.FileAsset;
import com.sina.weibo.media.editor.core.TimeRange;

/** An effect-track clip: a timeline effect; its properties go to its custom renderer when it has one. */
class MSEffectClip extends EffectClip {
    private final NvsTimelineVideoFx mFx;

    MSEffectClip(NvsTimelineVideoFx fx) {
        super(new FileAsset(""));
        mFx = fx;
    }

    NvsTimelineVideoFx getNvsTimelineVideoFx() {
        return mFx;
    }

    private boolean setCustom(String key, Object value) {
        // The renderer is looked up on every call, so one attached later still receives
        // properties; it gets them as extra data under the same key.
        WBMSVideoFx custom = NvsTimelineVideoFxExt.getTimelineCustomFx(mFx);
        if (custom != null) {
            custom.setExtraData(key, value);
            return true;
        }
        return false;
    }

    @Override
    public void setFloatProperty(String key, float value) {
        if (!setCustom(key, value)) {
            mFx.setFloatVal(key, value);
        }
    }

    @Override
    public void setIntProperty(String key, int value) {
        if (!setCustom(key, value)) {
            mFx.setIntVal(key, value);
        }
    }

    @Override
    public void setStringProperty(String key, String value) {
        if (!setCustom(key, value)) {
            mFx.setStringVal(key, value);
        }
    }

    @Override
    public TimeRange getTrackTimeRange() {
        return new TimeRange(mFx.getInPoint(), mFx.getOutPoint());
    }

    @Override
    public void setTrackTimeRange(TimeRange timeRange) {
        // When the new range starts at or after the current out point, the out point moves first
        // so the in point is never set past it. For example, 0..1000 moved to 2000..3000 gets out
        // 3000, then in 2000, then out 3000 again.
        if (timeRange.start >= mFx.getOutPoint()) {
            mFx.changeOutPoint(timeRange.end);
        }
        mFx.changeInPoint(timeRange.start);
        mFx.changeOutPoint(timeRange.end);
    }
}
