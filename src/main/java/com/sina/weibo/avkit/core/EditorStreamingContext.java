/*
 * Declares the abstract engine behind the editor. It creates an EditorTimeline from a video
 * resolution, frame rate and audio resolution, connects that timeline to a live window or
 * SurfaceTexture, then plays, seeks, grabs frames from, compiles or removes it. Progress and
 * errors come back through nested listener interfaces, each registered with its own setter, and
 * each callback tied to a timeline receives that timeline. It also answers lookups on built-in
 * effect names and descriptions, media files and engine settings, with all behaviour left to
 * subclasses.
 */
package com.sina.weibo.avkit.core;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsLiveWindowExt;
import java.util.Hashtable;
import java.util.List;

/** The engine of the core editor API: makes, plays, compiles and grabs timelines. */
public abstract class EditorStreamingContext {

    /**
     * All three methods receive the timeline being compiled; completion carries its own isCanceled
     * flag, separate from onCompileFailed.
     */
    public interface CompileCallback {
        void onCompileProgress(EditorTimeline timeline, int progress);

        void onCompileCompleted(EditorTimeline timeline, boolean isCanceled);

        void onCompileFailed(EditorTimeline timeline);
    }

    public interface HardwareErrorCallback {
        void onHardwareError(int errorType, String stringInfo);
    }

    public interface PlaybackCallback {
        void onPlaybackStopped(EditorTimeline timeline);

        void onPlaybackEOF(EditorTimeline timeline);

        void onPlaybackPreloadingCompletion(EditorTimeline timeline);

        void onPlaybackTimelinePosition(EditorTimeline timeline, long position);
    }

    public interface PlaybackDelayCallback {
        void onPlaybackDelayed(EditorTimeline timeline, long position, boolean isVideoDelayed);
    }

    public interface PlaybackExceptionCallback {
        void onPlaybackException(EditorTimeline timeline, int errorCode, String errorDesc);
    }

    public interface SeekingCallback {
        void onSeekingTimelinePosition(EditorTimeline timeline, long position);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(EditorTimeline timeline);
    }

    /**
     * All three fields are final and set only in the constructor, so a SdkVersion cannot change
     * once built.
     */
    public static class SdkVersion {
        public final int majorVersion;
        public final int minorVersion;
        public final int revisionNumber;

        public SdkVersion(int majorVersion, int minorVersion, int revisionNumber) {
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
            this.revisionNumber = revisionNumber;
        }
    }

    public abstract void clearCachedResources(boolean removeUserAssets);

    /**
     * Protected, so outside this package only subclasses can call it.
     */
    protected abstract void closeContext();

    /**
     * Takes the time range, output path, frame rate, bitrate and an int of flags in one call and
     * returns a boolean; the CompileCallback methods receive the same EditorTimeline.
     */
    public abstract boolean compileTimeline(EditorTimeline timeline, long startTime, long endTime, String outputPath, int videoFps, int outputVideoBitrate, int flags);

    public abstract boolean connectTimelineWithLiveWindow(EditorTimeline timeline, NvsLiveWindow liveWindow);

    public abstract boolean connectTimelineWithLiveWindowExt(EditorTimeline timeline, NvsLiveWindowExt liveWindowExt);

    public abstract boolean connectTimelineWithSurfaceTexture(EditorTimeline timeline, SurfaceTexture surfaceTexture);

    /**
     * Takes the three types that EditorTimeline later reports through getVideoRes, getVideoFps and
     * getAudioRes.
     */
    public abstract EditorTimeline createTimeline(EditorVideoResolution videoEditRes, EditorRational videoFps, EditorAudioResolution audioEditRes);

    public abstract EditorVideoFrameRetriever createVideoFrameRetriever(String videoFilePath);

    public abstract int detectVideoFileKeyframeInterval(String videoFilePath);

    public abstract EditorAVFileInfo getAVFileInfo(String videoFilePath);

    public abstract List<String> getAllBuiltinAudioFxNames();

