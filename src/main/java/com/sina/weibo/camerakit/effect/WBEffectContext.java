/*
 * Loads wbface_effect and stores the application Context statically; only the first init call has
 * any effect.
 */
package com.sina.weibo.camerakit.effect;

import android.content.Context;

import com.sina.weibo.camerakit.util.EffectNotProguard;

@EffectNotProguard
public class WBEffectContext {

    static {
        System.loadLibrary("wbface_effect");
    }

    private static Context sContext;
    private static volatile boolean inited = false;

    public static Context getAppContext() {
        return sContext;
    }

    public static void init(Context context) {
        if (inited) {
            return;
        }
        // Set before the null check, so a first call with null leaves sContext null and makes
        // every later call return early.
        inited = true;
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }
}
