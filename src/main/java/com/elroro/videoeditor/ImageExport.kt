/*
 * Exports a list of images one after another through a single WBImageEditor, applying each item's
 * cached LUT filter and sticker. exportImageList sets a listener and starts the first item. Each
 * finish or failure callback either starts the next item through exportImageItem or, after the
 * last one, stops and releases the editor and sends one "finish" event with the collected paths.
 * count and exportPath are fields shared by exportImageItem and the callbacks, so an item's path
 * must be set before its run starts. A null or empty list starts nothing and sends no event.
 */
package com.elroro.videoeditor

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log

import com.elroro.videoeditor.util.AssetUtils
import com.elroro.videoupload.QueuingEventSink
import com.sina.weibo.camerakit.edit.WBImageBuilder
import com.sina.weibo.camerakit.edit.WBImageEditor
import com.sina.weibo.camerakit.effectfilter.WBEffect
import com.sina.weibo.camerakit.effectfilter.commonfilter.WBLutChangeFilterNew
import com.sina.weibo.camerakit.effectfilter.commonfilter.WBStickerFilter
import com.sina.weibo.camerakit.utils.ImageInfo

import io.flutter.plugin.common.EventChannel

import java.io.File

import top.kikt.imagescanner.f.c_2

class ImageExport(
        eventChannel: EventChannel,
        context: Context
) {
    /**
     * Carries the single "finish" event per list; its delegate is set and cleared by the stream
     * handler in setStream.
     */
    internal val eventSink = QueuingEventSink()

    private lateinit var context: Context

    /**
     * Output path of the item being exported; written by exportImageItem and read by
     * onProcessFinish.
     */
    private var exportPath = ""
    private val TAG = "ImageExport"
    /**
     * Index in the list of the item being exported; both callbacks read it to find the item and to
     * tell whether it was the last.
     */
    internal var count = 0

    init {
        this.context = context
        setStream(eventChannel)
    }

    private fun setStream(eventChannel: EventChannel){
        eventChannel.setStreamHandler(
                object : EventChannel.StreamHandler {
                    override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
                        eventSink.setDelegate(sink)
                    }

                    override fun onCancel(arguments: Any?) {
                        eventSink.setDelegate(null)
                    }
                })
    }

    fun exportImageList(cacheFile: File,
                        activity: Activity,
                        list: ArrayList<Messages.ImageListMessage>?
    ) {
        // Maps each source image path to its exported file, and "<path>_Thumb" to its thumbnail;
        // failed items get no entry.
        val imagePath: MutableMap<String, String> = HashMap()
        if (list != null && !list.isEmpty()) {
            val imageEditor = WBImageEditor(activity.applicationContext)
            imageEditor.setListener(object : WBImageEditor.WBImageEditorListener {
                // A failure is logged and the item is left out of the map. The next item starts,
                // or after the last item the editor is stopped and released and the map is sent.
                override fun onProcessFailed() {
                    Log.d(TAG, "图片导出处理失败")
                    if (count + 1 >= list.size) {
                        imageEditor.stop(true)
                        imageEditor.release()
                        activity.runOnUiThread {
                            val exportMap: MutableMap<String, Any> = HashMap()
                            exportMap["event"] = "finish"
                            exportMap["imagePath"] = imagePath
                            eventSink.success(exportMap)
                        }
                    } else {
                        count++
                        exportImageItem(imageEditor, cacheFile, list[count])
                    }
                }

                override fun onProcessFinish() {
                    val itemPath = list[count].imagePath
                    val thumbPath = AssetUtils.externalFile(activity).absolutePath + File.separator + System.currentTimeMillis() + "_thumb.jpg"
                    c_2.e(activity, exportPath, thumbPath, 150, 150, 0, 100)
                    // If two items share a source path, the later item's entries overwrite the
                    // earlier ones.
                    imagePath[itemPath] = exportPath
                    imagePath["${itemPath}_Thumb"] = thumbPath
                    // Example with three items: after item 2 finishes, count + 1 = 3 reaches
                    // list.size, so the editor is torn down and the map is sent; after items 0 and
                    // 1, count advances and the next item starts.
                    if (count + 1 >= list.size) {
                        if (imageEditor != null) {
                            imageEditor.stop(true)
                        }
                        if (imageEditor != null) {
                            imageEditor.release()
                        }
                        activity.runOnUiThread {
                            val exportMap: MutableMap<String, Any> = HashMap()
                            exportMap["event"] = "finish"
                            exportMap["imagePath"] = imagePath
                            eventSink.success(exportMap)
                        }
                    } else {
                        count++
                        exportImageItem(imageEditor, cacheFile, list[count])
                    }
                }
            })
            // 每次导出从列表第一项开始计数
            count = 0
            exportImageItem(imageEditor, cacheFile, list[0])
        }
    }

    internal fun exportImageItem(editor: WBImageEditor,
                                 cacheFile: File, model: Messages.ImageListMessage) {
        // The file name is the current time in milliseconds; if a file with that name already
        // exists, it is used without being created again.
        val filedName = "${System.currentTimeMillis()}.jpg"
        val destFile = File(cacheFile, filedName)
        if(!destFile.exists()) {
            destFile.createNewFile()
        }

        // Set before start so the finish callback reads this item's output path.
        exportPath = destFile.path
        val imagePath = model.imagePath
        val imageInfo = ImageInfo(imagePath)
        val effect: MutableList<WBEffect> =java.util.ArrayList<WBEffect>()
        val filterName = model.filterName
        if (filterName != null) {
            // Filter names are looked up in the filter_resource folder of the cached assets; if
            // that file is missing, the item is exported with no LUT.
            val cachePath = File(AssetUtils.cacheAssets(context)?.absolutePath, "filter_resource")
            val filterFile = File(cachePath.path, filterName)
            if (filterFile.exists()) {
                val lutFilter = WBLutChangeFilterNew()
                lutFilter.changeFilter(null, filterFile.absolutePath, 0f, 0f, model.percent)
                effect.add(lutFilter)
            }
        }

        // A sticker is added after the LUT, and only when its file exists.
        val stickerImagePath = model.stickerImagePath
        if(stickerImagePath != null) {
            val isExists = File(stickerImagePath).exists()
            if (isExists) {
                val bitmap = BitmapFactory.decodeFile(stickerImagePath)
                val filter = WBStickerFilter(bitmap)
                effect.add(filter)
            }
        }
        val builder = WBImageBuilder(imageInfo, exportPath, effect)
        // No surface is passed, so the run writes to exportPath, and the listener set in
        // exportImageList handles the result.
        editor.start(builder, null)
    }
}
