/*
 * Java front for a native audio job set up with an input, an output, a start and end time, and an
 * optional configuration string. Both constructors hand these to nativeInit. Each public method
 * forwards straight to its native counterpart and returns the result unchanged, and native
 * resources are released only through finalize.
 */
package com.sina.weibo.camerakit.utils;

import android.util.Log;

import java.util.HashMap;

@KeepNotProguard
public class MusicDL
{
    public MusicDL(String inputUri, String outputUri, double startTimeRange, double endTimeRange) {
        nativeInit(inputUri, outputUri, startTimeRange, endTimeRange, null);
    }

    public MusicDL(String inputUri, String outputUri, double startTimeRange, double endTimeRange, String conf) {
        nativeInit(inputUri, outputUri, startTimeRange, endTimeRange, conf);
    }

    private native void nativeInit(String inputUri, String outputUri, double startTimeRange, double endTimeRange, String conf);

    private native int  nativeSyncStart();
    private native void nativeAsyncCancel();
    private native int  nativeAsyncStart();
    private native int  nativeWaitEnd();
    private native double nativeGetProgress();
    private native void nativeFree();

    private native HashMap<String, Object> nativeGetLog();

    public int  SyncStart() {return nativeSyncStart();}
    public void AsyncCancel() {nativeAsyncCancel();}
    public int AsyncStart() { return nativeAsyncStart();}
    public int WaitEnd() {return nativeWaitEnd();}
    public double GetProgress() {return nativeGetProgress();}

    /**
     * Writes the native log map to logcat at error level when it is non-null, then returns it as
     * is.
     */
    public HashMap<String, Object> GetLog() {
        HashMap<String, Object> res = nativeGetLog();
        if (res != null)
            Log.e(TAG, "MusicDL=" + res.toString());
        return res;
    }

    @Override
    public void finalize() {
        nativeFree();
    }

    /**
     * The Java code in this class never reads or writes this field.
     */
    private long mNativeContext;
    private static final String TAG = "MusicDL";


    static {
        // The libraries load in this order when the class is initialized, before any constructor
        // can call nativeInit.
        System.loadLibrary("yuv");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("mediapro");
    }


}
