/*
 * Adapts the editor's asset package interface to the streaming context's asset package manager,
 * which is fetched once when the object is built. Install, upgrade and uninstall pass their
 * arguments through and return the manager's result code as is.
 */
package com.sina.weibo.avkit.editor.nvs;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.sina.weibo.avkit.core.EditorAssetPackageManager;

class WBNvsAssetPackageManager extends EditorAssetPackageManager {
    private final NvsAssetPackageManager mAssetPackageManager;

    WBNvsAssetPackageManager(NvsStreamingContext mStreamingContext) {
        mAssetPackageManager = mStreamingContext.getAssetPackageManager();
    }

    @Override
    public int installAssetPackage(String packagePath, String packageId, int packageType, boolean sanAsset, StringBuilder packageFilePath) {
        return mAssetPackageManager.installAssetPackage(packagePath, packageId, packageType, sanAsset, packageFilePath);
    }

    @Override
    public void setCallbackInterface(AssetPackageManagerCallback callback) {
        // Wraps the editor callback in an SDK callback that forwards both completion events with
        // unchanged arguments; a null callback fails only when an event arrives.
        mAssetPackageManager.setCallbackInterface(new NvsAssetPackageManager.AssetPackageManagerCallback() {
            @Override
            public void onFinishAssetPackageInstallation(String assetPackageId, String assetPackageFilePath, int assetPackageType, int error) {
                callback.onFinishAssetPackageInstallation(assetPackageId, assetPackageFilePath, assetPackageType, error);
            }

            @Override
            public void onFinishAssetPackageUpgrading(String assetPackageId, String assetPackageFilePath, int assetPackageType, int error) {
                callback.onFinishAssetPackageUpgrading(assetPackageId, assetPackageFilePath, assetPackageType, error);
            }
        });
    }

    /**
     * Returns the SDK result code unchanged.
     */
    @Override
    public int uninstallAssetPackage(String packageId, int packageType) {
        return mAssetPackageManager.uninstallAssetPackage(packageId, packageType);
    }

    @Override
    public int upgradeAssetPackage(String packagePath, String packageId, int packageType, boolean sanAsset, StringBuilder oldPackageFilePath) {
        return mAssetPackageManager.upgradeAssetPackage(packagePath, packageId, packageType, sanAsset, oldPackageFilePath);
    }
}
