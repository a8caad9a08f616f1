/*
 * Keeps a process-wide resource path string, empty until set, and checks whether a material's
 * resource_path is an existing directory.
 */
package com.sina.weibo.camerakit.effectfilter.utils;

import com.sina.weibo.camerakit.effectfilter.materialeffect.WBCameraMaterial;

import java.io.File;

public class WBMaterialUtils {
    private static String sWutaResourcePath = "";

    public static String getWutaResourcePath() {
        return sWutaResourcePath;
    }

    /**
     * False for null material; otherwise true only if resource_path exists and is a directory.
     */
    public static boolean isValid(WBCameraMaterial material) {
        if (material == null) {
            return false;
        }
        File file = new File(material.resource_path);
        return file.exists() && file.isDirectory();
    }

    public static void setWutaResourcePath(String path) {
        sWutaResourcePath = path;
    }
}
