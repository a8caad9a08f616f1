// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A timeline: video and audio tracks, and the captions, compound captions, stickers and effects
 * laid over spans of it. Its length is that of its longest video track.
 */
public class NvsTimeline extends NvsObject {
    /**
     * Keeps tracks and timed overlays in plain lists and renders nothing, so many calls only
     * record values or do nothing; unlike the real SDK, no call here draws a watermark, ending
     * logo or theme.
     */
    private final NvsVideoResolution videoRes;
    private final NvsRational fps;
    private final NvsAudioResolution audioRes;
    private final ArrayList<NvsVideoTrack> videoTracks = new ArrayList<>();
    private final ArrayList<NvsAudioTrack> audioTracks = new ArrayList<>();
    private final ArrayList<NvsTimelineCaption> captions = new ArrayList<>();
    private final ArrayList<NvsTimelineCompoundCaption> compoundCaptions = new ArrayList<>();
    private final ArrayList<NvsTimelineAnimatedSticker> stickers = new ArrayList<>();
    private final ArrayList<NvsTimelineVideoFx> videoFxs = new ArrayList<>();
    private String watermark;
    private float watermarkOpacity = 1;
    private long audioFadeOut;
    private String themeId = "";
    private NvsVolume themeMusicVolume = new NvsVolume(1, 1);

    NvsTimeline(NvsStreamingContext context, NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        this.videoRes = videoRes;
        this.fps = fps;
        this.audioRes = audioRes;
    }

    int indexOf(NvsTrack track) {
        return track instanceof NvsVideoTrack ? videoTracks.indexOf(track) : audioTracks.indexOf(track);
    }

    public NvsVideoResolution getVideoRes() { return videoRes; }
    public NvsRational getVideoFps() { return fps; }
    public NvsAudioResolution getAudioRes() { return audioRes; }

