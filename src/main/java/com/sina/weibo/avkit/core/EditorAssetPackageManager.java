/*
 * Abstract install, upgrade and uninstall of asset packages. Install and upgrade take a package
 * file, license file, type, a synchronous flag and a StringBuilder for the package id, and return
 * an int; the callback set through setCallbackInterface has finish methods for installation and
 * upgrading only, each with an int error.
 */
package com.sina.weibo.avkit.core;

/** Installs the effect, caption and sticker packages an editor uses. */
public abstract class EditorAssetPackageManager {

    public interface AssetPackageManagerCallback {
        void onFinishAssetPackageInstallation(String assetPackageId, String assetPackageFilePath, int assetPackageType, int error);

        void onFinishAssetPackageUpgrading(String assetPackageId, String assetPackageFilePath, int assetPackageType, int error);
    }

    public abstract int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int assetType, boolean synchronous, StringBuilder assetPackageId);

    public abstract int upgradeAssetPackage(String assetPackageFilePath, String licenseFilePath, int assetType, boolean synchronous, StringBuilder assetPackageId);

    public abstract int uninstallAssetPackage(String assetPackageId, int assetType);

    public abstract void setCallbackInterface(AssetPackageManagerCallback callback);
}