    public abstract List<String> getAllBuiltinVideoFxNames();

    public abstract List<String> getAllBuiltinVideoTransitionNames();

    public abstract EditorAssetPackageManager getAssetPackageManager();

    public abstract EditorFxDescription getAudioFxDescription(String audioFxName);

    public abstract String getBeautyVideoFxName();

    /**
     * Configurations travel as a Hashtable of string keys to plain objects, read here and written
     * through setCompileConfigurations; no keys are defined in this class.
     */
    public abstract Hashtable<String, Object> getCompileConfigurations();

    public abstract String getCurrentCaptureSceneId();

    public abstract int getCustomCompileVideoHeight();

    public abstract String getDefaultThemeEndingLogoImageFilePath();

    public abstract String getDefaultVideoTransitionName();

    public abstract SdkVersion getSdkVersion();

    public abstract int getStreamingEngineState();

    public abstract long getTimelineCurrentPosition(EditorTimeline timeline);

    public abstract EditorFxDescription getVideoFxDescription(String videoFxName);

    /**
     * The second overload below keeps the EditorRational thumbnail size and adds an int
     * videoFrameDownScaleRatio.
     */
    public abstract Bitmap grabImageFromTimeline(EditorTimeline timeline, long timelinePos, EditorRational thumbnailSize);

    public abstract boolean isDefaultCaptionFade();

    public abstract boolean isSdkAuthorised();

    /**
     * A second overload below takes the video resolution as an EditorRational instead of an int,
     * with the other arguments unchanged.
     */
    public abstract boolean playbackTimeline(EditorTimeline timeline, long startTime, long endTime, int videoRes, boolean bLoop, int extraData);

    public abstract String registerFontByFilePath(String fontFilePath);

    public abstract void removeCurrentCaptureScene();

    public abstract boolean removeTimeline(EditorTimeline timeline);

    /**
     * This form takes a preview width and height; the overload below replaces them with an
     * EditorRational ratio and a down-scale int.
     */
    public abstract boolean seekTimeline(EditorTimeline timeline, long timelinePosition, int previewImageWidth, int previewImageHeight);

    /**
     * Each set...Callback method takes one listener of its matching nested interface; whether a
     * later call replaces an earlier one, or null clears it, is left to the subclass.
     */
    public abstract void setCompileCallback(CompileCallback compileCallback);

    public abstract void setCompileConfigurations(Hashtable<String, Object> configurations);

    public abstract void setCustomCompileVideoHeight(int videoHeight);

    public abstract void setDefaultCaptionFade(boolean fade);

    public abstract boolean setDefaultThemeEndingLogoImageFilePath(String imageFilePath);

    public abstract void setHardwareErrorCallback(HardwareErrorCallback hardwareErrorCallback);

    public abstract void setPlaybackCallback(PlaybackCallback playbackCallback);

    public abstract void setPlaybackDelayCallback(PlaybackDelayCallback playbackDelayCallback);

    public abstract void setPlaybackExceptionCallback(PlaybackExceptionCallback playbackExceptionCallback);

    public abstract void setSeekingCallback(SeekingCallback seekingCallback);

    public abstract void setStreamingEngineCallback(StreamingEngineCallback streamingEngineCallback);

    public abstract boolean setThemeEndingEnabled(boolean themeEndingEnabled);

    public abstract void stop();

    public abstract boolean connectTimelineWithSurfaceTexture(EditorTimeline timeline, SurfaceTexture surfaceTexture, EditorRational videoRes);

    public abstract Bitmap grabImageFromTimeline(EditorTimeline timeline, long timelinePos, EditorRational thumbnailSize, int videoFrameDownScaleRatio);

    public abstract boolean playbackTimeline(EditorTimeline timeline, long startTime, long endTime, EditorRational videoRes, boolean bLoop, int extraData);

    public abstract boolean seekTimeline(EditorTimeline timeline, long timelinePosition, EditorRational timelineResRatio, int videoFrameDownScaleRatio);
}
