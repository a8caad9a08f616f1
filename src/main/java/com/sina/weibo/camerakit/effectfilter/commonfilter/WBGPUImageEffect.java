/*
 * Base for effects backed by a WBGPUImageFilter, which init builds from one of three sources: a
 * numeric asset id under imagefilter, a file path, or an empty filter when neither is set. For an
 * id present in the app's imagefilter assets, with a resource directory configured, the asset
 * folder is first copied to disk and loaded from there; if copying or parsing throws, it is loaded
 * straight from assets instead. Subclasses choose the id or path through a constructor and use
 * mWBGPUImageFilter in update, and release frees it and sets it to null.
 */
package com.sina.weibo.camerakit.effectfilter.commonfilter;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.sina.weibo.camerakit.effect.WBGPUImageFilter;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.utils.WBMaterialUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class WBGPUImageEffect extends WBEffect {
    /**
     * Zero means no id, and init then uses mFilterPath.
     */
    protected int mFilterID;
    protected String mFilterPath;
    protected WBGPUImageFilter mWBGPUImageFilter;

    public WBGPUImageEffect() {
    }

    public WBGPUImageEffect(int filterID) {
        this.mFilterID = filterID;
    }

    public WBGPUImageEffect(String filterPath) {
        this.mFilterPath = filterPath;
    }

    /**
     * Only the direct entries of the imagefilter asset folder are compared, against the trimmed
     * name; a failure to list counts as not found.
     */
    private static boolean assetFileExists(Context context, String mFilterPath) {
        AssetManager mgr = context.getAssets();
        try {
            String[] list = mgr.list("imagefilter");
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    if (list[i].equals(mFilterPath.trim())) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies recursively: a path that lists children is treated as a folder, otherwise as a file
     * written to targetPath under the same relative path. Example: imagefilter/12 with the entry
     * a.json becomes targetPath/imagefilter/12/a.json.
     */
    private static void copyAssets(Context context, String assetsFilePath, String targetPath) throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] files = assetManager.list(assetsFilePath);
        if (files != null && files.length != 0) {
            for (String file : files) {
                String filePath = file;
                // An empty root path lists the asset root, whose entries need no prefix.
                if (!TextUtils.isEmpty(assetsFilePath)) {
                    filePath = assetsFilePath + "/" + file;
                }
                copyAssets(context, filePath, targetPath);
            }
        } else {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                File file = new File(targetPath, assetsFilePath);
                // 元素素材已经存在，就不继续进行拷贝
                if (file.exists() && file.length() > 0) {
                    return;
                }
                is = assetManager.open(assetsFilePath);
                file.getParentFile().mkdirs();
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[10 * 1024];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
            } catch (IOException e) {
                // An IO error on one file is printed, its partial copy is removed, and the error
                // reaches init's fallback.
                e.printStackTrace();
                new File(targetPath, assetsFilePath).delete();
                throw e;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ex) {
                    }
                }
            }

        }
    }

    @Override
    public void init(Context context) {
        /**本节点的资源**/
        mWBGPUImageFilter = new WBGPUImageFilter(null);
        //优先拷贝assets到资源目录后加载，否则从assets文件加载
        if (mFilterID != 0) {
            // Only the bare id is checked, matching the entry name directly under imagefilter.
            if (assetFileExists(context.getApplicationContext(), String.valueOf(mFilterID))) {
                if (!TextUtils.isEmpty(WBMaterialUtils.getWutaResourcePath())) {
                    try {
                        String dstPath = WBMaterialUtils.getWutaResourcePath();
                        copyAssets(context.getApplicationContext(), "imagefilter/" + mFilterID, dstPath);
                        // The parse path matches the copy target: resource directory, then
                        // imagefilter, then the id.
                        mWBGPUImageFilter.createFilterParserItem(dstPath + File.separator + "imagefilter" + File.separator + mFilterID);
                    } catch (Exception e) {
                        // A failure in either the copy or the parse falls back to loading straight
                        // from assets.
                        mWBGPUImageFilter.createFilterParseAssetsItem("imagefilter/" + mFilterID, context.getApplicationContext());
                    }
                } else {
                    mWBGPUImageFilter.createFilterParseAssetsItem("imagefilter/" + mFilterID, context.getApplicationContext());
                }
            } else {
                //直接加载
                mWBGPUImageFilter.createFilterParseAssetsItem("imagefilter/" + mFilterID, context.getApplicationContext());
            }
        } else {
            if (!TextUtils.isEmpty(mFilterPath)) {
                mWBGPUImageFilter.createFilterParserItem(mFilterPath);
            } else {
                //走空的filter
                mWBGPUImageFilter.createEmptyFilterItem();
            }
        }
        // Runs last, so the parent's init sees a filter that already exists.
        super.init(context);
    }

    @Override
    public void release() {
        // The null check lets release be called more than once.
        if (mWBGPUImageFilter != null) {
            mWBGPUImageFilter.removeAlltargets();
            mWBGPUImageFilter.releaseFilter();
            mWBGPUImageFilter = null;
        }
    }

}
