/*
 * Wraps a native audio job described by an input path, an output path, a start and stop time and
 * an optional proxy. Each public method forwards directly to a native counterpart: start
 * synchronously or asynchronously, cancel, wait for the end, and query progress and a log map. The
 * native libraries are loaded once in the static block before any instance exists, and native
 * resources are freed only from finalize.
 */
package com.sina.weibo.camerakit.session;

import android.util.Log;

import com.sina.weibo.camerakit.utils.KeepNotProguard;

import java.util.HashMap;

@KeepNotProguard
public class MusicDL {

    private long mNativeContext;
    private static final String TAG = "MusicDL";

    static {
        // Both libraries must load before any native method runs; a failure here throws when the
        // class is initialised, so no instance can be created.
        System.loadLibrary("weiboffmpeg");
        System.loadLibrary("mediapro");
    }

    /**
     * Same as the five-argument constructor with a null proxy.
     */
    public MusicDL(String inAudioPath, String outPathcm, double startTime, double stopTime) {
        nativeInit(inAudioPath, outPathcm, startTime, stopTime, null);
    }

    public MusicDL(String inAudioPath, String outPathcm, double startTime, double stopTime, String proxy) {
        nativeInit(inAudioPath, outPathcm, startTime, stopTime, proxy);
    }

    public void AsyncCancel(){
        nativeAsyncCancel();
    }

    public int AsyncStart(){
        return nativeAsyncStart();
    }

    // 返回下载日志
    public HashMap<String,Object> GetLog(){
        HashMap<String,Object> musicDlLog = nativeGetLog();
        // Logs the map at error level only when it is non-null; a null result is still returned
        // unchanged.
        if(musicDlLog != null){
            Log.e(TAG,"MusicDL="+musicDlLog.toString());
        }
        return musicDlLog;
    }

    // 获取下载进度
    public double GetProgress(){
        return nativeGetProgress();
    }

    public int SyncStart(){
        return nativeSyncStart();

    }

    public int WaitEnd(){
        return nativeWaitEnd();
    }

    @Override
    public void finalize() {
        // Runs only when the collector finalizes the object, so native memory stays held until
        // then and there is no explicit free call.
        nativeFree();
    }

    private native void nativeInit(String inAudioPath, String outPathcm, double startTime, double stopTime, String proxy);
    private native int nativeAsyncStart();
    private native void nativeAsyncCancel();
    private native int nativeSyncStart();
    private native int nativeWaitEnd();
    private native double nativeGetProgress();
    private native HashMap<String,Object> nativeGetLog();
    private native void nativeFree();

}
