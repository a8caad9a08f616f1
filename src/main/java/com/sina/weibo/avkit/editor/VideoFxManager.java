/*
 * Declares an abstract API for video effects at two levels. A clip effect is addressed by clip
 * index plus effect position and is added by custom id or built-in name; typed setters change its
 * intensity and its int, float, string or RGBA values. Transitions are likewise read and set per
 * clip index. A timeline effect spans an in-point and a duration, and the String returned when
 * adding one is the tag that every later timeline call takes.
 */
package com.sina.weibo.avkit.editor;

public abstract class VideoFxManager {
    public abstract int insertVideoClipCustomFx(int clipIndex, int fxIndex, String fxId);

    public abstract int insertVideoClipBuiltinFx(int clipIndex, int fxIndex, String fxName);

    public abstract int appendVideoClipCustomFx(int clipIndex, String fxId);

    public abstract int appendVideoClipBuiltinFx(int clipIndex, String fxName);

    public abstract int videoClipFxCount(int clipIndex);

    public abstract void removeVideoClipFx(int clipIndex, int fxIndex);

    public abstract void removeVideoClipAllFx(int clipIndex);

    public abstract void setVideoClipFxIntensity(int clipIndex, int fxIndex, float intensity);

    public abstract void setVideoClipFxIntValue(int clipIndex, int fxIndex, String key, int value);

    public abstract void setVideoClipFxFloatValue(int clipIndex, int fxIndex, String key, float value);

    public abstract void setVideoClipFxStringValue(int clipIndex, int fxIndex, String key, String value);

    /**
     * A colour is passed as four separate float channels, red, green, blue and alpha, under one
     * parameter key.
     */
    public abstract void setVideoClipFxColorValue(int clipIndex, int fxIndex, String key, float red, float green, float blue, float alpha);

    public abstract String getVideoClipCustomTransition(int clipIndex);

    /**
     * The two getters return the clip's transition as a String, one for custom ids and one for
     * built-in names, matching the two setters below.
     */
    public abstract String getVideoClipBuildInTransition(int clipIndex);

    public abstract void setVideoClipCustomTransition(int clipIndex, String transitionId);

    public abstract void setVideoClipBuiltInTransition(int clipIndex, String transitionName);

    public abstract void removeVideoClipTransition(int clipIndex);

    public abstract void removeAllVideoClipTransition();

    public abstract long getVideoClipTransitionDuration(int clipIndex);

    /**
     * Unlike the other methods here, this takes the duration before the clip index.
     */
    public abstract void setVideoClipTransitionDuration(long duration, int clipIndex);

    public abstract int getVideoClipTransitionIntValue(int clipIndex, String key);

    public abstract void setVideoClipTransitionIntValue(int clipIndex, String key, int value);

    public abstract String addTimelineCustomVideoFx(long inPoint, long duration, String fxId);

    public abstract String addTimelineBuildInVideoFx(long inPoint, long duration, String fxName);

    public abstract void setTimelineVideoFxIntensity(String fxTag, float intensity);

    public abstract void setTimelineVideoFxIntValue(String fxTag, String key, int value);

    public abstract void setTimelineVideoFxFloatValue(String fxTag, String key, float value);

    public abstract void setTimelineVideoFxStringValue(String fxTag, String key, String value);

    public abstract void setTimelineVideoFxColorValue(String fxTag, String key, float red, float green, float blue, float alpha);

    public abstract void moveTimelineVideoFxOffset(String fxTag, long offset);

    public abstract long getTimelineVideoFxInPoint(String fxTag);

    public abstract long setTimelineVideoFxInPoint(String fxTag, long inPoint);

    public abstract long getTimelineVideoFxOutPoint(String fxTag);

    public abstract long setTimelineVideoFxOutPoint(String fxTag, long outPoint);

    public abstract void removeTimelineVideoFx(String fxTag);

    public abstract void removeTimelineAllVideoFx();

    public abstract void release();
}
