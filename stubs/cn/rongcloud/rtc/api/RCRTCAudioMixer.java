// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): mixes a local audio file into the sent audio: play, pause, resume and stop states reported on the main thread (no audio is decoded).
package cn.rongcloud.rtc.api;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import cn.rongcloud.rtc.api.callback.RCRTCAudioMixingStateChangeListener;

public class RCRTCAudioMixer {
    public enum Mode { NONE, MIX, REPLACE }

    public enum MixingState { PLAY, PAUSED, STOPPED }

    public enum MixingStateReason { STARTED_BY_USER, PAUSED_BY_USER, RESUMED_BY_USER, STOPPED_BY_USER, ALL_LOOPS_COMPLETED }

    private static RCRTCAudioMixer instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private RCRTCAudioMixingStateChangeListener listener;
    private MixingState state = MixingState.STOPPED;
    private int mixingVolume = 100;
    private int playbackVolume = 100;
    private float position;
    private int durationMillis;

    public static synchronized RCRTCAudioMixer getInstance() {
        if (instance == null) {
            instance = new RCRTCAudioMixer();
        }
        return instance;
    }

    public void setAudioMixingStateChangeListener(RCRTCAudioMixingStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * mode, playback and loopCount are ignored, nothing is decoded and the position moves only
     * through seekTo. The state changes only on pause, resume and stop, and ALL_LOOPS_COMPLETED is
     * never reported. The RongCloud SDK mixes the file into the sent audio and reports when its
     * loops end.
     */
    public boolean startMix(String uri, Mode mode, boolean playback, int loopCount) {
        String path = RCRTCEngine.localPath(uri);
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        position = 0;
        durationMillis = durationOf(path);
        change(MixingState.PLAY, MixingStateReason.STARTED_BY_USER);
        return true;
    }

    public void pause() {
        if (state == MixingState.PLAY) {
            change(MixingState.PAUSED, MixingStateReason.PAUSED_BY_USER);
        }
    }

    public void resume() {
        if (state == MixingState.PAUSED) {
            change(MixingState.PLAY, MixingStateReason.RESUMED_BY_USER);
        }
    }

    public void stop() {
        if (state != MixingState.STOPPED) {
            change(MixingState.STOPPED, MixingStateReason.STOPPED_BY_USER);
        }
    }

    private void change(MixingState next, MixingStateReason reason) {
        state = next;
        main.post(() -> {
            RCRTCAudioMixingStateChangeListener l = listener;
            if (l != null) {
                l.onStateChanged(next, reason);
            }
        });
    }

    public MixingState getState() {
        return state;
    }

    /** Position as a fraction of the file, 0 to 1. */
    public void seekTo(float position) {
        this.position = Math.max(0f, Math.min(1f, position));
    }

    public float getCurrentPosition() {
        return position;
    }

    public int getDurationMillis() {
        return durationMillis;
    }

    private static int durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // nothing was opened
            }
        }
    }

    public void setVolume(int volume) {
        mixingVolume = volume;
        playbackVolume = volume;
    }

    public void setMixingVolume(int volume) {
        mixingVolume = volume;
    }

    public void setPlaybackVolume(int volume) {
        playbackVolume = volume;
    }

    public int getMixingVolume() {
        return mixingVolume;
    }

    public int getPlaybackVolume() {
        return playbackVolume;
    }
}
