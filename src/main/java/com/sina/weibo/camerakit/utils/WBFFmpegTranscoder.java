/*
 * Wraps a native transcoder that re-encodes src into dst at the width, height and bitrate taken
 * from a WBVideoEncoderParam. The constructor binds an EventHandler to the calling thread's
 * looper, or to the main looper. It checks both paths and then calls nativeCreate with a weak
 * reference to itself. Setup failures are reported straight to the listener from the constructor.
 * Later, native code calls postEventFromNative, and the handler maps start, stop, progress and
 * error events onto WBOnExportListener. startTranscoder and stopTranscoder drive the run, and the
 * native side is released only from finalize.
 */
package com.sina.weibo.camerakit.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sina.weibo.camerakit.edit.WBOnExportListener;
import com.sina.weibo.camerakit.encoder.WBVideoEncoderParam;

import java.io.IOException;
import java.lang.ref.WeakReference;

@KeepNotProguard
public class WBFFmpegTranscoder {

    private long mNativeContext; // accessed by native methods
    private EventHandler mEventHandler;
    private WBOnExportListener mExportListener;
    private String mOutputPath;

    /**
     * Native code passes these as what; EVENT_STOP carries its outcome in arg1.
     */
    private static final int EVENT_START = 0;
    private static final int EVENT_STOP = 1;
    private static final int EVENT_PROGRESS = 2;
    private static final int EVENT_ERROR = 3;

    static {
        System.loadLibrary("yuv");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("mediapro");

        nativeSetup();
    }

    public WBFFmpegTranscoder(String src, String dst, WBVideoEncoderParam mTargetProperties, WBOnExportListener listener) {
        super();
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        this.mExportListener = listener;
        this.mOutputPath = dst;

        // Empty paths fail at once through the listener, so the listener must be non-null. The
        // early return skips nativeCreate and leaves mNativeContext at its default 0, so the
        // handler ignores any later event.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            this.mExportListener.onExportFailed(new IOException("file is null"));
            return;
        }

        WeakReference mTranscoder = new WeakReference(this);
        int outWidth = mTargetProperties.getWidth();
        int outHeight = mTargetProperties.getHeight();
        // Width, height and bitrate reach native code as ints; the cast narrows the bitrate.
        int outBitrate = (int) mTargetProperties.getBitrate();
        // A false result from nativeCreate is reported as a failure with no exception.
        if (!nativeCreate(mTranscoder, src, dst, outBitrate, outWidth, outHeight)) {
            mExportListener.onExportFailed(null);
        }
    }

    /**
     * Native code calls this with the weak reference from nativeCreate. It does nothing once the
     * transcoder has been collected, and otherwise re-posts the event to the transcoder's handler
     * thread.
     */
    private static void postEventFromNative(Object mediaplayer_ref,
                                            int what, int arg1, int arg2,
                                            Object obj) {
        WBFFmpegTranscoder mTranscoderHelper = (WBFFmpegTranscoder) ((WeakReference) mediaplayer_ref)
                .get();
        if (mTranscoderHelper == null) {
            return;
        }
        Message m = mTranscoderHelper.mEventHandler.obtainMessage(what, arg1, arg2, obj);
        mTranscoderHelper.mEventHandler.sendMessage(m);
    }

    private void release() {
        nativeRelease();
    }

    /**
     * Native release happens only here; there is no public release method.
     */
    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * A static nested class that holds a strong reference to its transcoder. Each branch calls the
     * listener without a null check.
     */
    private static class EventHandler extends Handler {

        private WBFFmpegTranscoder transcoder;

        public EventHandler(WBFFmpegTranscoder mp, Looper looper) {
            super(looper);
            transcoder = mp;

        }

        @Override
        public void handleMessage(Message msg) {
            // Events are ignored while mNativeContext is 0, including after a constructor that
            // returned early.
            if (transcoder.mNativeContext == 0) {
                return;
            }

            switch (msg.what) {
                case EVENT_START:
                    transcoder.mExportListener.onExportStart();
                    break;
                case EVENT_STOP:
                    // arg1: 0 finished, -1 cancelled
                    if (msg.arg1 == 0) {
                        transcoder.mExportListener.onExportFinished(transcoder.mOutputPath);
                    } else if (msg.arg1 == -1) {
                        transcoder.mExportListener.onExportCancel();
                    }
                    break;
                case EVENT_ERROR:
                    transcoder.mExportListener.onExportFailed(null);
                    break;
                case EVENT_PROGRESS:
                    transcoder.mExportListener.onExportProgress(msg.arg1);
                    break;
            }
        }
    }

    public void startTranscoder() {
        nativeStart();
    }

    public void stopTranscoder() {
        // Passes noRestart as true and discards the native return value, as startTranscoder does.
        nativeStop(true);
    }

    private native static void nativeSetup();

    private native boolean nativeCreate(Object transcoderhelper_this,
                                        String src, String dst, int bitrate, int width, int height);

    private native int nativeStart();

    private native int nativeStop(boolean noRestart);

    private native boolean nativeRelease();

}
