/*
 * Presents one timeline video effect as an image clip, whose track time range reads and writes the
 * effect's in and out points. Gravity, frame and transform return null, and their setters do
 * nothing.
 */
package com.sina.weibo.avkit.timeline;

import android.graphics.RectF;

import com.meicam.sdk.NvsTimelineVideoFx;
import com.sina.weibo.media.editor.clip.ImageClip;
import com.sina.weibo.media.editor.core.FileAsset;
import com.sina.weibo.media.editor.core.Matrix4;
import com.sina.weibo.media.editor.core.MediaContent;
import com.sina.weibo.media.editor.core.TimeRange;

class MSImageClip extends ImageClip {

    private final NvsTimelineVideoFx mTimelineVideoFx;

    MSImageClip(NvsTimelineVideoFx videoFx) {
        // The clip's asset is a FileAsset with an empty path; all edits go to the wrapped effect.
        super(new FileAsset(""));
        mTimelineVideoFx = videoFx;
    }

    NvsTimelineVideoFx getNvsTimelineVideoFx() {
        return mTimelineVideoFx;
    }

    public MediaContent.Visual.ContentGravity getContentGravity() {
        return null;
    }

    @Override
    public TimeRange getTrackTimeRange() {
        return new TimeRange(mTimelineVideoFx.getInPoint(), mTimelineVideoFx.getOutPoint());
    }

    public RectF getFrame() {
        return null;
    }

    public Matrix4 getTransform() {
        return null;
    }

    public void setContentGravity(MediaContent.Visual.ContentGravity contentGravity) {

    }

    @Override
    public void setTrackTimeRange(TimeRange timeRange) {
        // When the new start is at or after the current out point, the out point moves first, so
        // the in point never passes it. An effect at 0–5 set to 6–9 gets out point 9, then in
        // point 6.
        if (timeRange.start >= mTimelineVideoFx.getOutPoint()) {
            mTimelineVideoFx.changeOutPoint(timeRange.end);
        }
        mTimelineVideoFx.changeInPoint(timeRange.start);
        mTimelineVideoFx.changeOutPoint(timeRange.end);
    }

    public void setFrame(RectF rectF) {

    }

    public void setTransform(Matrix4 matrix4) {

    }
}
