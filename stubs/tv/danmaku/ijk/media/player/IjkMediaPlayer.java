// Stand-in for the ijkplayer fork (a native media engine; not served). It decodes nothing: it
// keeps the state a player has (data source, options, prepared, playing, a position that advances
// with the clock at the set speed, duration, volume) and calls the listeners on the main looper in
// the order the engine does (prepared, size, rendering start, seek complete, completion, error;
// rendering resume when a completed source starts again); it sends no buffering, frame, cache,
// SEI or audio events and draws on no surface. Before an HTTP source opens, the host's HTTP
// callback sees the request (on a thread of its own) and may rewrite it; once it opens, the
// callback sees the response. Duration and video size
// come from the platform's MediaMetadataRetriever (which fetches an HTTP source's header); a
// source it can't open (a missing file, an HTTP error) is an error; one without a duration (no
// header it reads) plays as a live stream (no completion).
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int FFP_PROP_INT64_VIDEO_DECODER = 20003;
    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, STOPPED = 6, COMPLETED = 7, END = 8;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private int state = IDLE;
    private String dataSource;
    private String cacheKey;
    private String httpCallbackKey;
    private static volatile HttpCallback sHttpCallback;
    private long duration;
    private int videoWidth, videoHeight;
    private long basePosition;
    private long startedAt;
    private long startTime;
    private float speed = 1f;
    private float volume = 1f;
    private boolean rendered;

    private OnPreparedListener onPrepared;
    private OnInfoListener onInfo;
    private OnErrorListener onError;
    private OnCompletionListener onCompletion;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnSeekCompleteListener onSeekComplete;
    private OnMediaCodecTypeListener onMediaCodecType;
    private OnSeekCompleteAndPlayListener onSeekCompleteAndPlay;

    private final Runnable completion = () -> {
        basePosition = duration;
        state = COMPLETED;
        if (onCompletion != null) onCompletion.onCompletion(this);
    };

    public IjkMediaPlayer() {
    }

    public IjkMediaPlayer(boolean localLog, String logPath) {
    }

    /**
     * The host's HTTP callback: it sees each request before the engine sends it, and its response.
     */
    public interface HttpCallback {
        void onRequest(FFMPEGHttpCallbackInfo info);

        void onResponse(FFMPEGHttpCallbackInfo info);
    }

    public static void setHttpCallback(HttpCallback callback) {
        sHttpCallback = callback;
    }

    /**
     * The engine's native libraries would load here; the stand-in has none.
     */
    public static void loadLibrariesOnce(IjkLibLoader loader) {
    }

    public static void clearSurface(Surface surface) {
    }

    public static void enableNativeLog() {
    }

    /**
     * Options are only stored here, unlike ijkplayer, which hands each one to the native engine.
     * Only three are read back: the player options mediacodec and start-on-prepared, and the
     * format option headers. Every other option has no effect.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setExtOpt(String name, int value) {
    }

    public void setExtOpt(String name, float value) {
    }

    public void setExtOpt(String name, String value) {
    }

    /**
     * Only the video decoder property is answered; any other property gives defaultValue, whereas
     * ijkplayer reads each property from the running engine.
     */
    public long getPropertyLong(int property, long defaultValue) {
        if (property == FFP_PROP_INT64_VIDEO_DECODER) {
            if (state < PREPARED) return 0;
            Object mediacodec = options.get(OPT_CATEGORY_PLAYER + ":mediacodec");
            return Long.valueOf(1).equals(mediacodec) ? FFP_PROPV_DECODER_MEDIACODEC : FFP_PROPV_DECODER_AVCODEC;
        }
        return defaultValue;
    }

    public void setDataSource(String path, String cacheKey, String httpCallbackKey) throws IOException {
        if (state != IDLE) throw new IllegalStateException("setDataSource in state " + state);
        if (path == null || path.isEmpty()) throw new IOException("empty path");
        this.dataSource = path;
        this.cacheKey = cacheKey;
        this.httpCallbackKey = httpCallbackKey;
        state = INITIALIZED;
    }

    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) throw new IllegalStateException("prepareAsync in state " + state);
        state = PREPARING;
        HttpCallback callback = sHttpCallback;
        boolean http = dataSource.startsWith("http://") || dataSource.startsWith("https://");
        if (!http || callback == null) {
            handler.post(() -> finishPrepare(dataSource, null));
            return;
        }
        // The host sees the request on the engine's own thread and may send it elsewhere.
        Object headers = options.get(OPT_CATEGORY_FORMAT + ":headers");
        FFMPEGHttpCallbackInfo info = new FFMPEGHttpCallbackInfo(dataSource, headers != null ? headers.toString() : "",
                httpCallbackKey, cacheKey != null ? 1 : 0);
        new Thread(() -> {
            callback.onRequest(info);
            String url = info.getNewRequestUrl() != null ? info.getNewRequestUrl() : dataSource;
            handler.post(() -> finishPrepare(url, info));
        }, "ijk-http").start();
    }

    private void finishPrepare(String url, FFMPEGHttpCallbackInfo info) {
        if (state != PREPARING) return;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                retriever.setDataSource(url, new HashMap<>());
            } else {
                retriever.setDataSource(url);
            }
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (IllegalArgumentException e) {
            state = IDLE;
            if (onError != null) onError.onError(this, 1, -1004, "open " + dataSource + ": " + e.getMessage());
            return;
        } catch (RuntimeException e) {
            // opened, but no movie header the platform reads (e.g. a live FLV stream): no duration
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        HttpCallback callback = sHttpCallback;
        if (info != null && callback != null) callback.onResponse(info);
        basePosition = duration > 0 ? Math.min(startTime / 1000, duration) : 0;
        state = PREPARED;
        if (onPrepared != null) onPrepared.onPrepared(this);
        if (onMediaCodecType != null) onMediaCodecType.onCodecTypeSelect(this);
        if (videoWidth > 0 && videoHeight > 0 && onVideoSizeChanged != null)
            onVideoSizeChanged.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
        Object autoStart = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
        if (autoStart == null || !Long.valueOf(0).equals(autoStart)) start();
    }

    private static long parse(String value) {
        try {
            return value != null ? Long.parseLong(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void start() {
        if (state < PREPARED || state == STOPPED) throw new IllegalStateException("start in state " + state);
        // Frames render again after a completion: rendering resumes (704).
        int info = state == COMPLETED ? 704 : 3;
        if (state == COMPLETED) basePosition = 0;
        if (state == STARTED) return;
        startedAt = SystemClock.uptimeMillis();
        state = STARTED;
        if (!rendered || info == 704) handler.post(() -> {
            if (state != STARTED || info == 3 && rendered) return;
            rendered = true;
            if (onInfo != null) onInfo.onInfo(this, info, 0);
        });
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (state != STARTED) return;
        basePosition = getCurrentPosition();
        state = PAUSED;
        handler.removeCallbacks(completion);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        basePosition = 0;
        rendered = false;
        state = STOPPED;
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        duration = 0;
        basePosition = 0;
        startTime = 0;
        rendered = false;
        options.clear();
        state = IDLE;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        resetListeners();
        state = END;
    }

    public void seekTo(long msec) {
        if (state < PREPARED || state == STOPPED || state == END) throw new IllegalStateException("seekTo in state " + state);
        basePosition = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        startedAt = SystemClock.uptimeMillis();
        if (state == COMPLETED) state = PAUSED;
        handler.removeCallbacks(completion);
        handler.post(() -> {
            if (onSeekComplete != null) onSeekComplete.onSeekComplete(this);
            if (state == STARTED) {
                if (onSeekCompleteAndPlay != null) onSeekCompleteAndPlay.onSeekCompleteAndPlay(this, (int) basePosition);
                scheduleCompletion();
            }
        });
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration <= 0) return;
        long left = (long) ((duration - getCurrentPosition()) / speed);
        handler.postDelayed(completion, Math.max(left, 0));
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public long getCurrentPosition() {
        if (state != STARTED) return basePosition;
        long played = (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return duration > 0 ? Math.min(basePosition + played, duration) : basePosition + played;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /**
     * Both parts are fixed at 1 here, so the ratio is always 1:1, unlike ijkplayer, which reports
     * the stream's sample aspect ratio.
     */
    public int getVideoSarNum() {
        return 1;
    }

    public int getVideoSarDen() {
        return 1;
    }

    /**
     * Always the default here, whereas ijkplayer reads float properties such as frame rates from
     * the engine.
     */
    public float getPropertyFloat(int property, float defaultValue) {
        return defaultValue;
    }

    /**
     * What the engine knows of the open media.
     */
    public Bundle getMediaMeta() {
        // The bundle holds only four keys, built from the retriever's numbers and the decoder
        // property, unlike ijkplayer's media meta, which describes the format and each stream.
        if (state < PREPARED) return null;
        Bundle meta = new Bundle();
        meta.putLong("duration_us", duration * 1000);
        meta.putInt("width", videoWidth);
        meta.putInt("height", videoHeight);
        meta.putLong("video_decoder", getPropertyLong(FFP_PROP_INT64_VIDEO_DECODER, 0));
        return meta;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setStartTime(long microseconds) {
        startTime = microseconds;
    }

    public void setSpeed(float speed) {
        if (speed <= 0) return;
        if (state == STARTED) {
            basePosition = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        if (state == STARTED) scheduleCompletion();
    }

    public float getSpeed(float defaultSpeed) {
        return speed;
    }

    public boolean isSupportSpeedFeature() {
        return true;
    }

    public void setVolume(float left, float right) {
        // Left and right collapse to the larger value and no sound is played, whereas ijkplayer
        // sets each channel's volume in the engine.
        volume = Math.max(left, right);
    }

    public float getVolume() {
        return volume;
    }

    public void setSurface(Surface surface, int flag) {
    }

    public void setSurfaceExt(Surface surface) {
    }

    public void setAudioStreamType(int streamType) {
    }

    /**
     * Ignored here; ijkplayer keeps the screen on through the surface holder while playing.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setDisplayMode(int mode) {
    }

    public void setAccurateSeekSyncThreshold(float seconds) {
    }

    public void setMaxCacheDurationMs(long duration) {
    }

    public void resetListeners() {
        onPrepared = null;
        onInfo = null;
        onError = null;
        onCompletion = null;
        onVideoSizeChanged = null;
        onSeekComplete = null;
        onMediaCodecType = null;
        onSeekCompleteAndPlay = null;
    }

    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }

    public void setOnInfoListener(OnInfoListener l) { onInfo = l; }

    public void setOnErrorListener(OnErrorListener l) { onError = l; }

    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { onVideoSizeChanged = l; }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { onSeekComplete = l; }

    public void setOnFrameInfoListener(OnFrameInfoListener l) { }

    public void setOnCacheInfoUpdateListener(OnCacheInfoUpdateListener l) { }

    public void setOnMediaCodecTypeListener(OnMediaCodecTypeListener l) { onMediaCodecType = l; }

    public void setOnCacheActiveUpdateListener(OnCacheActiveUpdateListener l) { }

    public void setOnSeekCompleteAndPlayListener(OnSeekCompleteAndPlayListener l) { onSeekCompleteAndPlay = l; }

    public void setOnSeiDataListener(OnSeiDataListener l) { }

    public void setOnAudioUpdateListener(OnAudioUpdateListener l) { }
}
