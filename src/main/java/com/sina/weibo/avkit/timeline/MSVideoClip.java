/*
 * Adapts one clip of an NVS video track to the editor's VideoClip interface, mostly by forwarding
 * each property to the SDK clip. Gravity is stored in the clip's pan-and-scan for video type 0 and
 * in the image motion mode otherwise, and is mirrored to an optional custom effect. Scale from
 * setTransform is only kept, and is applied when gravity is set to none; rotation is stored as a
 * quarter-turn count. Setting the track range moves every later clip on the track and switches the
 * clip to repeat mode.
 */
package com.sina.weibo.avkit.timeline;

import android.graphics.RectF;

import com.meicam.sdk.NvsAudioVolume;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsPanAndScan;
import com.meicam.sdk.NvsTrackVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.sina.weibo.media.editor.clip.VideoClip;
import com.sina.weibo.media.editor.core.FileAsset;
import com.sina.weibo.media.editor.core.Matrix4;
import com.sina.weibo.media.editor.core.MediaContent;
import com.sina.weibo.media.editor.core.TimeRange;

class MSVideoClip extends VideoClip {

    private final NvsVideoClip mVideoClip;
    private MediaContent.TimedContent.WrapMode mWrapMode;
    private final NvsVideoTrack mVideoTrack;
    private RectF mClipFrame;

    /**
     * Scale factors taken from the last setTransform; they default to 1 and are used only by the
     * none gravity.
     */
    private double mScaleX = 1;
    private double mScaleY = 1;
    private NvsTrackVideoFx mTrackVideoFx;
    private WBMSCustomVideoFx mCustomVideoFx;

    MSVideoClip(NvsVideoTrack videoTrack, NvsVideoClip videoClip) {
        super(new FileAsset(videoClip.getFilePath()));
        mVideoTrack = videoTrack;
        mVideoClip = videoClip;
        mWrapMode = MediaContent.TimedContent.WrapMode.CLAMP;
    }

    MSVideoClip(NvsVideoTrack videoTrack, NvsVideoClip videoClip, NvsTrackVideoFx trackVideoFx, WBMSCustomVideoFx customVideoFx) {
        this(videoTrack, videoClip);
        mTrackVideoFx = trackVideoFx;
        mCustomVideoFx = customVideoFx;
    }

    /**
     * Enables the clip's property effect before fetching it, so the returned effect is active; a
     * null clip gives null.
     */
    private NvsVideoFx getTransform(NvsVideoClip clip) {
        if (clip == null) {
            return null;
        }
        clip.enablePropertyVideoFx(true);
        return clip.getPropertyVideoFx();
    }

    @Override
    public void setContentGravity(MediaContent.Visual.ContentGravity gravity) {
        NvsPanAndScan panAndScan = mVideoClip.getPanAndScan();
        int videoType = mVideoClip.getVideoType();
        // The pan value is kept for fit and fill; only the scan value switches between 0 and 1.
        if (gravity == MediaContent.Visual.ContentGravity.ASPECT_FIT) {
            //resize
            if (videoType == 0) {
                mVideoClip.setPanAndScan(panAndScan.pan, 0f);
            } else {
                mVideoClip.setImageMotionMode(1);
            }
            if (mCustomVideoFx != null) {
                mCustomVideoFx.setExtraData("gravity", 1);
            }
        } else if (gravity == MediaContent.Visual.ContentGravity.ASPECT_FILL) {
            //clip
            if (videoType == 0) {
                mVideoClip.setPanAndScan(panAndScan.pan, 1f);
            } else {
                mVideoClip.setImageMotionMode(2);
            }
            if (mCustomVideoFx != null) {
                mCustomVideoFx.setExtraData("gravity", 2);
            }
        } else {
            //none
            if (videoType == 0) {
                // None resets pan and scan and instead applies the stored scale through the
                // property effect.
                mVideoClip.setPanAndScan(0, 0f);
                NvsFx fx = getTransform(mVideoClip);
                if (fx != null) {
                    fx.setFloatVal("Scale X", mScaleX);
                    fx.setFloatVal("Scale Y", mScaleY);
                }
            } else {
                mVideoClip.setImageMotionMode(1);
            }
            if (mCustomVideoFx != null) {
                mCustomVideoFx.setExtraData("gravity", 0);
            }
        }
    }

    @Override
    public MediaContent.Visual.ContentGravity getContentGravity() {
        // Only fit and fill are ever returned: a clip set to none reads back as fit, as does any
        // scan other than 0 or 1.
        MediaContent.Visual.ContentGravity gravity = MediaContent.Visual.ContentGravity.ASPECT_FIT;
        if (mVideoClip.getVideoType() == 0) {
            NvsPanAndScan panAndScan = mVideoClip.getPanAndScan();
            float v = panAndScan.scan;
            if (v == 0) {
                gravity = MediaContent.Visual.ContentGravity.ASPECT_FIT;
            } else if (v == 1) {
                gravity = MediaContent.Visual.ContentGravity.ASPECT_FILL;
            } else {
                gravity = MediaContent.Visual.ContentGravity.ASPECT_FIT;
            }
        } else {
            int mode = mVideoClip.getImageMotionMode();
            if (mode == 1) {
                gravity = MediaContent.Visual.ContentGravity.ASPECT_FIT;
            } else {
                gravity = MediaContent.Visual.ContentGravity.ASPECT_FILL;
            }
        }
        return gravity;
    }

    @Override
    public TimeRange getContentTimeRange() {
        return new TimeRange(mVideoClip.getTrimIn(), mVideoClip.getTrimOut());
    }

