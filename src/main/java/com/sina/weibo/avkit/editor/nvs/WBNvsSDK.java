/*
 * Manages one process-wide NvsStreamingContext and the auxiliary contexts created from it, and
 * turns SDK failures into WBEditException codes. initGlobalStreamingContext creates or reuses the
 * global context once VideoEditSdk is initialised, and auth, newStreamingContext and
 * resumeFromJson all go through it. Auxiliary contexts from newStreamingContext are released with
 * destroyStreamingContext, which needs the global context to still exist, so
 * destroyGlobalStreamingContext should come after them. detachStreamingContext is the shared step
 * that clears the listeners and optionally removes a timeline before any teardown.
 */
package com.sina.weibo.avkit.editor.nvs;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.sina.weibo.avkit.editor.VideoEditSdk;
import com.sina.weibo.avkit.editor.VideoEditor;
import com.sina.weibo.avkit.editor.WBEditException;
import com.sina.weibo.avkit.editor.utils.log.ELog;

public class WBNvsSDK {

    private static final String TAG = "WBNvsAuth";


    /**
     * Returns false when the context cannot be created. A RuntimeException from the SDK's init
     * arrives here already wrapped as WBEditException code 2, so it is caught as well. An
     * unauthorised context returns false in release builds but throws in debug builds.
     */
    static boolean auth() {
        NvsStreamingContext context = null;
        try {
            context = initGlobalStreamingContext();
        } catch (WBEditException e) {
            e.printStackTrace();
            ELog.e("meishe sdk auth failed!");
            return false;
        }

        if (context.isSdkAuthorised()) {
            ELog.i("meishe sdk auth success");
            return true;
        }

        ELog.e("meishe sdk auth failed with unknown reason!");
        if (VideoEditSdk.debug()) {
            throw new RuntimeException("meishe sdk auth failed with unknown reason");
        }
        return false;
    }

    /**
     * Detaches the global context with no timeline to remove, then closes it. If no global
     * instance exists, nothing happens.
     */
    public static void destroyGlobalStreamingContext() {
        NvsStreamingContext mGlobalNvsSC = NvsStreamingContext.getInstance();
        if (mGlobalNvsSC != null) {
            detachStreamingContext(mGlobalNvsSC, null);
            NvsStreamingContext.close();
        }
    }

    /**
     * The steps run in a fixed order: listeners and the timeline are removed first, then the
     * context is stopped, then the global context destroys this auxiliary one. If the global
     * instance is already gone, the auxiliary context is stopped but not destroyed. A null context
     * is ignored.
     */
    static void destroyStreamingContext(NvsStreamingContext nvsSC, NvsTimeline timeline) {
        if (nvsSC == null) {
            return;
        }

        long t1 = System.currentTimeMillis();
        detachStreamingContext(nvsSC, timeline);

        nvsSC.stop();

        NvsStreamingContext mGlobalNvsSC = NvsStreamingContext.getInstance();
        if (mGlobalNvsSC != null) {
            mGlobalNvsSC.destoryAuxiliaryStreamingContext(nvsSC);
        }
        ELog.i("destroyStreamingContext time = " + (System.currentTimeMillis() - t1));
    }

    /**
     * Sets every callback this class knows of to null so the context no longer holds the
     * listeners. The timeline is removed only when one is given, which lets the global context be
     * detached with null.
     */
    static void detachStreamingContext(NvsStreamingContext nvsSC, NvsTimeline timeline) {
        if (nvsSC == null) {
            return;
        }

        nvsSC.setCaptureDeviceCallback(null);
        nvsSC.setCapturedVideoFrameGrabberCallback(null);
        nvsSC.setCaptureRecordingStartedCallback(null);
        nvsSC.setCaptureRecordingDurationCallback(null);
        nvsSC.setCaptureRecordingFrameReachedCallback(null);
        nvsSC.setCompileCallback(null);
        nvsSC.setCompileCallback2(null);
        nvsSC.setCompileFloatProgressCallback(null);
        nvsSC.setHardwareErrorCallback(null);
        nvsSC.setImageGrabberCallback(null);
        nvsSC.setPlaybackCallback(null);
        nvsSC.setPlaybackCallback2(null);
        nvsSC.setPlaybackDelayCallback(null);
        nvsSC.setPlaybackExceptionCallback(null);
        nvsSC.setSeekingCallback(null);
        nvsSC.setStreamingEngineCallback(null);
        nvsSC.setTimelineTimestampCallback(null);
        if (timeline != null) {
            nvsSC.removeTimeline(timeline);
        }
    }

    /**
     * Error codes are 1 when VideoEditSdk is not initialised, 2 when init throws, and 3 when init
     * returns null. An instance already returned by getInstance is reused as is, so init only runs
     * while getInstance returns null.
     */
    static NvsStreamingContext initGlobalStreamingContext() throws WBEditException {
        if (!VideoEditSdk.isInited()) {
            throw new WBEditException(1, "VideoEditSdk not init!");
        }

        NvsStreamingContext mGlobalNvsSC = NvsStreamingContext.getInstance();
        if (mGlobalNvsSC != null) {
            return mGlobalNvsSC;
        }

        try {
            mGlobalNvsSC = NvsStreamingContext.init(VideoEditSdk.context(), VideoEditSdk.license(), 1);
        } catch (RuntimeException e) {
            ELog.e(e, "NvsStreamingContext#init error");
            throw new WBEditException(2, "NvsStreamingContext#init return null", e);
        }
        if (mGlobalNvsSC == null) {
            ELog.e("NvsStreamingContext#init return null");
            throw new WBEditException(3, "NvsStreamingContext#init return null");
        }

        return mGlobalNvsSC;
    }

    public static WBNvsVideoEditor.Factory newFactory() {
        return new WBNvsVideoEditor.Factory();
    }

    /**
     * Each call creates a new auxiliary context from the global one, creating the global context
     * first if needed, and fails with code 4 if the SDK returns none. The caller should later pass
     * the result to destroyStreamingContext.
     */
    static NvsStreamingContext newStreamingContext() throws WBEditException {
        NvsStreamingContext mGlobalNvsSC = initGlobalStreamingContext();

        NvsStreamingContext nvsSC = mGlobalNvsSC.createAuxiliaryStreamingContext(1);
        if (nvsSC == null) {
            throw new WBEditException(4, "NvsStreamingContext#createAuxiliaryStreamingContext return null!");
        }
        return nvsSC;
    }

    /**
     * Returns null for null JSON or when the global context cannot be created. Otherwise
     * NvsTimelineSerializer rebuilds the timeline on the global context, not on an auxiliary one,
     * and the result is wrapped in a new editor.
     */
    public static VideoEditor resumeFromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }

        NvsStreamingContext nvsSC = null;
        try {
            nvsSC = initGlobalStreamingContext();
        } catch (WBEditException e) {
            e.printStackTrace();
        }
        if (nvsSC == null) {
            ELog.e("初始化 Streaming Context 错误");
            return null;
        }

        NvsTimeline nvsTimeline = NvsTimelineSerializer.fromJson(nvsSC, jsonString);
        return new WBNvsVideoEditor(nvsSC, nvsTimeline);
    }
}
