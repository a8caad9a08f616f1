/*
 * Adapts the SDK's NvsAssetPackageManager to the EditorAssetPackageManager API. Install, upgrade
 * and uninstall calls are forwarded with their arguments unchanged, and their int result codes are
 * returned as is. Registering a callback wraps the editor's callback in an anonymous SDK callback
 * that relays both completion events to it.
 */
package com.sina.weibo.avkit.core.nvs;

import com.meicam.sdk.NvsAssetPackageManager;
import com.sina.weibo.avkit.core.EditorAssetPackageManager;

class EditorNvsAssetPackageManager extends EditorAssetPackageManager {

    /**
     * Final, so the adapter stays bound to one SDK manager for its whole life.
     */
    private final NvsAssetPackageManager mAssetPackageManager;

    EditorNvsAssetPackageManager(NvsAssetPackageManager packageManager) {
        mAssetPackageManager = packageManager;
    }

    @Override
    public int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int assetType, boolean synchronous, StringBuilder assetPackageId) {
        return mAssetPackageManager.installAssetPackage(assetPackageFilePath, licenseFilePath, assetType, synchronous, assetPackageId);
    }

    @Override
    public void setCallbackInterface(AssetPackageManagerCallback callback) {
        // A new SDK callback is created on each call and captures the given callback, which is
        // dereferenced only when an event arrives; a null argument therefore fails at event time,
        // not here.
        mAssetPackageManager.setCallbackInterface(new NvsAssetPackageManager.AssetPackageManagerCallback() {
            @Override
            public void onFinishAssetPackageInstallation(String assetFilePath, String assetPackageId, int assetType, int action) {
                callback.onFinishAssetPackageInstallation(assetFilePath, assetPackageId, assetType, action);
            }

            @Override
            public void onFinishAssetPackageUpgrading(String assetZipFilePath, String assetPackageId, int assetType, int action) {
                callback.onFinishAssetPackageUpgrading(assetZipFilePath, assetPackageId, assetType, action);
            }
        });
    }

    @Override
    public int uninstallAssetPackage(String assetPackageId, int assetType) {
        return mAssetPackageManager.uninstallAssetPackage(assetPackageId, assetType);
    }

    @Override
    public int upgradeAssetPackage(String assetPackageFilePath, String licenseFilePath, int assetType, boolean synchronous, StringBuilder assetPackageId) {
        return mAssetPackageManager.upgradeAssetPackage(assetPackageFilePath, licenseFilePath, assetType, synchronous, assetPackageId);
    }

}
