/*
 * Wraps a native splitter that delivers output slices with their time ranges. The constructor
 * gives native code a weak reference, and native code later calls postEventFromNative(). That
 * method posts each event to a Handler on the constructing thread's Looper, or on the main Looper
 * if that thread has none, so listener callbacks run there. The handler maps start, progress,
 * failure, finish, cancel and slice events onto the export and slice listeners. It also records
 * the final state and input and output details in the map from getLog(). start() and stop()
 * forward to native code, and finalize() releases the native side.
 */
package com.sina.weibo.camerakit.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sina.weibo.camerakit.log.ExportModel;
import com.sina.weibo.camerakit.utils.KeepNotProguard;
import com.sina.weibo.camerakit.utils.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@KeepNotProguard
public class WBFFmpegMediaSplit {
    static {
        try {
            System.loadLibrary("weiboffmpeg");
            System.loadLibrary("mediapro");
        } catch (Exception e) {
            
        }
        // Native init runs once, when the class loads, before any instance can call nativeSetup().
        nativeInit();
    }

    public static final int VIDEO_TYPE = 0;
    public static final int AUDIO_TYPE = 1;

    /**
     * These codes must match the what values the native side passes to postEventFromNative().
     */
    private static final int START_EVENT = 0;
    private static final int SPLIT_PROGRESS = 1;
    private static final int SPLIT_FAILED = 2;
    private static final int SPLIT_FINISH = 3;
    private static final int SPLIT_CANCEL = 4;
    private static final int SPLIT_SEGMENT_EVENT = 5;

    private EventHandler mEventHandler;

    private WBOnExportListener mExportListener;
    
    private OnSliceListener mSliceListener;

    private HashMap<String, Object> mLogs = new HashMap<>();

    private long mNativeContext; // accessed by native methods
    /**
     * The latest outcome, written to the log map as its lower-cased enum name on failure, finish
     * and cancel.
     */
    private ExportModel.Status new_final_state;

    /**
     * Path of the most recent slice, set only by slice events and read on finish to log output
     * details.
     */
    private String mOutputFile;

    public WBFFmpegMediaSplit(String inputFile, String outputFile, int inputType, int clipType, WBOnExportListener exportListener) {
        Looper looper;
        // Events are delivered on the constructing thread if it has a Looper, otherwise on the
        // main thread.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        mExportListener = exportListener;

        // Native code holds only a weak reference, so it does not keep this object alive; events
        // arriving after collection are dropped in postEventFromNative().
        nativeSetup(new WeakReference<WBFFmpegMediaSplit>(this), inputFile, outputFile, inputType, clipType);
        this.new_final_state = ExportModel.Status.Init;
        // Input details are logged under keys prefixed with input_, at construction time.
        mLogs.putAll(LogUtils.getAppendLogModel("input_", inputFile));
    }

    /**
     * Called from native code on its own thread; the Handler moves the event onto the Looper
     * thread.
     */
    private static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object obj) {
        WBFFmpegMediaSplit split = (WBFFmpegMediaSplit) ((WeakReference)weakThiz).get();
        if (split == null) {
            return;
        }

        Message msg = split.mEventHandler.obtainMessage(what, arg1, arg2, obj);
        split.mEventHandler.sendMessage(msg);
    }

    @Override
    protected void finalize() throws Throwable {
        nativeRelease();
        super.finalize();
    }

    public HashMap<String, Object> getLog() {
        return mLogs;
    }

    public void setSliceListener(OnSliceListener listener) {
        mSliceListener = listener;
    }
    
    public void start() {
        nativeStart();
    }

    public void stop() {
        nativeStop();
    }

    private native void nativeStop();
    private native void nativeStart();

    private native void nativeRelease();
    private static native void nativeInit();
    private native void nativeSetup(Object split, String inputFile, String outputFile, int inputType, int clipType);

    /**
     * Inner class: the state and log fields it writes belong to the enclosing splitter, which is
     * the same instance held in mMediaSplit.
     */
    private class EventHandler extends Handler {
        private WBFFmpegMediaSplit mMediaSplit;

        public EventHandler(WBFFmpegMediaSplit split, Looper looper) {
            super(looper);
            mMediaSplit = split;
        }

        @Override
        public void handleMessage(Message msg) {
            // A zero native context means no native side remains, so late events are ignored.
            if (mMediaSplit.mNativeContext == 0) {
                return;
            }

            switch (msg.what) {
                case START_EVENT:
                    // A new start resets the state to Init but keeps earlier log entries.
                    new_final_state = ExportModel.Status.Init;
                    if (mMediaSplit.mExportListener != null) {
                        mMediaSplit.mExportListener.onExportStart();
                    }
                    break;
                case SPLIT_PROGRESS:
                    if (mMediaSplit.mExportListener != null) {
                        mMediaSplit.mExportListener.onExportProgress(msg.arg1);
                    }
                    break;
                case SPLIT_FAILED:
                    new_final_state = ExportModel.Status.Fail;
                    mLogs.put("new_final_state", new_final_state.name().toLowerCase());

                    if (mMediaSplit.mExportListener != null) {
                        mMediaSplit.mExportListener.onExportFailed(null);
                    }
                    break;
                case SPLIT_FINISH:
                    // Output details are logged only if a slice path was received and that file
                    // exists. The state logged is whatever the last event set: Success after any
                    // slice, or init if the run finished with no slice.
                    if (!TextUtils.isEmpty(mOutputFile) && new File(mOutputFile).exists()) {
                        mLogs.putAll(LogUtils.getAppendLogModel("output_", mOutputFile));
                    }
                    mLogs.put("new_final_state", new_final_state.name().toLowerCase());

                    if (mMediaSplit.mExportListener != null) {
                        mMediaSplit.mExportListener.onExportFinished(null);
                    }
                    break;
                case SPLIT_CANCEL:
                    new_final_state = ExportModel.Status.Cancel;
                    mLogs.put("new_final_state", new_final_state.name().toLowerCase());

                    if(mMediaSplit.mExportListener != null) {
                        mMediaSplit.mExportListener.onExportCancel();
                    }
                    break;
                case SPLIT_SEGMENT_EVENT:
                    if (mMediaSplit.mSliceListener == null) {
                        break;
                    }

                    // Keys are matched by substring, and a key that never arrives leaves path null
                    // or the number 0. Parsing throws NumberFormatException on a non-numeric
                    // value.
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    String path = null;
                    double startPts = 0, endPts = 0;
                    long startTimeStamp = 0, stopTimeStamp = 0;

                    for(Map.Entry<String, String> entry : map.entrySet()) {
                        if (entry.getKey().contains("fileOutputUrl")) {
                            path = entry.getValue();
                        } else if (entry.getKey().contains("startPts")) {
                            startPts = Double.parseDouble(entry.getValue());
                        } else if (entry.getKey().contains("endPts")) {
                            endPts = Double.parseDouble(entry.getValue());
                        } else if (entry.getKey().contains("startTimeStamp")) {
                            startTimeStamp = Long.parseLong(entry.getValue());
                        } else if (entry.getKey().contains("stopTimeStamp")) {
                            stopTimeStamp = Long.parseLong(entry.getValue());
                        }
                    }

                    // Each slice sets Success and replaces mOutputFile, so on finish only the last
                    // slice's file is logged.
                    new_final_state = ExportModel.Status.Success;
                    mOutputFile = path;
                    mMediaSplit.mSliceListener.onSlice(path, startPts, endPts, startTimeStamp, stopTimeStamp);

                    break;
            }
        }
    }
}
