// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import java.io.File;
import java.util.HashMap;

/**
 * Installs asset packages (effects, captions, stickers...). A package that comes with a licence
 * file is refused: this SDK checks no licence. Encrypted package files are not decoded.
 */
public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED = 4;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_PERMISSION = 9;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_IO = 13;

    public interface AssetPackageManagerCallback {
        void onFinishAssetPackageInstallation(String assetPackageId, String assetPackageFilePath, int assetPackageType, int error);

        void onFinishAssetPackageUpgrading(String assetPackageId, String assetPackageFilePath, int assetPackageType, int error);
    }

    private final HashMap<String, String> installed = new HashMap<>();
    private AssetPackageManagerCallback callback;

    public void setCallbackInterface(AssetPackageManagerCallback callback) {
        this.callback = callback;
    }

    /** The package id is the file name up to its first dot; it is written into assetPackageId. */
    public int installAssetPackage(String path, String licensePath, int type, boolean synchronous, StringBuilder assetPackageId) {
        int error = check(path, licensePath);
        String id = path == null ? "" : new File(path).getName().split("\\.")[0];
        if (error == ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR) {
            installed.put(id, path);
            if (assetPackageId != null) {
                assetPackageId.setLength(0);
                assetPackageId.append(id);
            }
        }
        if (callback != null) {
            callback.onFinishAssetPackageInstallation(id, path, type, error);
        }
        return error;
    }

    public int upgradeAssetPackage(String path, String licensePath, int type, boolean synchronous, StringBuilder assetPackageId) {
        String id = path == null ? "" : new File(path).getName().split("\\.")[0];
        int error = installed.containsKey(id) ? check(path, licensePath) : ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED;
        if (error == ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR) {
            installed.put(id, path);
        }
        if (callback != null) {
            callback.onFinishAssetPackageUpgrading(id, path, type, error);
        }
        return error;
    }

    private int check(String path, String licensePath) {
        if (licensePath != null && !licensePath.isEmpty()) {
            return ASSET_PACKAGE_MANAGER_ERROR_PERMISSION;
        }
        return path != null && new File(path).isFile() ? ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR : ASSET_PACKAGE_MANAGER_ERROR_IO;
    }

    public int uninstallAssetPackage(String assetPackageId, int type) {
        return installed.remove(assetPackageId) != null ? ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR : ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED;
    }

    /** Encrypted project files open only with a licence; none is held, so nothing is decoded. */
    public String decodeFile(String path, String namespace, boolean isTemplate) {
        return null;
    }
}
