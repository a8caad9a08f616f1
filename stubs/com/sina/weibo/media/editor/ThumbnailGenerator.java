// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor;

import android.graphics.Bitmap;
import com.sina.weibo.media.editor.core.*;

public abstract class ThumbnailGenerator {
    public static class Settings {
        public Size size;
    }

    public interface Callback {
        void onFrame(long requestTime, long presentationTime, Bitmap bitmap);

        void onCanceled(long requestTime);

        void onFailed(long requestTime, int code, String message);
    }

    protected interface CallbackNotifier {
        void notify(Callback callback);
    }

    protected static class ThumbnailResultCallback implements CallbackNotifier {
        private final long requestTime;
        private final long presentationTime;
        private final Bitmap bitmap;

        public ThumbnailResultCallback(long requestTime, long presentationTime, Bitmap bitmap) {
            this.requestTime = requestTime;
            this.presentationTime = presentationTime;
            this.bitmap = bitmap;
        }

        public void notify(Callback c) {
            c.onFrame(requestTime, presentationTime, bitmap);
        }
    }

    protected static class ThumbnailTimeNotifier implements CallbackNotifier {
        private final long requestTime;

        public ThumbnailTimeNotifier(long requestTime) {
            this.requestTime = requestTime;
        }

        public void notify(Callback c) {
            c.onCanceled(requestTime);
        }
    }

    protected static class ThumbnailFailNotifier implements CallbackNotifier {
        private final long requestTime;
        private final int code;
        private final String message;

        public ThumbnailFailNotifier(long requestTime, int code, String message) {
            this.requestTime = requestTime;
            this.code = code;
            this.message = message;
        }

        public void notify(Callback c) {
            c.onFailed(requestTime, code, message);
        }
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected void notifyCallback(CallbackNotifier notifier) {
        if (callback != null) {
            notifier.notify(callback);
        }
    }

    public void release() {
        callback = null;
    }

    protected ThumbnailGenerator(EditingAsset asset, Settings settings) {
    }

    public abstract void requestFrame(long[] positions);
}
