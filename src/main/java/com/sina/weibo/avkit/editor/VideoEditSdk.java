/*
 * Holds process-wide SDK settings in static fields and picks the VideoEditor.Factory for the
 * chosen backend. init must run before videoEditorFactory, context, license or debug return
 * anything but their defaults. It records the application context, license and debug flag, builds
 * the factory for the given sdkType, then switches logging on or off.
 */
package com.sina.weibo.avkit.editor;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sina.weibo.avkit.editor.nvs.WBNvsSDK;
import com.sina.weibo.avkit.editor.utils.log.ELog;
import com.sina.weibo.avkit.editor.weibo.WBVideoSDK;

import weibo.sina.com.wb3dmodel.WBEffectManagerProxy;

public class VideoEditSdk {

    public static final int SDK_TYPE_MEISHE = 0;
    public static final int SDK_TYPE_MEISHE_MF = 1;

    /**
     * Only the application context is stored, so the static field never holds an Activity; the
     * annotation silences the lint warning about static contexts.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    private static String sLicense;
    private static boolean sDebug;
    private static boolean inited;
    private static VideoEditor.Factory editorFactory;

    public static VideoEditor.Factory videoEditorFactory() {
        return editorFactory;
    }

    public static String editorSDKVersionName() {
        return "1.7.44";
    }

    public static String renderSDKVersionName() {
        // A proxy instance is created before, and released after, the static getVersion call.
        WBEffectManagerProxy proxy = new WBEffectManagerProxy();
        String ret = WBEffectManagerProxy.getVersion();
        proxy.release();
        return ret;
    }

    public static void init(Context context, String license, boolean debug, int sdkType) {
        sContext = context.getApplicationContext();
        sLicense = license;
        sDebug = debug;
        // inited is set before the type check, so an sdkType other than the two constants still
        // reports initialised while editorFactory keeps its previous value, which is null on a
        // first call.
        inited = true;
        if (sdkType == SDK_TYPE_MEISHE) {
            editorFactory = WBNvsSDK.newFactory();
        } else if (sdkType == SDK_TYPE_MEISHE_MF) {
            // This branch passes the caller's context, not the application context stored above.
            WBVideoSDK.init(context, license);
            editorFactory = WBVideoSDK.newFactory();
        }
        ELog.enableLog(debug);
    }

    public static void init(Context context, String license, boolean debug) {
        init(context, license, debug, SDK_TYPE_MEISHE);
    }

    public static Context context() {
        return sContext;
    }

    public static String license() {
        return sLicense;
    }

    public static boolean debug() {
        return sDebug;
    }

    public static boolean isInited() {
        return inited;
    }

    public static VideoEditor resumeFromJson(String json) {
        // Always restores through WBNvsSDK, whatever sdkType init chose.
        return WBNvsSDK.resumeFromJson(json);
    }
}
