/*
 * Wraps a native splitter that cuts one input into segments written under outputPath, using sid
 * and segmentTime as given. The constructor binds an EventHandler to the calling thread's looper,
 * or to the main looper if the thread has none. It then hands native code a weak reference to this
 * object. Native code reports progress through postEventFromNative, which re-posts each event to
 * that handler. The handler turns the events into WBOnExportListener callbacks and, for each
 * finished segment, into OnSliceListener.onSlice calls. The expected order is construct,
 * optionally setSliceListener, then start and stop; the native side is released in finalize.
 */
package com.sina.weibo.camerakit.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.weibo.camerakit.edit.ExportModel;
import com.sina.weibo.camerakit.edit.OnSliceListener;
import com.sina.weibo.camerakit.edit.WBOnExportListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 切割视频成片段
 **/
@KeepNotProguard
public class WBFFmpegMediaSplit {

    static {
        // The three libraries are loaded before nativeInit so the native methods below can
        // resolve; an Exception thrown here is caught and ignored.
        try {
            System.loadLibrary("yuv");
            System.loadLibrary("ffmpeg");

            System.loadLibrary("mediapro");
        } catch (Exception e) {

        }

        nativeInit();
    }

    /**
     * Native code passes these as the what value to postEventFromNative, and EventHandler switches
     * on the same numbers, so both sides must agree.
     */
    private final static int START_EVENT = 0;
    private final static int SPLIT_PROGRESS = 1;
    private final static int SPLIT_FAILED = 2;
    private final static int SPLIT_FINISH = 3;
    private final static int SPLIT_CANCEL = 4;
    private final static int SPLIT_SEGMENT_EVENT = 5;

    public final static int VIDEO_TYPE = 0;
    public final static int AUDIO_TYPE = 1;


    private long mNativeContext; // accessed by native methods
    private EventHandler mEventHandler;
    private WBOnExportListener mExportListener;

    /**
     * Holds the last outcome recorded by EventHandler: Init at construction and on START_EVENT,
     * then Fail, Cancel, or Success after a segment is reported.
     */
    private ExportModel.Status new_final_state;
    /**
     * Holds the output path of the most recent segment, taken from its fileOutputUrl entry.
     */
    private String mOutputFile;
    private OnSliceListener mSliceListener;


    public WBFFmpegMediaSplit(String inputPath, String outputPath, int sid, int segmentTime,
                              WBOnExportListener listener) {
        // Callbacks run on the constructing thread's looper when it has one. The handler is
        // created before nativeSetup so it is in place for any event native code posts.
        Looper looper = null;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);

        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        mExportListener = listener;
        // Native code holds only a weak reference, so it does not keep this object alive.
        nativeSetup(new WeakReference<WBFFmpegMediaSplit>(this),
                inputPath, outputPath, sid, segmentTime);

        new_final_state = ExportModel.Status.Init;
    }

    /**
     * Native code calls this with the weak reference given to nativeSetup. It returns quietly once
     * the object has been collected. Otherwise it re-posts the event, so listeners run on
     * mEventHandler's looper rather than on the calling thread.
     */
    private static void postEventFromNative(Object mediaplayer_ref,
                                            int what, int arg1, int arg2,
                                            Object obj) {
        WBFFmpegMediaSplit mFFmpegSplit = (WBFFmpegMediaSplit) ((WeakReference) mediaplayer_ref)
                .get();
        if (mFFmpegSplit == null) {
            return;
        }
        Message m = mFFmpegSplit.mEventHandler.obtainMessage(what, arg1, arg2, obj);
        mFFmpegSplit.mEventHandler.sendMessage(m);
    }

    private static native void nativeInit();

    private native void nativeSetup(Object mediamuxer_this, String inputPath,
                                    String outputPath2, int sid, int segmentTime);

    private native void nativeStart();

    private native void nativeStop();

    private native void nativeRelease();

    private class EventHandler extends Handler {

        private WBFFmpegMediaSplit mMediaSplit;

        public EventHandler(WBFFmpegMediaSplit mp, Looper looper) {
            super(looper);
            mMediaSplit = mp;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Events are dropped while mNativeContext is 0; no Java code here assigns that field.
            if (mMediaSplit.mNativeContext == 0) {
                return;
            }

            switch (msg.what) {
                case SPLIT_PROGRESS:
                    if (mMediaSplit.mExportListener != null) {
                        mMediaSplit.mExportListener.onExportProgress(msg.arg1);
                    }
                    return;
                case SPLIT_FAILED: {
                    new_final_state = ExportModel.Status.Fail;
                    if (mMediaSplit.mExportListener != null) {
                        mMediaSplit.mExportListener.onExportFailed(null);
                    }
                    return;
                }
                case START_EVENT: {
                    new_final_state = ExportModel.Status.Init;
                    if (mMediaSplit.mExportListener != null) {
                        mMediaSplit.mExportListener.onExportStart();
                    }
                    return;
                }
                case SPLIT_FINISH:
                    if (mMediaSplit.mExportListener != null) {
                        mMediaSplit.mExportListener.onExportFinished(null);
                    }
                    return;
                case SPLIT_CANCEL:
                    new_final_state = ExportModel.Status.Cancel;
                    if (mMediaSplit.mExportListener != null) {
                        mMediaSplit.mExportListener.onExportCancel();
                    }
                    break;
                case SPLIT_SEGMENT_EVENT:

                    // Segment events are parsed only when a slice listener is set; otherwise they
                    // are discarded.
                    if (mMediaSplit.mSliceListener != null) {
                        String fileOutputUrl = null;
                        double startPts = 0, endPts = 0;
                        long startTimeStamp = 0, stopTimeStamp = 0;

                        // obj is a string-to-string map. Keys are matched with contains rather
                        // than equality and tested in this order. A missing key leaves null or 0,
                        // and a non-numeric value makes parseDouble or parseLong throw. Example:
                        // {startPts=1.5, endPts=4.0} gives startPts 1.5, endPts 4.0 and a null
                        // path.
                        HashMap<String, String> info = (HashMap<String, String>) msg.obj;
                        Set<String> key = info.keySet();
                        for (Iterator it = key.iterator(); it.hasNext(); ) {
                            String s = (String) it.next();
                            if (s.contains("fileOutputUrl")) {
                                fileOutputUrl = info.get(s);
                            } else if (s.contains("startPts")) {
                                startPts = Double.parseDouble(info.get(s));
                            } else if (s.contains("endPts")) {
                                endPts = Double.parseDouble(info.get(s));
                            } else if (s.contains("startTimeStamp")) {
                                startTimeStamp = Long.parseLong(info.get(s));
                            } else if (s.contains("stopTimeStamp")) {
                                stopTimeStamp = Long.parseLong(info.get(s));
                            }
                        }

                        // Each delivered segment sets the state to Success and records its path
                        // before the listener sees it.
                        new_final_state = ExportModel.Status.Success;
                        mOutputFile = fileOutputUrl;

                        mMediaSplit.mSliceListener.onSlice(fileOutputUrl, startPts, endPts
                                , startTimeStamp, stopTimeStamp);
                    }
                    break;
            }
        }
    }

    /**
     * Frees the native context when this object is collected; stop does not release it.
     */
    @Override
    protected void finalize() throws Throwable {
        nativeRelease();
        super.finalize();
    }

    public void setSliceListener(OnSliceListener listener) {
        mSliceListener = listener;
    }

    /**
     * Segment events arriving before setSliceListener are discarded, so the slice listener should
     * be set before start.
     */
    public void start() {
        nativeStart();
    }

    public void stop() {
        nativeStop();
    }

}
