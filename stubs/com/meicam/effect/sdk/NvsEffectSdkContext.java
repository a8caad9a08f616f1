// Stand-in for the Meishe effect SDK (com.meicam.effect.sdk; a native renderer, not served): the SDK's
// context makes effects and render cores and installs asset packages (a licensed install is refused).
package com.meicam.effect.sdk;

import android.content.Context;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsRational;

public class NvsEffectSdkContext {
    private static NvsEffectSdkContext instance;
    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();

    /** Made once; later calls return the same context. */
    public static synchronized NvsEffectSdkContext init(Context context, String sdkLicenseFilePath, int flags) {
        if (instance == null) {
            instance = new NvsEffectSdkContext();
        }
        return instance;
    }

    /** Null before init. */
    public static synchronized NvsEffectSdkContext getInstance() {
        return instance;
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }

    /** A built-in effect by name, or a video fx package by its installed package id. */
    public NvsEffect createVideoEffect(String fxIdentifier, NvsRational aspectRatio) {
        return fxIdentifier == null || fxIdentifier.isEmpty() ? null : new NvsEffect(fxIdentifier);
    }

    public NvsEffectRenderCore createEffectRenderCore() {
        return new NvsEffectRenderCore();
    }
}