    public boolean changeVideoSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        videoRes.imageWidth = width;
        videoRes.imageHeight = height;
        return true;
    }

    public long getDuration() {
        long duration = 0;
        for (NvsVideoTrack track : videoTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        return duration;
    }

    public boolean hasAudio() {
        for (NvsAudioTrack track : audioTracks) {
            if (track.getClipCount() > 0) {
                return true;
            }
        }
        return false;
    }

    public NvsVideoTrack appendVideoTrack() { return insertVideoTrack(videoTracks.size()); }
    public NvsAudioTrack appendAudioTrack() { return insertAudioTrack(audioTracks.size()); }

    public NvsVideoTrack insertVideoTrack(int index) {
        NvsVideoTrack track = new NvsVideoTrack(this);
        videoTracks.add(Math.max(0, Math.min(index, videoTracks.size())), track);
        return track;
    }

    public NvsAudioTrack insertAudioTrack(int index) {
        NvsAudioTrack track = new NvsAudioTrack(this);
        audioTracks.add(Math.max(0, Math.min(index, audioTracks.size())), track);
        return track;
    }

    public int videoTrackCount() { return videoTracks.size(); }
    public int audioTrackCount() { return audioTracks.size(); }
    public NvsVideoTrack getVideoTrackByIndex(int index) { return index >= 0 && index < videoTracks.size() ? videoTracks.get(index) : null; }
    public NvsAudioTrack getAudioTrackByIndex(int index) { return index >= 0 && index < audioTracks.size() ? audioTracks.get(index) : null; }

    public boolean removeVideoTrack(int index) {
        if (getVideoTrackByIndex(index) == null) {
            return false;
        }
        videoTracks.remove(index);
        return true;
    }

    public boolean removeAudioTrack(int index) {
        if (getAudioTrackByIndex(index) == null) {
            return false;
        }
        audioTracks.remove(index);
        return true;
    }

    public boolean moveVideoTrack(int index, int destIndex) {
        NvsVideoTrack track = getVideoTrackByIndex(index);
        if (track == null || destIndex < 0 || destIndex >= videoTracks.size()) {
            return false;
        }
        videoTracks.remove(index);
        videoTracks.add(destIndex, track);
        return true;
    }

    // Spans: captions, compound captions, stickers and effects, each list kept in in-point order.

    private static <T extends NvsSpanFx> T add(List<T> list, T item) {
        list.add(item);
        list.sort(Comparator.comparingLong(f -> f.inPoint));
        return item;
    }

    private static <T extends NvsSpanFx> List<T> at(List<T> list, long position) {
        List<T> found = new ArrayList<>();
        for (T f : list) {
            if (f.inPoint <= position && position < f.outPoint) {
                found.add(f);
            }
        }
        return found;
    }

    private static <T> T next(List<T> list, T item, int step) {
        int i = list.indexOf(item);
        return i < 0 || i + step < 0 || i + step >= list.size() ? null : list.get(i + step);
    }

    private static <T> T first(List<T> list) { return list.isEmpty() ? null : list.get(0); }
    private static <T> T last(List<T> list) { return list.isEmpty() ? null : list.get(list.size() - 1); }

    public NvsTimelineCaption addCaption(String text, long inPoint, long duration, String captionStylePackageId) {
        return add(captions, new NvsTimelineCaption(text, inPoint, inPoint + duration, captionStylePackageId));
    }

    /** Returns the caption after the removed one. */
    public NvsTimelineCaption removeCaption(NvsTimelineCaption caption) {
        NvsTimelineCaption next = next(captions, caption, 1);
        captions.remove(caption);
        return next;
    }

    public NvsTimelineCaption getFirstCaption() { return first(captions); }
    public NvsTimelineCaption getLastCaption() { return last(captions); }
    public NvsTimelineCaption getNextCaption(NvsTimelineCaption caption) { return next(captions, caption, 1); }
    public NvsTimelineCaption getPrevCaption(NvsTimelineCaption caption) { return next(captions, caption, -1); }

    public List<NvsTimelineCaption> getCaptionsByTimelinePosition(long position) {
        return at(captions, position);
    }

    public void setCaptionBoundingRectInActualMode(boolean actualMode) { }

    public NvsTimelineCompoundCaption addCompoundCaption(long inPoint, long duration, String packageId) {
        return add(compoundCaptions, new NvsTimelineCompoundCaption(inPoint, inPoint + duration, packageId));
    }

    public NvsTimelineCompoundCaption removeCompoundCaption(NvsTimelineCompoundCaption caption) {
        NvsTimelineCompoundCaption next = next(compoundCaptions, caption, 1);
        compoundCaptions.remove(caption);
        return next;
    }

    public NvsTimelineCompoundCaption getFirstCompoundCaption() { return first(compoundCaptions); }
    public NvsTimelineCompoundCaption getLastCompoundCaption() { return last(compoundCaptions); }
    public NvsTimelineCompoundCaption getNextCaption(NvsTimelineCompoundCaption caption) { return next(compoundCaptions, caption, 1); }
    public NvsTimelineCompoundCaption getPrevCaption(NvsTimelineCompoundCaption caption) { return next(compoundCaptions, caption, -1); }

    public List<NvsTimelineCompoundCaption> getCompoundCaptionsByTimelinePosition(long position) {
        return at(compoundCaptions, position);
    }

    /** The parameters of a compound caption as its package would save them; none here. */
    public String captureCompoundCaptionParameters(NvsTimelineCompoundCaption caption) {
        return "";
    }

    public NvsTimelineAnimatedSticker addAnimatedSticker(long inPoint, long duration, String packageId) {
        return add(stickers, new NvsTimelineAnimatedSticker(inPoint, inPoint + duration, packageId));
    }

    public NvsTimelineAnimatedSticker addCustomAnimatedSticker(long inPoint, long duration, String packageId, String configFilePath) {
        // configFilePath is dropped and a plain sticker is added, whereas the real SDK reads the
        // custom sticker's look from that configuration file.
        return addAnimatedSticker(inPoint, duration, packageId);
    }

    public NvsTimelineAnimatedSticker removeAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        NvsTimelineAnimatedSticker next = next(stickers, sticker, 1);
        stickers.remove(sticker);
        return next;
    }

    public NvsTimelineAnimatedSticker getFirstAnimatedSticker() { return first(stickers); }
    public NvsTimelineAnimatedSticker getLastAnimatedSticker() { return last(stickers); }
    public NvsTimelineAnimatedSticker getNextAnimatedSticker(NvsTimelineAnimatedSticker s) { return next(stickers, s, 1); }
    public NvsTimelineAnimatedSticker getPrevAnimatedSticker(NvsTimelineAnimatedSticker s) { return next(stickers, s, -1); }

    public List<NvsTimelineAnimatedSticker> getAnimatedStickersByTimelinePosition(long position) {
        return at(stickers, position);
    }

    private NvsTimelineVideoFx addFx(int type, String name, NvsCustomVideoFx.Renderer renderer, long inPoint, long duration) {
        if (duration <= 0) {
            return null;
        }
        return add(videoFxs, new NvsTimelineVideoFx(type, name, renderer, inPoint, inPoint + duration));
    }

    public NvsTimelineVideoFx addBuiltinTimelineVideoFx(long inPoint, long duration, String name) {
        return addFx(NvsTimelineVideoFx.TIMELINE_VIDEO_FX_TYPE_BUILTIN, name, null, inPoint, duration);
    }

    public NvsTimelineVideoFx addPackagedTimelineVideoFx(long inPoint, long duration, String packageId) {
        return addFx(NvsTimelineVideoFx.TIMELINE_VIDEO_FX_TYPE_PACKAGED, packageId, null, inPoint, duration);
    }

    public NvsTimelineVideoFx addCustomTimelineVideoFx(long inPoint, long duration, NvsCustomVideoFx.Renderer renderer) {
        return addFx(NvsTimelineVideoFx.TIMELINE_VIDEO_FX_TYPE_CUSTOM, null, renderer, inPoint, duration);
    }

    public NvsTimelineVideoFx removeTimelineVideoFx(NvsTimelineVideoFx fx) {
        NvsTimelineVideoFx next = next(videoFxs, fx, 1);
        videoFxs.remove(fx);
        return next;
    }

    public NvsTimelineVideoFx getFirstTimelineVideoFx() { return first(videoFxs); }
    public NvsTimelineVideoFx getLastTimelineVideoFx() { return last(videoFxs); }
    public NvsTimelineVideoFx getNextTimelineVideoFx(NvsTimelineVideoFx fx) { return next(videoFxs, fx, 1); }
    public NvsTimelineVideoFx getPrevTimelineVideoFx(NvsTimelineVideoFx fx) { return next(videoFxs, fx, -1); }

    public List<NvsTimelineVideoFx> getTimelineVideoFxByTimelinePosition(long position) {
        return at(videoFxs, position);
    }

    /**
     * Only the path and opacity are stored; the size, position and margins are ignored, while the
     * real SDK uses them to place and size the watermark on the frame.
     */
    public boolean addWatermark(String imageFilePath, int width, int height, float opacity, int position, int marginX, int marginY) {
        if (imageFilePath == null || !new java.io.File(imageFilePath).isFile()) {
            return false;
        }
        watermark = imageFilePath;
        watermarkOpacity = opacity;
        return true;
    }

    public void deleteWatermark() { watermark = null; }

    public boolean setWatermarkOpacity(float opacity) {
        if (watermark == null) {
            return false;
        }
        watermarkOpacity = opacity;
        return true;
    }

    /**
     * Only a null path fails: the file is not checked and nothing is stored, whereas the real SDK
     * shows the logo at the end of the timeline.
     */
    public boolean setTimelineEndingLogo(String imageFilePath, int width, int height, int offsetX, int offsetY) { return imageFilePath != null; }
    public void removeTimelineEndingLogo() { }
    public void setAudioFadeOutDuration(long duration) { audioFadeOut = duration; }
    public long getAudioFadeOutDuration() { return audioFadeOut; }

    /** Themes come from licensed packages, which this SDK does not install. */
    public boolean applyTheme(String themeId) { return false; }
    /**
     * Always empty here, since applyTheme never sets a theme.
     */
    public String getCurrentThemeId() { return themeId; }
    public void removeCurrentTheme() { themeId = ""; }
    /**
     * Both theme caption setters have empty bodies, whereas the real SDK changes the current
     * theme's title and trailer caption text.
     */
    public void setThemeTitleCaptionText(String text) { }
    public void setThemeTrailerCaptionText(String text) { }
    public void setThemeMusicVolumeGain(float left, float right) { themeMusicVolume = new NvsVolume(left, right); }
    public NvsVolume getThemeMusicVolumeGain() { return themeMusicVolume; }
}
