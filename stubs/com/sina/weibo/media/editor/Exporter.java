// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor;

import com.sina.weibo.media.editor.core.*;

public abstract class Exporter {
    public static class Settings {
        public String outputPath;
        public Video video;
        public Audio audio;

        public static class Video {
            public int width;
            public int height;
            public int frameRate;
            public int averageBitrate;
            public MediaContent.Visual.ContentGravity contentGravity;
        }

        public static class Audio {
            public int channels;
            public int bitsPerChannel;
            public int sampleRate;
            public int averageBitrate;
        }

        @Override
        public String toString() {
            return "outputPath=" + outputPath + (video == null ? "" : ", video=" + video.width + "x" + video.height + "@" + video.frameRate + " " + video.averageBitrate);
        }
    }

    public interface Callback {
        void onFailed(int code, String message);

        void onProgressUpdate(long time, long duration);

        void onSuccess();
    }

    protected interface CallbackNotifier {
        void notify(Callback callback);
    }

    protected static class ExportErrorCallback implements CallbackNotifier {
        private final int code;
        private final String message;

        public ExportErrorCallback(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public void notify(Callback c) {
            c.onFailed(code, message);
        }
    }

    protected static class ExportProgressCallback implements CallbackNotifier {
        private final long time;
        private final long duration;

        public ExportProgressCallback(long time, long duration) {
            this.time = time;
            this.duration = duration;
        }

        public void notify(Callback c) {
            c.onProgressUpdate(time, duration);
        }
    }

    protected static final class ExportNoopCallback implements CallbackNotifier {
        public static final ExportNoopCallback INSTANCE = new ExportNoopCallback();

        public void notify(Callback c) {
            c.onSuccess();
        }
    }

    protected final Settings mSettings;
    protected final Settings mEffectiveSettings;
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected void notifyCallback(CallbackNotifier notifier) {
        if (callback != null) {
            notifier.notify(callback);
        }
    }

    protected Exporter(EditingAsset asset, Settings settings) {
        mSettings = settings;
        mEffectiveSettings = settings;
    }

    public void release() {
        callback = null;
    }
    public abstract void start();
    public abstract void stop();
}
