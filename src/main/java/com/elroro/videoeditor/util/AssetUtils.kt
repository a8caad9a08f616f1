/*
 * Finds app-specific external storage folders and copies bundled APK assets into an "assets"
 * folder there. copyAssets walks the asset tree recursively and mirrors each file under a target
 * directory. The copy helpers run it on a new thread for fixed asset roots, post success to the UI
 * thread and call failed on the worker thread. cacheAssets gives the target for all three copy
 * helpers and all three exist checks, so the checks look where the copies write.
 */
package com.elroro.videoeditor.util

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.text.TextUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class AssetUtils {
    companion object {
        /**
         * Prefers the external files dir and falls back to the external cache dir when that is
         * null. The "assets" folder is only named here, not created; copyAssets' mkdirs creates
         * it.
         */
        fun cacheAssets(context: Context): File? {
            val filePath: File? = context.getExternalFilesDir(null)
            if (filePath == null) {
                return File(context.externalCacheDir, "assets")
            }
            return File(filePath.absolutePath, "assets")
        }

        /**
         * android11 switches the base from the external cache dir to the files subdirectory named
         * "null". Either !! throws if the platform returns null. Creates the base if needed, then
         * its "camera" child, and returns the child.
         */
        fun cacheFileCreate(context: Context, android11: Boolean) :File{
            var fille = context.externalCacheDir!!
            if (android11) fille = context.getExternalFilesDir("null")!!
            val downloads : File?
            if (fille.exists()) {
                downloads = File(fille, "camera")
                if (!downloads.exists())
                    downloads.mkdir()
            } else {
                fille.mkdir()
                downloads = File(fille, "camera")
                downloads.mkdir()
            }
            return downloads
        }

        /**
         * Recursively mirrors assetPath into targetDir and keeps the relative path. An entry that
         * lists no children is copied as a file. Open, read and write errors for one file are
         * printed and then rethrown to the caller.
         */
        @Throws(IOException::class)
        fun copyAssets(context: Context, assetPath: String, targetDir: String?) {
            val assetManager = context.assets
            val assetsList = assetManager.list(assetPath)
            // Example: assetPath "makeup" listing "a.png" recurses with "makeup/a.png", which
            // lists nothing and so is copied to targetDir/makeup/a.png. A directory with no
            // entries also takes the file branch, so open throws for it.
            if (assetsList != null  && assetsList.isNotEmpty()) {
                for (asset in assetsList) {
                    var path = asset
                    // At the root, where assetPath is empty, child paths are the bare names with
                    // no leading slash.
                    if (!TextUtils.isEmpty(assetPath)) {
                        path = "$assetPath/$asset"
                    }
                    copyAssets(context, path, targetDir)
                }
            } else {
                var inputStream: InputStream? = null
                var out: FileOutputStream? = null
                try {
                    inputStream = assetManager.open(assetPath)
                    val outFile = File(targetDir, assetPath)
                    val dir = outFile.parentFile
                    dir.mkdirs()
                    out = FileOutputStream(outFile)
                    val buffer = ByteArray(10240)
                    var len: Int
                    while (true) {
                        // Copies in 10240-byte chunks until read returns -1 at end of stream.
                        len = inputStream!!.read(buffer)
                        if (len != -1) {
                            out.write(buffer, 0, len)
                        } else {
                            break
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    throw e
                } finally {
                    // Runs on success and on failure; the input is closed before the output.
                    inputStream?.close()
                    out?.close()
                }
            }
        }

        /**
         * Copies filter_resource and then customfx; if the first copy fails, the second is
         * skipped. Only IOException is caught, and failed runs on the worker thread, not the UI
         * thread.
         */
        fun copyAssetsToCacheAssets(activity: Activity, success: Runnable, failed: Runnable) {
            Thread(Runnable {
                kotlin.run {
                    try {
                        var targetCacheDir = cacheAssets(activity.applicationContext)
                        copyAssets(activity, "filter_resource", targetCacheDir!!.absolutePath)
                        targetCacheDir = cacheAssets(activity.applicationContext)
                        copyAssets(activity, "customfx", targetCacheDir!!.absolutePath)
                        activity.runOnUiThread(success)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        failed.run()
                    }
                }
            }).start()
        }

        /**
         * Same threading and callback rules as copyAssetsToCacheAssets, for the single root
         * flutter_assets/assets/video.
         */
        fun copyLoginVideoResource(activity: Activity, success: Runnable, failed: Runnable) {
            Thread(Runnable {
                kotlin.run {
                    try {
                        val targetCacheDir = cacheAssets(activity.applicationContext)
                        copyAssets(
                            activity,
                            "flutter_assets/assets/video",
                            targetCacheDir!!.absolutePath
                        )
                        activity.runOnUiThread(success)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        failed.run()
                    }
                }
            }).start()
        }

        fun copyMakeupResource(activity: Activity, success: Runnable, failed: Runnable) {
            // If the makeup folder already exists, this returns without calling success or failed.
            if (existMakeupResource(activity)) {
                return
            }
            Thread(Runnable {
                kotlin.run {
                    try {
                        val targetCacheDir = cacheAssets(activity.applicationContext)
                        copyAssets(activity, "makeup", targetCacheDir!!.absolutePath)
                        activity.runOnUiThread(success)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        failed.run()
                    }
                }
            }).start()
        }

        /**
         * True only if the assets folder, filter_resource and customfx/splitScreen all exist. File
         * contents and other customfx entries are not checked.
         */
        fun existFilterResource(context: Context): Boolean {
            return cacheAssets(context)!!.exists() && File(
                cacheAssets(context)?.absolutePath,
                "filter_resource"
            ).exists() && File(cacheAssets(context)?.absolutePath, "customfx/splitScreen").exists()
        }

        /**
         * Requires login_background.mp4 itself, so a video folder without that file reports false.
         */
        fun existLoginVideoResource(context: Context): Boolean {
            return cacheAssets(context)!!.exists() && File(
                cacheAssets(context)?.absolutePath,
                "flutter_assets/assets/video"
            ).exists() && File(
                cacheAssets(context)?.absolutePath,
                "flutter_assets/assets/video/login_background.mp4"
            ).exists()
        }

        fun existMakeupResource(context: Context): Boolean {
            return cacheAssets(context)!!.exists() && File(
                cacheAssets(context)?.absolutePath,
                "makeup"
            ).exists()
        }

        fun externalFile(context: Context) :File{
            val filePath = context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES
            )!!
            if (!filePath.exists()) filePath.mkdir()
            return filePath
        }

        /**
         * Uses the same "null"-named base as cacheFileCreate with android11 set, and creates its
         * "videos" child on first call.
         */
        fun mergeVideoFolder(context: Context) : File{
            val file = context.getExternalFilesDir("null")
            var outFile = File(file, "videos")
            if (!outFile.exists())
                outFile.mkdir()
            return outFile
        }
    }
}