    @Override
    public void setContentTimeRange(TimeRange timeRange) {
        // Values of 0 or below leave that trim point unchanged, so this method cannot move a trim
        // back to 0.
        if (timeRange.start > 0) {
            mVideoClip.changeTrimInPoint(timeRange.start, true);
        }
        if (timeRange.end > 0) {
            mVideoClip.changeTrimOutPoint(timeRange.end, true);
        }
    }

    public void setContentTimeWrapMode(MediaContent.TimedContent.WrapMode wrapMode) {
        if (wrapMode == MediaContent.TimedContent.WrapMode.REPEAT) {
            mVideoClip.setClipWrapMode(2);
        } else {
            mVideoClip.setClipWrapMode(0);
        }
        // The enum is kept as given; any mode but REPEAT writes wrap mode 0 to the clip.
        mWrapMode = wrapMode;

    }

    public MediaContent.TimedContent.WrapMode getContentTimeWrapMode() {
        return mWrapMode;
    }

    @Override
    public TimeRange getTrackTimeRange() {
        return new TimeRange(mVideoClip.getInPoint(), mVideoClip.getOutPoint());
    }

    @Override
    public void setTrackTimeRange(TimeRange timeRange) {
        // Only timeRange.end is used; the start is ignored.
        int currentClipIndex = mVideoClip.getIndex();
        int clipCount = mVideoTrack.getClipCount();
        NvsVideoClip currentClip = mVideoTrack.getClipByIndex(currentClipIndex);
        if (currentClipIndex < clipCount - 1) {

            // Later clips shift by the change in out point: an out point of 5 s and a new end of 8
            // s give a diff of 3 s. Moving from the last clip backwards lets each clip move into
            // space already cleared when the shift is positive.
            long diff = timeRange.end - currentClip.getOutPoint();
            for (int i = clipCount - 1; i > currentClipIndex; i--) {
                NvsClip nvsClip = mVideoTrack.getClipByIndex(i);
                if (nvsClip != null) {
                    mVideoTrack.moveClip(i, nvsClip.getInPoint() + diff, false, true);
                }
            }
        }
        // The clip is looked up again by index, so it is the same SDK clip as mVideoClip.
        setLastClipTimeRange(currentClip, timeRange, currentClipIndex);
    }

    private void setLastClipTimeRange(NvsVideoClip lastClip, TimeRange timeRange, int currentClipIndex) {
        if (lastClip == null) {
            return;
        }
        // A new end makes the clip repeat its content and loop its audio to fill the new length,
        // and records REPEAT in mWrapMode; an end of 0 or below changes nothing.
        if (timeRange.end > 0) {
            lastClip.setClipWrapMode(2);
            mWrapMode = MediaContent.TimedContent.WrapMode.REPEAT;
            lastClip.setLoopAudio(true);
            mVideoTrack.changeOutPoint(currentClipIndex, timeRange.end);
        }
        // The track effect is cut at the same end so it covers the clip's new span.
        if (mTrackVideoFx != null && timeRange.end > 0) {
            mTrackVideoFx.changeOutPoint(timeRange.end);
        }
    }

    public long contentDuration() {
        // Measures the span on the track from in point to out point, not the trimmed content
        // range.
        return mVideoClip.getOutPoint() - mVideoClip.getInPoint();
    }

    @Override
    public float getRate() {
        return (float) mVideoClip.getSpeed();
    }

    @Override
    public void setRate(float rate) {
        mVideoClip.changeSpeed(rate);
    }

    @Override
    public void setFrame(RectF frame) {
        mClipFrame = frame;
        // The same rectangle for start and end gives a fixed region with no motion. getFrame
        // returns this stored rectangle, which is null until set.
        mVideoClip.setImageMotionROI(mClipFrame, mClipFrame);
    }

    @Override
    public RectF getFrame() {
        return mClipFrame;
    }

    @Override
    public float getVolume() {
        NvsAudioVolume volumeGain = mVideoClip.getVolumeGain();
        // Only the left channel is read; setVolume writes the same value to both channels.
        return volumeGain.leftVolume;
    }

    @Override
    public void setVolume(float volume) {
        mVideoClip.setVolumeGain(volume, volume);

    }

    @Override
    public Matrix4 getTransform() {
        // The rotation count n becomes n quarter turns about the z axis: n = 1 gives 90 degrees,
        // π/2 radians.
        float radians = (float) (mVideoClip.getExtraVideoRotation() * 90F / 180F * Math.PI);
        return new Matrix4().rotate(radians, 0F, 0F, 1F);
    }

    @Override
    public void setTransform(Matrix4 transform) {
        float[] values = transform.data();
        // Diagonal entries 0 and 5 are taken as scale; they are only stored here and reach the
        // clip when gravity is set to none.
        mScaleX = values[0];
        mScaleY = values[5];

        // The angle is truncated toward zero in degrees. Only -179, 179, 180, -90, -89, 89 and 90 map to a rotation,
        // and any other angle sets 0. A 90 degree matrix gives atan2(1, 0) = 90, so n = 1.
        int r = (int) (Math.atan2(values[1], values[0]) * 180 / Math.PI);
        //1:右旋90,2:右旋180,3：右旋270
        int n = 0;
        switch (r) {
            case -179:
            case 179:
            case 180:
                n = 2;
                break;
            case -90:
            case -89:
                n = 3;
                break;
            case 89:
            case 90:
                n = 1;
                break;
        }
        mVideoClip.setExtraVideoRotation(n);
    }

    int clipIndex() {
        // Asked of the SDK each time, so it follows clip moves on the track.
        return mVideoClip.getIndex();
    }
}
