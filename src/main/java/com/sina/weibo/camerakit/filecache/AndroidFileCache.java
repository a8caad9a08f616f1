/*
 * Resolves local file paths for the camera effect resources that an int type code selects. The
 * beauty resources and the two video face models are unpacked once from zip files bundled in the
 * app assets into the app's external cache directory, and later calls reuse them. The picture face
 * model and the attribute model go to EffectPreLoadManager, which checks a verified local copy and
 * otherwise downloads one. Every path is rooted at Context.getExternalCacheDir(), so each method
 * needs that directory to be available when it is called.
 */
package com.sina.weibo.camerakit.filecache;

import android.content.Context;

import com.sina.weibo.camerakit.effect.WBEffectContext;
import com.sina.weibo.camerakit.util.EffectNotProguard;
import com.sina.weibo.camerakit.util.FileUtil;

import java.io.File;

@EffectNotProguard
public class AndroidFileCache {
    private static final String WT_EFFECT_ASSET = "WTAsset";
    private static final String BEAUTY_FILE_DIR = "/camerakit/.beauty";
    private static final String BEAUTY_FILE_NAME = "BeautyAndDeformation";

    public static final String MODEL_FILE_DIR = "/camerakit/.model";
    private static final String ST_MODEL_DIR = "ST_model";


    /**
     * copy美颜模型
     *
     * @param context    上下文
     * @param binPath    本地模型路径
     */
    private static void checkWBAsset(Context context, String binPath) {

        // Extraction is skipped only when the directory already exists, holds more than one entry
        // and contains config.json. A folder with a single entry, or one without config.json, is
        // unpacked again over what is there.
        File sense = new File(binPath);
        if (sense.exists() && sense.isDirectory() && sense.list() != null && sense.list().length > 1) {
            File binFile = new File(sense + "/config.json");
            if (binFile.exists()) {
                return;
            }
        }
        // The asset is copied out to a temporary file, unpacked into the .beauty folder and then
        // deleted. The target folder is the parent of the resource folder, not the folder itself.
        final String zip = context.getExternalCacheDir().getAbsolutePath() + "/" + "BeautyAndDeformation";
        FileUtil.copyFileFromAsset(BEAUTY_FILE_NAME + ".zip", zip, context);
        String destFolder = context.getExternalCacheDir().getAbsolutePath() + BEAUTY_FILE_DIR;
        FileUtil.unZipFile(zip, destFolder);
        FileUtil.deleteFile(zip);
    }

    /**
     * Uses the same entry-count test as checkWBAsset but does not look for config.json. Any folder
     * with two or more entries counts as already unpacked.
     */
    private static void checkWtEffectAsset(Context context, String binPath) {
        final File sense = new File(binPath);
        if (!sense.exists() || !sense.isDirectory() || sense.list() == null || sense.list().length <= 1) {
            final String zip = context.getExternalCacheDir().getAbsolutePath() + "/" + "BeautyAndDeformation";
            FileUtil.copyFileFromAsset(WT_EFFECT_ASSET + ".zip", zip, context);
            // The archive is unpacked into the parent of binPath, the .beauty folder. binPath is
            // therefore filled only by entries inside the archive.
            final String destFolder = sense.getParent();
            FileUtil.unZipFile(zip, destFolder);
            FileUtil.deleteFile(zip);
        }
    }

    /**
     * Returns the model path even if extraction did not produce the file. Callers get the expected
     * location, not a guarantee that the file exists.
     */
    private static String get106Model(Context context) {
        final String modelDir = context.getExternalCacheDir().getAbsolutePath() + MODEL_FILE_DIR + File.separator + ST_MODEL_DIR;
        final String modelPath = modelDir + File.separator + "M_SenseME_Face_Video_5.5.0.model";
        final File model = new File(modelPath);
        if (!model.exists()) {
            // One archive holds the whole model folder, so a missing file for either model unpacks
            // all of them again.
            unzipModelAssetDir(context, modelDir);
        }
        return modelPath;
    }

    /**
     * Mirrors get106Model with a different file name inside the same folder and the same archive.
     */
    private static String get240Model(Context context) {
        final String modelDir = context.getExternalCacheDir().getAbsolutePath() + MODEL_FILE_DIR + File.separator + ST_MODEL_DIR;
        final String modelPath = modelDir + File.separator + "M_SenseME_Face_Extra_5.5.0.model";
        final File model = new File(modelPath);
        if (!model.exists()) {
            unzipModelAssetDir(context, modelDir);
        }
        return modelPath;
    }

    /**
     * Creates the directory on first use, so download and verification code can write into the
     * returned path at once.
     */
    public static String getStModelDir(Context context) {
        final String stModelCacheDir = context.getExternalCacheDir().getAbsolutePath() + '/' + MODEL_FILE_DIR;
        final File dir = new File(stModelCacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return stModelCacheDir;
    }


    /**
     * The resource folder's contents are checked and unpacked on every call before the path is
     * returned.
     */
    private static String getWBBeautyResourcePath(Context context) {
        final String beautyDir = context.getExternalCacheDir().getAbsolutePath() + BEAUTY_FILE_DIR + "/" + BEAUTY_FILE_NAME;
        checkWBAsset(context, beautyDir);
        return beautyDir;
    }

    private static String getWTBeautyResourcePath(Context context) {
        final String wtDir = context.getExternalCacheDir().getAbsolutePath() + BEAUTY_FILE_DIR + "/" + WT_EFFECT_ASSET;
        checkWtEffectAsset(context, wtDir);
        return wtDir;
    }

    /**
     * ST_model.zip is copied from the assets, unpacked into the parent of modelDir and deleted.
     * The temporary zip goes straight into the cache root.
     */
    private static void unzipModelAssetDir(Context context, String modelDir) {
        final File dir = new File(modelDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final String zip = context.getExternalCacheDir().getAbsolutePath() + File.separator + ST_MODEL_DIR;
        FileUtil.copyFileFromAsset(ST_MODEL_DIR + ".zip", zip, context);
        final String destFolder = dir.getParent();
        FileUtil.unZipFile(zip, destFolder);
        FileUtil.deleteFile(zip);
    }

    /**
     * type is compared with AssetType ordinals, so reordering the enum changes the mapping. For
     * example, 2 is VIDEO_106 and 7 is PIC_106. Types with no branch here, such as IRIS (4),
     * return "".
     */
    public String getResourcePath(int type) {
        final Context context = WBEffectContext.getAppContext();
        String resourcePath = "";

        if (type == AssetType.VIDEO_106.ordinal()) {
            resourcePath = get106Model(context);
        } else if (type == AssetType.VIDEO_240.ordinal()) {
            resourcePath = get240Model(context);
        } else if (type == AssetType.WT_BEAUTY_ASSET.ordinal()) {
            resourcePath = getWTBeautyResourcePath(context);
        } else if (type == AssetType.WB_BEAUTY_ASSET.ordinal()) {
            resourcePath = getWBBeautyResourcePath(context);
        }else if(type == AssetType.PIC_106.ordinal()){
            // May block the calling thread for up to the download task's timeout while a download
            // runs.
            resourcePath = EffectPreLoadManager.getInstance().getResourcePath(context,AssetType.PIC_106);
        }else if (type ==AssetType.ATTRIBUTE.ordinal()) {
            resourcePath = EffectPreLoadManager.getInstance().getResourcePath(context, AssetType.ATTRIBUTE);
        }

        return resourcePath;
    }


}
