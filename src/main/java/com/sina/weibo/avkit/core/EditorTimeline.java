/*
 * Declares an abstract timeline that owns video and audio tracks reached by index, plus captions,
 * animated stickers and timeline video effects, each placed at a position for a duration. Each of
 * these three kinds can be walked as a chain with first, last, next and previous calls, or queried
 * by timeline position. Watermark, ending logo, audio fade-out and theme settings complete it, and
 * its video, frame-rate and audio settings are read back through their getters.
 */
package com.sina.weibo.avkit.core;

import com.meicam.sdk.NvsCustomVideoFx;
import java.util.List;

/** An editor timeline: its tracks, captions, stickers and effects. */
public abstract class EditorTimeline {

    public abstract EditorVideoTrack appendVideoTrack();

    public abstract EditorAudioTrack appendAudioTrack();

    /**
     * Tracks are addressed by an int index shared by the count, get and remove calls; this class
     * sets no rule for an out-of-range index.
     */
    public abstract int videoTrackCount();

    public abstract EditorVideoTrack getVideoTrackByIndex(int index);

    public abstract boolean removeVideoTrack(int index);

    public abstract boolean changeVideoSize(int width, int height);

    public abstract int audioTrackCount();

    public abstract EditorAudioTrack getAudioTrackByIndex(int index);

    public abstract boolean removeAudioTrack(int index);

    public abstract EditorVideoResolution getVideoRes();

    public abstract EditorRational getVideoFps();

    public abstract EditorAudioResolution getAudioRes();

    public abstract long getDuration();

    public abstract EditorTimelineCaption addCaption(String text, long timelinePosition, long duration, String subtitleStylePackageId);

    /**
     * Returns an EditorTimelineCaption rather than a boolean, unlike removeVideoTrack and
     * removeAudioTrack; removing a sticker or an effect below follows the caption form.
     */
    public abstract EditorTimelineCaption removeCaption(EditorTimelineCaption timelineCaption);

    /**
     * Captions are walked by passing each result back into getNextCaption from getFirstCaption, or
     * into getPrevCaption from getLastCaption; stickers and video effects use the same pattern.
     */
    public abstract EditorTimelineCaption getFirstCaption();

    public abstract EditorTimelineCaption getLastCaption();

    public abstract EditorTimelineCaption getNextCaption(EditorTimelineCaption timelineCaption);

    public abstract EditorTimelineCaption getPrevCaption(EditorTimelineCaption timelineCaption);

    public abstract List<EditorTimelineCaption> getCaptionsByTimelinePosition(long timelinePosition);

    public abstract void setCaptionBoundingRectInActualMode(boolean allow);

    public abstract EditorTimelineAnimatedSticker addAnimatedSticker(long timelinePosition, long duration, String animatedStickerPackageId);

    /**
     * Differs from addAnimatedSticker only by the extra configFilePath argument.
     */
    public abstract EditorTimelineAnimatedSticker addCustomAnimatedSticker(long timelinePosition, long duration, String animatedStickerPackageId, String configFilePath);

    public abstract EditorTimelineAnimatedSticker removeAnimatedSticker(EditorTimelineAnimatedSticker timelineAnimatedSticker);

    public abstract EditorTimelineAnimatedSticker getFirstAnimatedSticker();

    public abstract EditorTimelineAnimatedSticker getLastAnimatedSticker();

    public abstract EditorTimelineAnimatedSticker getNextAnimatedSticker(EditorTimelineAnimatedSticker timelineAnimatedSticker);

    public abstract EditorTimelineAnimatedSticker getPrevAnimatedSticker(EditorTimelineAnimatedSticker timelineAnimatedSticker);

    public abstract List<EditorTimelineAnimatedSticker> getAnimatedStickersByTimelinePosition(long timelinePosition);

    /**
     * Timeline video effects can be added three ways, by built-in name, by a custom renderer
     * object or by package id, and each way returns an EditorTimelineVideoFx.
     */
    public abstract EditorTimelineVideoFx addBuiltinTimelineVideoFx(long timelinePosition, long duration, String builtinVideoFxName);

    public abstract EditorTimelineVideoFx addCustomTimelineVideoFx(long timelinePosition, long duration, NvsCustomVideoFx.Renderer customTimelineVideoFxRender);

    public abstract EditorTimelineVideoFx addPackagedTimelineVideoFx(long timelinePosition, long duration, String packagedVideoFxPackageId);

    public abstract EditorTimelineVideoFx removeTimelineVideoFx(EditorTimelineVideoFx timelinVideoFx);

    public abstract EditorTimelineVideoFx getFirstTimelineVideoFx();

    public abstract EditorTimelineVideoFx getLastTimelineVideoFx();

    public abstract EditorTimelineVideoFx getNextTimelineVideoFx(EditorTimelineVideoFx timelineVideoFx);

    public abstract EditorTimelineVideoFx getPrevTimelineVideoFx(EditorTimelineVideoFx timelineVideoFx);

    public abstract List<EditorTimelineVideoFx> getTimelineVideoFxByTimelinePosition(long timelinePosition);

    /**
     * Placement comes as display size, opacity, an int position and x and y margins;
     * setWatermarkOpacity takes opacity alone and deleteWatermark takes no argument.
     */
    public abstract boolean addWatermark(String watermarkFilePath, int displayWidth, int displayHeight, float opacity, int position, int marginX, int marginY);

    public abstract void deleteWatermark();

    public abstract boolean setWatermarkOpacity(float alpha);

    public abstract boolean setTimelineEndingLogo(String imageFilePath, int logoImageWidth, int logoImageHeight, int offsetX, int offsetY);

    public abstract void removeTimelineEndingLogo();

    public abstract void setAudioFadeOutDuration(long microsecond);

    public abstract long getAudioFadeOutDuration();

    /**
     * applyTheme takes a theme file path, while the id, title and trailer text, music volume and
     * removal calls below name the current theme.
     */
    public abstract boolean applyTheme(String themeFilePath);

    public abstract String getCurrentThemeId();

    public abstract void setThemeTitleCaptionText(String titleText);

    public abstract void setThemeTrailerCaptionText(String trailerText);

    public abstract EditorVolume getThemeMusicVolumeGain();

    public abstract void setThemeMusicVolumeGain(float leftVolumeGain, float rightVolumeGain);

    public abstract void removeCurrentTheme();
}
