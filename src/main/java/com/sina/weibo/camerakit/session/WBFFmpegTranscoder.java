/*
 * Transcodes one input file to an output path through native code, using width, height and bitrate
 * from a WBVideoEncoderParam. The constructor creates the native transcoder with a weak reference
 * to this object. startTranscoder() and stopTranscoder() forward to native calls. Native events
 * come back through postEventFromNative() as Handler messages on the constructing thread's Looper,
 * or on the main Looper. The handler turns them into export listener calls, and finalize()
 * releases the native side.
 */
package com.sina.weibo.camerakit.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sina.weibo.camerakit.encoder.WBVideoEncoderParam;
import com.sina.weibo.camerakit.utils.KeepNotProguard;

import java.io.IOException;
import java.lang.ref.WeakReference;

@KeepNotProguard
public class WBFFmpegTranscoder {
    /**
     * These codes must match the what values native code posts through postEventFromNative().
     */
    private static final int EVENT_START = 0;
    private static final int EVENT_STOP = 1;
    private static final int EVENT_PROGRESS = 2;
    private static final int EVENT_ERROR = 3;

    static {
        System.loadLibrary("yuv");
        System.loadLibrary("weiboffmpeg");
        System.loadLibrary("mediapro");
        nativeSetup();
    }

    private native boolean nativeCreate(Object weakPtr, String cmdStr, String path, int bitrate, int width,
            int height);

    private native boolean nativeRelease();

    private native int nativeStart();

    private native int nativeStop(boolean sigAbort);

    private static native void nativeSetup();

    private static class EventHandler extends Handler {
        private WBFFmpegTranscoder transcoder;

        public EventHandler(WBFFmpegTranscoder encoder, Looper looper) {
            super(looper);
            transcoder = encoder;
        }

        @Override
        public void handleMessage(Message msg) {
            // A zero native context means no native transcoder remains, so late events are
            // ignored.
            if (transcoder.mNativeContext == 0) {
                return;
            }

            switch (msg.what) {
                case EVENT_START:
                    transcoder.mExportListener.onExportStart();
                    break;
                case EVENT_STOP:
                    // arg1 is the native result: 0 reports success with the output path, -1
                    // reports cancel, and any other value produces no callback.
                    int ret = msg.arg1;
                    if (ret == 0) {
                        transcoder.mExportListener.onExportFinished(transcoder.mOutputPath);
                    } else if(ret == -1) {
                        transcoder.mExportListener.onExportCancel();
                    }
                    break;
                case EVENT_PROGRESS:
                    transcoder.mExportListener.onExportProgress(msg.arg1);
                    break;
                case EVENT_ERROR:
                    transcoder.mExportListener.onExportFailed(null);
                    break;
                default:
                    break;
            }
        }
    }

    private EventHandler mEventHandler;
    private WBOnExportListener mExportListener;
    private long mNativeContext;
    private String mOutputPath;

    public WBFFmpegTranscoder(String inputPath, String outputPath, WBVideoEncoderParam params,
            WBOnExportListener listener) {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        mExportListener = listener;
        mOutputPath = outputPath;

        // Null or empty paths report an IOException at once and skip native creation.
        if (TextUtils.isEmpty(inputPath) || TextUtils.isEmpty(outputPath)) {
            mExportListener.onExportFailed(new IOException("file is null"));
            return;
        }

        WeakReference wptr = new WeakReference(this);
        int w = params.getWidth();
        int h = params.getHeight();
        // The cast narrows the bitrate to int before it is passed to native code.
        int br = (int) params.getBitrate();

        // A false result is reported as failure with a null error, but the constructed object is
        // still returned to the caller.
        if (!nativeCreate(wptr, inputPath, outputPath, br, w, h)) {
            mExportListener.onExportFailed(null);
        }
    }

    public void startTranscoder() {
        nativeStart();
    }

    public void stopTranscoder() {
        // Always asks the native side to stop with sigAbort set to true.
        nativeStop(true);
    }

    /**
     * Called from native code; events for an already collected transcoder are dropped, and the
     * rest are handed to the Looper thread.
     */
    private static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object obj) {
        WBFFmpegTranscoder transcoder = (WBFFmpegTranscoder) ((WeakReference) weakThiz).get();
        if (transcoder == null) {
            return;
        }

        Message msg = transcoder.mEventHandler.obtainMessage(what, arg1, arg2, obj);
        transcoder.mEventHandler.sendMessage(msg);
    }

    private void release() {
        nativeRelease();
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }
}
