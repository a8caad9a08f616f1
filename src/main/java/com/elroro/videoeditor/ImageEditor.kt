/*
 * Shows one image with an optional LUT filter on a Flutter texture, and exports it with an
 * optional sticker. The constructor starts a WBImageEditor that draws to the texture's
 * SurfaceTexture. Adding or removing a filter stops that editor and starts it again with a new
 * effect list, while changeImageFilterPercent only adjusts the existing filter. Export restarts
 * the same editor with an output path and no surface, and its result reaches Flutter through
 * eventSink as a map or an error.
 */
package com.elroro.videoeditor

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture

import com.elroro.videoeditor.util.AssetUtils
import com.elroro.videoupload.QueuingEventSink
import com.sina.weibo.camerakit.edit.WBImageBuilder
import com.sina.weibo.camerakit.edit.WBImageEditor
import com.sina.weibo.camerakit.effectfilter.WBEffect
import com.sina.weibo.camerakit.effectfilter.commonfilter.WBLutChangeFilterNew
import com.sina.weibo.camerakit.effectfilter.commonfilter.WBStickerFilter
import com.sina.weibo.camerakit.utils.ImageInfo

import io.flutter.plugin.common.EventChannel
import io.flutter.view.TextureRegistry

import java.io.File

import top.kikt.imagescanner.f.c_2

class ImageEditor(
    activity: Activity,
    textureEntry: TextureRegistry.SurfaceTextureEntry,
    eventChannel: EventChannel,
    assetMessage: Messages.AssetMessage,
) {
    private var activity: Activity
    private var imageEditor: WBImageEditor? = null
    private var imagePath: String? = null
    /**
     * Current LUT filter, shared by preview and export; null until addImageFilter runs and again
     * after removeImageFilter, and changeImageFilterPercent needs it set.
     */
    private var lutFilter: WBLutChangeFilterNew? = null
    /**
     * Receives export results; the delegate it forwards to is set and cleared by the stream
     * handler registered in setStream.
     */
    private val eventSink = QueuingEventSink()
    private var surfaceTexture: SurfaceTexture? = null


    init {
        surfaceTexture = textureEntry.surfaceTexture()
        // Sizes the texture buffer to the asset's width and height before the editor draws into
        // it.
        surfaceTexture!!.setDefaultBufferSize(assetMessage.width, assetMessage.height)
        imagePath = assetMessage.path
        this.activity = activity
        setStream(eventChannel)
        val imageInfo = ImageInfo(imagePath)
        val builder = WBImageBuilder(imageInfo, ArrayList<WBEffect>())
        imageEditor = WBImageEditor(this.activity.applicationContext)
        // The first preview has an empty effect list, so the image is shown unfiltered.
        imageEditor!!.start(builder, textureEntry.surfaceTexture())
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

    fun addImageFilter(mFilterPath: String, percent: Float) {
        // The old filter is released before it is replaced, so only one LUT is held at a time.
        if (lutFilter != null) {
            lutFilter!!.release()
        }

        lutFilter = WBLutChangeFilterNew()
        lutFilter!!.changeFilter(null, mFilterPath, 0f, 0f, percent)

        // Effects go in through a new WBImageBuilder, so the editor is stopped and started again
        // with it on the same surface.
        imageEditor!!.stop(false)
        val imageInfo = ImageInfo(imagePath)
        val effect: MutableList<WBEffect> = java.util.ArrayList<WBEffect>()
        effect.add(lutFilter!!)
        val builder = WBImageBuilder(imageInfo, effect)
        imageEditor!!.start(builder, surfaceTexture)
    }

    fun changeImageFilterPercent(mFilterPath: String, percent: Float) {
        // Changes strength on the existing filter and asks the editor to redraw without a restart;
        // throws if no filter has been added.
        lutFilter!!.changeFilter(null, mFilterPath, 0f, 0f, percent)
        imageEditor!!.update()
    }

    fun disposeImageEditor() {
        if(imageEditor != null) {
            // Stopped with true, unlike the false used before each restart, then released; the
            // field still holds the editor afterwards.
            imageEditor!!.stop(true)
        }
        if(imageEditor != null) {
            imageEditor!!.release()
        }
    }

    fun exportImage(exportPath: String, stickerPath: String?) {
        if(imageEditor != null){
            imageEditor!!.stop(false)
        }

        val imageInfo = ImageInfo(imagePath)
        val effect: MutableList<WBEffect> =java.util.ArrayList<WBEffect>()
        // Export reuses the preview's LUT if one exists, and adds a sticker only when its file
        // exists; a missing sticker file is skipped silently.
        if (lutFilter != null){
            effect.add(lutFilter!!)
        }
        if(stickerPath != null) {
            val isExists = File(stickerPath).exists()
            if (isExists) {
                val bitmap = BitmapFactory.decodeFile(stickerPath)
                val filter = WBStickerFilter(bitmap)
                effect.add(filter)
            }
        }
        val builder = WBImageBuilder(imageInfo, exportPath, effect)
        imageEditor!!.setListener(object : WBImageEditor.WBImageEditorListener {
            override fun onProcessFinish() {
                // Thumbnail path comes from the external files directory plus the current time in
                // milliseconds; it is passed with exportPath to c_2.e, then reported in the finish
                // event.
                val thumbPath = AssetUtils.externalFile(activity).absolutePath +
                        File.separator + System.currentTimeMillis() + "_thumb.jpg"
                c_2.e(activity, exportPath, thumbPath, 150, 150, 0, 100)
                // Both outcomes are posted to the UI thread before they reach the sink.
                activity.runOnUiThread {
                    val exportMap = HashMap<String, String>()
                    exportMap["event"] = "finish"
                    exportMap["path"] = exportPath
                    exportMap["thumbPath"] = thumbPath
                    eventSink.success(exportMap)
                }
            }

            override fun onProcessFailed() {
                activity.runOnUiThread {
                    eventSink.error("errorCode", "image export failed", null)
                }
            }
        })

        // No surface is given, so this run writes to exportPath instead of the preview, and the
        // listener set above reports the outcome.
        imageEditor!!.start(builder, null)
    }

    fun removeImageFilter() {
        // Clearing the field means changeImageFilterPercent will throw until addImageFilter is
        // called again.
        if (lutFilter != null) {
            lutFilter!!.release()
            lutFilter = null
        }

        if(imageEditor != null) {
            imageEditor!!.stop(false)
        }

        val imageInfo = ImageInfo(imagePath)
        val effect: MutableList<WBEffect> =java.util.ArrayList<WBEffect>()
        val builder = WBImageBuilder(imageInfo, effect)
        // Restarts the preview with an empty effect list, showing the unfiltered image.
        imageEditor!!.start(builder, surfaceTexture)
    }
}
