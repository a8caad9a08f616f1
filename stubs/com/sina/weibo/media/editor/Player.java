// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;
import android.graphics.SurfaceTexture;
import java.util.List;
import com.sina.weibo.media.editor.core.*;

public abstract class Player {
    /** What a player tells: first frame, positions, the end and errors. */
    public interface PlaybackListener {
        void onCompleted();

        void onError(int code, String message);

        void onFirstFrameRendered();

        void onPlaybackPositionUpdate(long position);

        default void onSeekCompleted(long requested, long actual) {
        }

        default void onPlayerPositionReceived(long position) {
        }
    }

    /** Told of stalls (the player waits for frames) and of positions, for playback quality logs. */
    public interface ExtraListener {
        void onStallStarted();

        void onStallEnded();

        void onPosition(long position);
    }

    public interface Notifier<L> {
        void notify(L listener);
    }

    protected static final class PlayerNullNotifier implements Notifier<PlaybackListener> {
        public static final PlayerNullNotifier INSTANCE = new PlayerNullNotifier();

        public void notify(PlaybackListener l) {
            l.onFirstFrameRendered();
        }
    }

    protected static final class PlayerEmptyNotifier implements Notifier<PlaybackListener> {
        public static final PlayerEmptyNotifier INSTANCE = new PlayerEmptyNotifier();

        public void notify(PlaybackListener l) {
            l.onCompleted();
        }
    }

    protected static class PlayerErrorNotifier implements Notifier<PlaybackListener> {
        private final int code;
        private final String message;

        public PlayerErrorNotifier(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public void notify(PlaybackListener l) {
            l.onError(code, message);
        }
    }

    protected static class PlayerMessageNotifier extends PlayerErrorNotifier {
        public PlayerMessageNotifier(int code, String message) {
            super(code, message);
        }
    }

    protected static class PlayerPositionNotifier implements Notifier<PlaybackListener> {
        private final long position;

        public PlayerPositionNotifier(long position) {
            this.position = position;
        }

        public void notify(PlaybackListener l) {
            l.onPlaybackPositionUpdate(position);
        }
    }

    protected static final class PlayerExtraIdleNotifier implements Notifier<ExtraListener> {
        public static final PlayerExtraIdleNotifier INSTANCE = new PlayerExtraIdleNotifier();

        public void notify(ExtraListener l) {
            l.onStallStarted();
        }
    }

    protected static final class PlayerExtraEmptyNotifier implements Notifier<ExtraListener> {
        public static final PlayerExtraEmptyNotifier INSTANCE = new PlayerExtraEmptyNotifier();

        public void notify(ExtraListener l) {
            l.onStallEnded();
        }
    }

    protected static class PlayerExtraPositionNotifier implements Notifier<ExtraListener> {
        private final long position;

        public PlayerExtraPositionNotifier(long position) {
            this.position = position;
        }

        public void notify(ExtraListener l) {
            l.onPosition(position);
        }
    }

    private final List<PlaybackListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ExtraListener> extraListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addPlaybackListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    public void removePlaybackListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    public void addExtraListener(ExtraListener listener) {
        extraListeners.add(listener);
    }

    protected void notifyListeners(Notifier<PlaybackListener> notifier) {
        for (PlaybackListener l : listeners) {
            notifier.notify(l);
        }
    }

    /** On the main thread when asked, else right away. */
    protected void notifyExtraListeners(Notifier<ExtraListener> notifier, boolean onMainThread) {
        Runnable r = () -> {
            for (ExtraListener l : extraListeners) {
                notifier.notify(l);
            }
        };
        if (onMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(r);
        } else {
            r.run();
        }
    }

    public void start() {
        start(null);
    }

    protected Player(EditingAsset asset) {
    }

    public abstract boolean isPlaying();
    public abstract long getCurrentPosition();
    public abstract long getDuration();
    public abstract void start(TimeRange timeRange);
    public abstract void seek(long position);
    public abstract void stop();
    public void release() {
        listeners.clear();
        extraListeners.clear();
    }
    public abstract void setDisplay(SurfaceTexture texture);
}
