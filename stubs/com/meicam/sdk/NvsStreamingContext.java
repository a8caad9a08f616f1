// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * The engine: makes timelines, plays them (position reports on the main thread, one a frame, then
 * the end), compiles them to an MP4 file of the asked span and grabs frames (plain pictures of the
 * timeline's size: nothing is rendered). It starts without a licence, as an unlicensed SDK does,
 * and answers every licence question with no.
 */
public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean isCanceled);
    }

    public interface CompileCallback3 {
        void onCompileCompleted(NvsTimeline timeline, boolean isHardwareEncoder, int errorType, String stringInfo, int flags);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface PlaybackDelayCallback {
        void onPlaybackDelayed(NvsTimeline timeline, long delay, boolean isVideoDelay);
    }

    public interface PlaybackExceptionCallback {
        void onPlaybackException(NvsTimeline timeline, int exceptionType, String exceptionString);
    }

    public interface SeekingCallback {
        void onSeekingTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    public interface HardwareErrorCallback {
        void onHardwareError(int errorType, String stringInfo);
    }

    public interface ImageGrabberCallback {
        void onImageGrabbedArrived(Bitmap bitmap, long time);
    }

    public static class SdkVersion {
        public int majorVersion = 2;
        public int minorVersion = 0;
        public int revisionNumber = 0;
    }

    private static NvsStreamingContext instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = STREAMING_ENGINE_STATE_STOPPED;
    private NvsTimeline current;
    private long position, endTime;
    private Hashtable<String, Object> compileConfigurations;
    private int customCompileVideoHeight;
    private File compileFile;
    private boolean compilePaused, defaultCaptionFade = true, themeEndingEnabled;
    private String themeEndingLogo;
    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();

    private CompileCallback compileCallback;
    private CompileCallback2 compileCallback2;
    private CompileCallback3 compileCallback3;
    private PlaybackCallback playbackCallback;
    private PlaybackCallback2 playbackCallback2;
    private PlaybackDelayCallback playbackDelayCallback;
    private PlaybackExceptionCallback playbackExceptionCallback;
    private SeekingCallback seekingCallback;
    private StreamingEngineCallback streamingEngineCallback;
    private HardwareErrorCallback hardwareErrorCallback;
    private ImageGrabberCallback imageGrabberCallback;

    private NvsStreamingContext(Context context) {
        this.context = context;
    }

    /** Starts the engine once; the licence file is not read, so the SDK runs unlicensed. */
    public static NvsStreamingContext init(Context context, String licenseFilePath, int flags) {
        if (instance == null && context != null) {
            instance = new NvsStreamingContext(context.getApplicationContext());
        }
        return instance;
    }

    public static NvsStreamingContext getInstance() {
        return instance;
    }

    public static void close() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    /** Licensed features are refused: no licence is held. */
    public static boolean functionalityAuthorised(String name) {
        return false;
    }

    public boolean isSdkAuthorised() {
        return false;
    }

    /**
     * Fixed numbers, not the version of any native library.
     */
    public SdkVersion getSdkVersion() {
        return new SdkVersion();
    }

    /**
     * flags are ignored; the auxiliary context gets its own main-thread handler but is not the
     * shared instance.
     */
    public NvsStreamingContext createAuxiliaryStreamingContext(int flags) {
        return new NvsStreamingContext(context);
    }

    public void destoryAuxiliaryStreamingContext(NvsStreamingContext auxiliary) {
        if (auxiliary != null) {
            auxiliary.stop();
        }
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        if (videoRes == null || videoRes.imageWidth <= 0 || videoRes.imageHeight <= 0 || fps == null || fps.num <= 0) {
            return null;
        }
        NvsVideoResolution res = new NvsVideoResolution();
        res.imageWidth = videoRes.imageWidth;
        res.imageHeight = videoRes.imageHeight;
        res.imagePAR = videoRes.imagePAR;
        return new NvsTimeline(this, res, fps, audioRes);
    }

    /**
     * Nothing is released: any non-null timeline gives true and stays usable, whereas the SDK
     * frees a removed timeline.
     */
    public boolean removeTimeline(NvsTimeline timeline) {
        if (timeline == current) {
            stop();
        }
        return timeline != null;
    }

    public NvsAVFileInfo getAVFileInfo(String path) {
        return NvsAVFileInfo.probe(path);
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String path) {
        return NvsVideoFrameRetriever.of(path);
    }

    /** A font file becomes a family named by the file; "" when it is no font. */
    public String registerFontByFilePath(String path) {
        try {
            Typeface.createFromFile(path);
        } catch (RuntimeException e) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public int getStreamingEngineState() {
        return state;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (streamingEngineCallback != null) {
                streamingEngineCallback.onStreamingEngineStateChanged(newState);
            }
        }
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        return timeline == current ? position : 0;
    }

    /**
     * Only the null checks are made; no surface or window is attached or drawn into.
     */
    public boolean connectTimelineWithSurfaceTexture(NvsTimeline timeline, SurfaceTexture surfaceTexture) {
        return timeline != null;
    }

    public boolean connectTimelineWithSurfaceTexture(NvsTimeline timeline, SurfaceTexture surfaceTexture, NvsRational proxyScale) {
        return timeline != null;
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        return timeline != null && liveWindow != null;
    }

    public boolean connectTimelineWithLiveWindowExt(NvsTimeline timeline, NvsLiveWindowExt liveWindow) {
        return timeline != null && liveWindow != null;
    }

    // Playback

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            NvsTimeline timeline = current;
            long frame = 1_000_000L * timeline.getVideoFps().den / timeline.getVideoFps().num;
            position = Math.min(position + frame, endTime);
            if (position >= endTime) {
                setState(STREAMING_ENGINE_STATE_STOPPED);
                if (playbackCallback != null) {
                    playbackCallback.onPlaybackEOF(timeline);
                }
                return;
            }
            if (playbackCallback2 != null) {
                playbackCallback2.onPlaybackTimelinePosition(timeline, position);
            }
            handler.postDelayed(this, frame / 1000);
        }
    };

    /** Plays from start to end (-1: the end of the timeline); false when nothing can be played. */
    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, int videoSizeMode, boolean preload, int flags) {
        // videoSizeMode, preload and flags are ignored; no preloading is done, yet its completion
        // is reported on the first posted step.
        long duration = timeline == null ? 0 : timeline.getDuration();
        if (timeline == null || startTime < 0 || startTime >= duration || state == STREAMING_ENGINE_STATE_COMPILE) {
            return false;
        }
        stop();
        current = timeline;
        position = startTime;
        this.endTime = endTime < 0 || endTime > duration ? duration : endTime;
        setState(STREAMING_ENGINE_STATE_PLAYBACK);
        handler.post(() -> {
            if (state != STREAMING_ENGINE_STATE_PLAYBACK || current != timeline) {
                return;
            }
            if (playbackCallback != null) {
                playbackCallback.onPlaybackPreloadingCompletion(timeline);
            }
            if (streamingEngineCallback != null) {
                streamingEngineCallback.onFirstVideoFramePresented(timeline);
            }
            if (playbackCallback2 != null) {
                playbackCallback2.onPlaybackTimelinePosition(timeline, position);
            }
            handler.postDelayed(tick, 1000L * timeline.getVideoFps().den / timeline.getVideoFps().num);
        });
        return true;
    }

    /**
     * The proxy scale is dropped, so playback at a reduced size is not simulated.
     */
    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, NvsRational proxyScale, boolean preload, int flags) {
        return playbackTimeline(timeline, startTime, endTime, 1, preload, flags);
    }

    /**
     * videoSizeMode and flags are ignored; the seek only sets the position and renders no frame.
     */
    public boolean seekTimeline(NvsTimeline timeline, long time, int videoSizeMode, int flags) {
        if (timeline == null || time < 0 || time > timeline.getDuration() || state == STREAMING_ENGINE_STATE_COMPILE) {
            return false;
        }
        stop();
        current = timeline;
        position = time;
        if (seekingCallback != null) {
            seekingCallback.onSeekingTimelinePosition(timeline, time);
        }
        return true;
    }

    public boolean seekTimeline(NvsTimeline timeline, long time, NvsRational proxyScale, int flags) {
        return seekTimeline(timeline, time, 1, flags);
    }

    /** Stops playing or compiling; a stopped compile is reported as canceled. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (state == STREAMING_ENGINE_STATE_PLAYBACK) {
            setState(STREAMING_ENGINE_STATE_STOPPED);
            if (playbackCallback != null) {
                playbackCallback.onPlaybackStopped(current);
            }
        } else if (state == STREAMING_ENGINE_STATE_COMPILE) {
            setState(STREAMING_ENGINE_STATE_STOPPED);
            compileFile.delete();
            if (compileCallback2 != null) {
                compileCallback2.onCompileCompleted(current, true);
            }
        }
    }

    // Compile

    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
        compileConfigurations = configurations;
    }

    public Hashtable<String, Object> getCompileConfigurations() {
        return compileConfigurations;
    }

    public void setCustomCompileVideoHeight(int height) {
        customCompileVideoHeight = height;
    }

    public int getCustomCompileVideoHeight() {
        return customCompileVideoHeight;
    }

    /**
     * Writes the span of the timeline to an MP4 file at outputPath, reporting progress on the main
     * thread; false when the span is empty or another job runs.
     */
    public boolean compileTimeline(NvsTimeline timeline, long startTime, long endTime, String outputPath, int videoResolutionGrade, int videoBitrateGrade, int flags) {
        if (timeline == null || outputPath == null || endTime <= startTime || startTime < 0 || state == STREAMING_ENGINE_STATE_COMPILE) {
            return false;
        }
        stop();
        current = timeline;
        compileFile = new File(outputPath);
        compilePaused = false;
        setState(STREAMING_ENGINE_STATE_COMPILE);
        long duration = endTime - startTime;
        NvsVideoResolution res = timeline.getVideoRes();
        // videoResolutionGrade, videoBitrateGrade and flags are ignored: the height is the custom
        // one or the timeline's, so 720 on a 1920x1080 timeline gives width 1920 * 720 / 1080 =
        // 1280.
        int height = customCompileVideoHeight > 0 ? customCompileVideoHeight : res.imageHeight;
        int width = res.imageWidth * height / res.imageHeight;
        compileStep(timeline, 0, () -> {
            try {
                NvsAVFileInfo.writeMovie(compileFile, duration, width, height);
            } catch (IOException e) {
                setState(STREAMING_ENGINE_STATE_STOPPED);
                if (compileCallback != null) {
                    compileCallback.onCompileFailed(timeline);
                }
                if (compileCallback3 != null) {
                    compileCallback3.onCompileCompleted(timeline, false, 1, e.toString(), 0);
                }
                return;
            }
            setState(STREAMING_ENGINE_STATE_STOPPED);
            if (compileCallback != null) {
                compileCallback.onCompileFinished(timeline);
            }
            if (compileCallback2 != null) {
                compileCallback2.onCompileCompleted(timeline, false);
            }
            if (compileCallback3 != null) {
                compileCallback3.onCompileCompleted(timeline, false, 0, "", 0);
            }
        });
        return true;
    }

    /**
     * Progress is simulated: 0, 25, 50, 75 and 100 in 10 ms steps with no encoding between, then
     * done writes the file; while paused it re-posts itself every 10 ms without advancing.
     */
    private void compileStep(NvsTimeline timeline, int progress, Runnable done) {
        handler.postDelayed(() -> {
            if (compilePaused) {
                compileStep(timeline, progress, done);
                return;
            }
            if (compileCallback != null) {
                compileCallback.onCompileProgress(timeline, progress);
            }
            if (progress < 100) {
                compileStep(timeline, progress + 25, done);
            } else {
                done.run();
            }
        }, 10);
    }

    public boolean pauseCompiling() {
        if (state != STREAMING_ENGINE_STATE_COMPILE || compilePaused) {
            return false;
        }
        compilePaused = true;
        return true;
    }

    public boolean resumeCompiling() {
        if (state != STREAMING_ENGINE_STATE_COMPILE || !compilePaused) {
            return false;
        }
        compilePaused = false;
        return true;
    }

    // Frames

    static Bitmap frame(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }

    /** The frame at a time, scaled by proxyScale (null: full size); null outside the timeline. */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long time, NvsRational proxyScale) {
        if (timeline == null || time < 0 || time > timeline.getDuration()) {
            return null;
        }
        NvsVideoResolution res = timeline.getVideoRes();
        int num = proxyScale == null ? 1 : proxyScale.num, den = proxyScale == null ? 1 : proxyScale.den;
        return frame(Math.max(1, res.imageWidth * num / den), Math.max(1, res.imageHeight * num / den));
    }

    /**
     * flags are ignored.
     */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long time, NvsRational proxyScale, int flags) {
        return grabImageFromTimeline(timeline, time, proxyScale);
    }

    /** Grabs on the main thread and hands the frame to the image grabber callback. */
    public boolean grabImageFromTimelineAsync(NvsTimeline timeline, long time, NvsRational proxyScale, int flags) {
        if (timeline == null || time < 0 || time > timeline.getDuration()) {
            return false;
        }
        handler.post(() -> {
            Bitmap bitmap = grabImageFromTimeline(timeline, time, proxyScale);
            if (imageGrabberCallback != null) {
                imageGrabberCallback.onImageGrabbedArrived(bitmap, time);
            }
        });
        return true;
    }

    // Descriptions and defaults

    public List<String> getAllBuiltinVideoFxNames() { return new ArrayList<>(Arrays.asList("Transform 2D", "Color Property", "Gaussian Blur", "Beauty")); }
    /**
     * These name lists are fixed in this stub, not read from the SDK's built-in effect catalogue.
     */
    public List<String> getAllBuiltinAudioFxNames() { return new ArrayList<>(Arrays.asList("Audio Volume", "Audio Reverb")); }
    public List<String> getAllBuiltinVideoTransitionNames() { return new ArrayList<>(Arrays.asList("Fade", "Push To Left")); }
    /**
     * The description carries the name and an empty parameter list, unlike the SDK, which
     * describes each parameter.
     */
    public NvsFxDescription getVideoFxDescription(String name) { return name == null ? null : new NvsFxDescription(name); }
    public NvsFxDescription getAudioFxDescription(String name) { return name == null ? null : new NvsFxDescription(name); }
    public String getBeautyVideoFxName() { return "Beauty"; }
    public String getDefaultVideoTransitionName() { return "Fade"; }
    /**
     * Does nothing: there are no cached resources here.
     */
    public void clearCachedResources(boolean asynchronous) { }
    /**
     * Any file that probes as media gets 1, a fixed value, not a measured keyframe interval.
     */
    public int detectVideoFileKeyframeInterval(String path) { return NvsAVFileInfo.probe(path) == null ? -1 : 1; }
    public String getCurrentCaptureSceneId() { return ""; }
    public void removeCurrentCaptureScene() { }
    public boolean setDefaultThemeEndingLogoImageFilePath(String path) {
        themeEndingLogo = path;
        return path == null || new File(path).isFile();
    }

    public String getDefaultThemeEndingLogoImageFilePath() { return themeEndingLogo; }
    /**
     * The flag is stored and always accepted; nothing here adds a theme ending.
     */
    public boolean setThemeEndingEnabled(boolean enabled) {
        themeEndingEnabled = enabled;
        return true;
    }

    /**
     * Stored only; no caption here reads it.
     */
    public void setDefaultCaptionFade(boolean fade) { defaultCaptionFade = fade; }
    public boolean isDefaultCaptionFade() { return defaultCaptionFade; }

    // Callbacks

    public void setCompileCallback(CompileCallback c) { compileCallback = c; }
    public void setCompileCallback2(CompileCallback2 c) { compileCallback2 = c; }
    public void setCompileCallback3(CompileCallback3 c) { compileCallback3 = c; }
    public void setPlaybackCallback(PlaybackCallback c) { playbackCallback = c; }
    public void setPlaybackCallback2(PlaybackCallback2 c) { playbackCallback2 = c; }
    /**
     * Delay, exception and hardware error callbacks are stored but never called by this stub.
     */
    public void setPlaybackDelayCallback(PlaybackDelayCallback c) { playbackDelayCallback = c; }
    public void setPlaybackExceptionCallback(PlaybackExceptionCallback c) { playbackExceptionCallback = c; }
    public void setSeekingCallback(SeekingCallback c) { seekingCallback = c; }
    public void setStreamingEngineCallback(StreamingEngineCallback c) { streamingEngineCallback = c; }
    public void setHardwareErrorCallback(HardwareErrorCallback c) { hardwareErrorCallback = c; }
    public void setImageGrabberCallback(ImageGrabberCallback c) { imageGrabberCallback = c; }

    /** Capture (camera) callbacks: this engine has no capture device, so they are never called. */
    public void setCaptureDeviceCallback(Object c) { }
    public void setCapturedVideoFrameGrabberCallback(Object c) { }
    public void setCaptureRecordingStartedCallback(Object c) { }
    public void setCaptureRecordingDurationCallback(Object c) { }
    public void setCaptureRecordingFrameReachedCallback(Object c) { }
    /**
     * Float progress and timestamp callbacks are dropped too, so neither is ever called.
     */
    public void setCompileFloatProgressCallback(Object c) { }
    public void setTimelineTimestampCallback(Object c) { }
}
