/*
 * Bridges calls from Dart, set up through MessageChannel, to native video editors, image editors
 * and one camera, all built on the video editing SDK. Each editor or camera gets a Flutter surface
 * texture. The texture's id keys the editor maps, is sent back to Dart, and suffixes that object's
 * EventChannel name. Engine attach stores the messenger, the texture registry and the context,
 * then initialises the SDK. Activity attach copies filter and login-video assets, so methods that
 * use `activity` need it first. Detaching from the engine disposes every camera, editor and
 * texture, then unregisters the handler.
 */
package com.elroro.videoeditor

import android.app.Activity
import android.content.Context

import com.elroro.videoeditor.Messages.AssetMessage
import com.elroro.videoeditor.Messages.AudioMessage
import com.elroro.videoeditor.Messages.AudioVolumeMessage
import com.elroro.videoeditor.Messages.ExportMessage
import com.elroro.videoeditor.Messages.FilterChangePercentMessage
import com.elroro.videoeditor.Messages.FilterMessage
import com.elroro.videoeditor.Messages.FlashMessage
import com.elroro.videoeditor.Messages.FrameMessage
import com.elroro.videoeditor.Messages.ImageListMessage
import com.elroro.videoeditor.Messages.ImagePathMessage
import com.elroro.videoeditor.Messages.PathMessage
import com.elroro.videoeditor.Messages.TextureMessage
import com.elroro.videoeditor.Messages.VideoEffectMessage
import com.elroro.videoeditor.Messages.VideoVolumeMessage
import com.elroro.videoeditor.util.AssetUtils
import com.sina.weibo.avkit.editor.VideoEditSdk

import io.flutter.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel

import java.io.File

/** VideoeditorPlugin */
class VideoeditorPlugin : FlutterPlugin, VideoEditorApi, ActivityAware {

    /**
     * Assigned in onAttachedToEngine; any API method that creates textures or channels before that
     * throws because the property is lateinit.
     */
    private lateinit var flutterState: FlutterState
    /**
     * At most one camera exists: createCamera disposes the previous one before replacing it, and
     * camera methods are no-ops while this is null, except openCamera and closeCamera.
     */
    private var videoCamera: VideoCamera? = null
    private lateinit var context: Context
    private lateinit var activity: Activity
    private val TAG = "VideoeditorPlugin"

    /**
     * Set to true only in the copy's success callback; initFilterAsset reads it, while the create
     * methods check the files on disk instead.
     */
    private var copyFilterAsset = false //是否复制完成滤镜资源

    /**
     * Maps the hashCode of an image path to the texture id of the editor created for it, so
     * createImageEditor can reuse the editor for a path it has already seen.
     */
    private val textureIdArray = android.util.LongSparseArray<Long>()
    /**
     * Keyed by texture id, the same key used by surfaceTextureEntrys.
     */
    private val imageEditors = android.util.LongSparseArray<ImageEditor>()
    private val videoEditors = android.util.LongSparseArray<VideoEditor>()
    /**
     * Holds the texture entries of the camera and of every editor, so they can be released by id.
     */
    private val surfaceTextureEntrys =
            android.util.LongSparseArray<io.flutter.view.TextureRegistry.SurfaceTextureEntry>()
    /**
     * Passed as the license argument to VideoEditSdk.init.
     */
    private val license = "assets:/meishe.lic"


    /**
     * Keeps the engine's messenger and texture registry from onAttachedToEngine for later texture
     * and channel creation.
     */
    private class FlutterState(
            val binaryMessenger: io.flutter.plugin.common.BinaryMessenger,
            val textureRegistry: io.flutter.view.TextureRegistry
    ) {

        fun startListening(methodCallHandler: VideoeditorPlugin, messenger: io.flutter.plugin.common.BinaryMessenger) {
            MessageChannel.setup(messenger, methodCallHandler)
        }

        fun stopListening(messenger: io.flutter.plugin.common.BinaryMessenger) {
            // Passing null as the handler unregisters this plugin from the message channel.
            MessageChannel.setup(messenger, null)
        }

    }

    private fun initVideoEditor() {
        VideoEditSdk.init(context, license, false)
    }

    /**
     * 复制滤镜资源到沙盒
     */
    private fun copyFilterAsset() = AssetUtils.copyAssetsToCacheAssets(activity, {

        // The flag is set only on success, so a failed copy is retried on the next activity
        // attach.
        copyFilterAsset = true
        Log.e(TAG, "滤镜拷贝成功")

    }, {
        Log.e(TAG, "滤镜拷贝失败")

    })

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Must be assigned first, because both init calls below pass the activity to AssetUtils.
        activity = binding.activity
        Log.e(TAG, "onAttachedToActivity")

        initFilterAsset()
        initLoginVideo()
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val binaryMessenger = binding.binaryMessenger
        val renderer = binding.flutterEngine.renderer
        // The engine renderer serves as the TextureRegistry that all surface textures come from.
        flutterState = FlutterState(binaryMessenger, renderer)
        flutterState.startListening(this, binding.binaryMessenger)

        // Needed before initVideoEditor, which passes the context to VideoEditSdk.init.
        context = binding.applicationContext

        //登录美摄
        initVideoEditor()
    }

    fun onDestroy() {
        disposeAllPlayers()
    }

    /**
     * 释放播放器
     */
    private fun disposeAllPlayers() {
        // Editors and the camera are disposed before the surface textures below are released.
        videoCamera?.dispose()
        videoCamera = null
        for (i in 0 until imageEditors.size()) {
            imageEditors.valueAt(i).disposeImageEditor()
        }
        imageEditors.clear()

        for (i in 0 until videoEditors.size()) {
            videoEditors.valueAt(i).disposeVideoEditor()
        }
        videoEditors.clear()

        // Holds only ids, so clearing it is enough; the matching texture entries are released in
        // the loop below.
        textureIdArray.clear()

        for (i in 0 until surfaceTextureEntrys.size()) {
            surfaceTextureEntrys.valueAt(i).release()
        }
        surfaceTextureEntrys.clear()
    }

    override fun onDetachedFromActivity() {
        Log.e(TAG, "onDetachedFromActivity")
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Rerunning the attach logic is harmless: the filter copy is skipped once the flag is set,
        // and the login video is copied only if it is absent.
        onAttachedToActivity(binding)
        Log.e(TAG, "onReattachedToActivityForConfigChanges")

    }

    override fun onDetachedFromActivityForConfigChanges() {
        Log.e(TAG, "onDetachedFromActivityForConfigChanges")
    }

    //detach
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Editors and textures are disposed while the handler is still registered, then the
        // handler is removed.
        onDestroy()
        flutterState.stopListening(binding.binaryMessenger)
    }

    /**
     * 如果还没复制滤镜资源就复制
     */
    private fun initFilterAsset() {
        //如果没有复制，
        if (!copyFilterAsset) {
            copyFilterAsset()
        }
    }

    /**
     * 登录视频初始化
     */
    private fun initLoginVideo() = AssetUtils.let {

        // Copies the login video only when it is not already present in the app's storage; both
        // callbacks just log.
        if (!it.existLoginVideoResource(context)) {
            it.copyLoginVideoResource(activity, {
                Log.e(TAG, "登录视频拷贝成功")
            }) {
                Log.e(TAG, "登录视频拷贝失败")
            }
        }


    }

    override fun createVideoEditor(assetMessage: AssetMessage): TextureMessage {

        // Checks the files on disk rather than the flag, so filters are copied again if the cache
        // was cleared after a successful copy.
        if (!AssetUtils.existFilterResource(context)) {
            copyFilterAsset()
        }

        val surfaceTextureEntry = flutterState.textureRegistry.createSurfaceTexture()
        val binaryMessenger = flutterState.binaryMessenger
        // The texture id in the name gives each editor its own event stream; the Dart side must
        // listen on the same name.
        val eventListener = EventChannel(binaryMessenger, "flutter.io/videoEditor/WBVideoEditorEvents${surfaceTextureEntry.id()}")
        val videoEditor = VideoEditor(context, surfaceTextureEntry, assetMessage, eventListener)
        surfaceTextureEntrys.put(surfaceTextureEntry.id(), surfaceTextureEntry)
        // The entry and the editor share one id; disposeVideoEditor removes both.
        videoEditors.put(surfaceTextureEntry.id(), videoEditor)

        val result = TextureMessage()
        result.textureId = surfaceTextureEntry.id()
        return result
    }


    override fun dispose(textureMessage: TextureMessage) {
        // Disposes the current camera and releases the texture for the given id; the id must be in
        // surfaceTextureEntrys, or release is called on null.
        videoCamera?.dispose()
        surfaceTextureEntrys[textureMessage.textureId].release()
        surfaceTextureEntrys.remove(textureMessage.textureId)
    }

    override fun disposeVideoEditor(textureMessage: TextureMessage) {
        val videoEditor = videoEditors[textureMessage.textureId]
        // The editor is disposed before its texture is released, keeping the order used in
        // disposeAllPlayers.
        videoEditor?.disposeVideoEditor()
        surfaceTextureEntrys[textureMessage.textureId].release()
        surfaceTextureEntrys.remove(textureMessage.textureId)
        videoEditors.remove(textureMessage.textureId)
    }

    override fun startPlay(textureMessage: TextureMessage) {
        val videoEditor = videoEditors[textureMessage.textureId]
        videoEditor?.startPlay()
        // Keeps the screen on while playing; stopPlay releases it.
        WakelockController.keepScreenOn(activity)


    }

    override fun stopPlay(textureMessage: TextureMessage) {
        val videoEditor = videoEditors[textureMessage.textureId]
        videoEditor?.stopPlay()
        WakelockController.releaseScreenOn(activity)

    }

    override fun addAudio(audioMessage: AudioMessage): AudioMessage {
        val videoEditor = videoEditors[audioMessage.textureId]

        // No null check here, so the texture id must belong to a live video editor; the result is
        // the clip index stored below.
        val addAudio = videoEditor.addAudio(audioMessage.path)

        // Both volumes are optional; each one that is present is applied through the same path as
        // a direct call from Dart.
        if (audioMessage.audioVolume != null) {
            val audioVolumeMessage = AudioVolumeMessage()
            audioVolumeMessage.textureId = audioMessage.textureId
            audioVolumeMessage.volume = audioMessage.audioVolume!!

            setAudioVolume(audioVolumeMessage)
        }

        if (audioMessage.videoVolume != null) {
            val videoVolumeMessage = VideoVolumeMessage()
            videoVolumeMessage.textureId = audioMessage.textureId
            videoVolumeMessage.volume = audioMessage.videoVolume!!

            setVideoVolume(videoVolumeMessage)
        }


        audioMessage.setClipIndex(addAudio)
        //刷新界面
        val textureMessage = TextureMessage()
        textureMessage.textureId = audioMessage.textureId
        // Playback restarts to refresh the preview, which also keeps the screen on again.
        startPlay(textureMessage)

        return audioMessage
    }

    override fun setVideoVolume(videoVolumeMessage: VideoVolumeMessage) {
        val videoEditor = videoEditors[videoVolumeMessage.textureId]
        videoEditor.setVideoVolume(videoVolumeMessage.volume)
    }

    override fun setAudioVolume(audioVolumeMessage: AudioVolumeMessage) {
        val videoEditor = videoEditors[audioVolumeMessage.textureId]
        videoEditor.setAudioVolume(audioVolumeMessage.volume)
    }

    override fun addVideoFilter(pathMessage: PathMessage): FilterMessage {

        val videoEditor = videoEditors[pathMessage.textureId]
        val filterKey = videoEditor?.addVideoFilter(pathMessage.path, pathMessage.percent)

        val filterMessage = FilterMessage()
        // The texture id must map to an editor; otherwise filterKey is null and the `!!` throws.
        filterMessage.filterKey = filterKey!!
        filterMessage.textureId = pathMessage.textureId

        return filterMessage
    }

    override fun changeVideoFilterPercent(filterChangePercentMessage: FilterChangePercentMessage) {
        val videoEditor = videoEditors[filterChangePercentMessage.textureId]
        videoEditor?.changeVideoFilterPercent(filterChangePercentMessage.filterKey, filterChangePercentMessage.percent)
    }

    override fun removeAllAudios(textureMessage: TextureMessage) {
        val videoEditor = videoEditors[textureMessage.textureId]
        videoEditor.removeAllAudios()

        // Restarts playback so the preview reflects the removal.
        startPlay(textureMessage)
    }

    override fun removeVideoFilter(filterMessage: FilterMessage) {
        val videoEditor = videoEditors[filterMessage.textureId]
        videoEditor?.removeVideoFilter(filterMessage.filterKey)
    }

    override fun videoFrameRetriever(frameMessage: FrameMessage) {
        val videoEditor = videoEditors[frameMessage.textureId]
        videoEditor?.videoFrameRetriever(activity, frameMessage.frameTime)
    }

    override fun createImageEditor(assetMessage: AssetMessage): TextureMessage {
        if (!AssetUtils.existFilterResource(context)) {
            copyFilterAsset()
        }
        // The same path string always gives the same hash, so calling twice with one path returns
        // one texture id and builds only one editor.
        val pathHash = assetMessage.path.hashCode().toLong()

        if (textureIdArray[pathHash] == null) {
            val surfaceTextureEntry = flutterState.textureRegistry.createSurfaceTexture()
            val binaryMessenger = flutterState.binaryMessenger
            val eventListener =
                    EventChannel(binaryMessenger, "flutter.io/videoEditor/WBImageEditorEvents${surfaceTextureEntry.id()}")
            val imageEditor = ImageEditor(activity, surfaceTextureEntry, eventListener, assetMessage)
            textureIdArray.put(pathHash, surfaceTextureEntry.id())
            surfaceTextureEntrys.put(surfaceTextureEntry.id(), surfaceTextureEntry)
            imageEditors.put(surfaceTextureEntry.id(), imageEditor)
        }
        val textureMessage = TextureMessage()
        // Returns either the id just created or the one stored by an earlier call for this path.
        textureMessage.textureId = textureIdArray[pathHash]
        return textureMessage
    }

    override fun disposeImageEditor(textureMessage: TextureMessage) {
        val imageEditor = imageEditors[textureMessage.textureId]
        imageEditor?.disposeImageEditor()

        // textureIdArray is keyed by path hash, not texture id, so the entry is found by a linear
        // search over its values; the result is -1 when the id is unknown.
        val index = (0 until textureIdArray.size()).indexOfFirst { textureIdArray.valueAt(it) == textureMessage.textureId }
        //先判断是否存在
        if (index != -1) {
            textureIdArray.removeAt(index)
            imageEditors.remove(textureMessage.textureId)
            surfaceTextureEntrys[textureMessage.textureId].release()
            surfaceTextureEntrys.remove(textureMessage.textureId)
        }
    }

    override fun addImageFilter(imagePathMessage: ImagePathMessage) {
        val imageEditor = imageEditors[imagePathMessage.textureId]
        //是否存在滤镜
        val file = File(File(AssetUtils.cacheAssets(context)?.absolutePath, "filter_resource").path, imagePathMessage.path)
        if (file.exists()) {
            file.absolutePath.let { imageEditor?.addImageFilter(it, imagePathMessage.percent) }
        }


    }

    override fun changeImageFilterPercent(imagePathMessage: ImagePathMessage) {
        val imageEditor = imageEditors[imagePathMessage.textureId]
        //是否存在滤镜
        val file = File(File(AssetUtils.cacheAssets(context)?.absolutePath, "filter_resource").path, imagePathMessage.path)
        if (file.exists()) {
            // Same lookup as addImageFilter; the percent is applied only when the filter file
            // exists.
            file.absolutePath.let { imageEditor?.changeImageFilterPercent(it, imagePathMessage.percent) }
        }
    }

    override fun removeImageFilter(textureMessage: TextureMessage) {
        val imageEditor = imageEditors[textureMessage.textureId]
        imageEditor?.removeImageFilter()
    }

    override fun setScale(scaleFactor: Float) {
        // Each null link in the chain, the camera or its manager, logs its own message instead of
        // throwing.
        videoCamera?.let {
            it.cameraManager?.let { cameraManager ->
                try {
                    cameraManager.changeZoom(scaleFactor)
                } catch (e: Exception) {
                    Log.e("SCALE_ERROR", "设置缩放值出现问题" + e.cause)
                    e.printStackTrace()
                }

            }
                    ?: Log.e("error-----", "VideoCamera.cameraManager为null")
        } ?: Log.e("error-----", "VideoCamera为null")
    }

    override fun addCameraFilter(name: String, percent: Float) {
        videoCamera?.setFilter(name, percent)
    }

    override fun removeCameraFilter() {
        videoCamera?.clearFilter()
    }

    override fun switchCamera() {
        videoCamera?.switchCamera()
    }

    override fun setFocus(xPercent: Float, yPercent: Float) {

        // Both percentages must be strictly positive; for example (0, 0.5) is ignored.
        if (xPercent > 0 && yPercent > 0) {
            videoCamera?.cameraManager?.let {
                // The encoding size is passed as the frame size that the percentages are measured
                // against.
                val width = videoCamera!!.cameraManager!!.encodingSize.width
                val height = videoCamera!!.cameraManager!!.encodingSize.height

                it.setFocus(xPercent, yPercent, width, height)
            }
        }
    }

    override fun setCameraFilterPercent(name: String, percent: Float) {
        videoCamera?.setFilterPercent(name, percent)
    }

    override fun addCameraAudio(path: String) {
        videoCamera?.setAudio(path)
    }

    override fun removeCameraAudio() {
        videoCamera?.removeAudio()
    }

    override fun setEffect(message: VideoEffectMessage?) {
        videoCamera?.setEffect(message)
    }

    override fun setFlash(flash: FlashMessage) {
        videoCamera?.setFlash(flash.flash)
    }

    override fun exportImageEditor(textureMessage: TextureMessage) {
        val imageEditor = imageEditors[textureMessage.textureId]
        val exportMediaDir = AssetUtils.cacheFileCreate(context, true)
        // Named by the current time in milliseconds and created empty before export; the editor
        // then writes to this path.
        val imageOutFile = File(exportMediaDir, System.currentTimeMillis().toString() + ".jpg")
        if (!imageOutFile.exists()) {
            imageOutFile.createNewFile()
        }

        if (imageEditor != null) {
            imageEditor.exportImage(imageOutFile.path, textureMessage.stickerPngPath)
        }
    }

    override fun exportImageList(exportList: ArrayList<ImageListMessage>) {

        val binaryMessenger = flutterState.binaryMessenger
        // A fixed channel name shared by all list exports, unlike the per-texture names of the
        // editors.
        val eventListener = EventChannel(binaryMessenger, "flutter.io/imageExport/WBImageExportEvents")
        val imageExport = ImageExport(eventListener, context)

        val exportMediaDir = AssetUtils.cacheFileCreate(context, true)

        // A fresh ImageExport and channel are built for each call; the export writes into the
        // cache media folder.
        imageExport.exportImageList(exportMediaDir, activity, exportList)


    }

    override fun exportVideoEditor(exportMessage: ExportMessage) {
        val videoOutDir = AssetUtils.mergeVideoFolder(context)

        // A null or blank origin path gives a timestamp name such as 1234.mp4; otherwise the name
        // comes from the message's md5(), so the same message maps to the same file.
        val videoOutFile = if (exportMessage.originPath.isNullOrBlank()) {
            File(videoOutDir, "${System.currentTimeMillis()}.mp4")
        } else {
            File(videoOutDir, "${exportMessage.md5()}.mp4")
        }

        // An existing file, for example from an earlier export of the same message, is reused
        // rather than recreated.
        if (!videoOutFile.exists()) {
            videoOutFile.createNewFile()
        }

        val videoEditor = videoEditors[exportMessage.textureId]

        if (videoEditor != null) {
            // Nothing is exported if the id has no editor, but the empty output file has already
            // been created.
            videoEditor.exportVideoEditor(videoOutFile.path, exportMessage.width, exportMessage.height, exportMessage.filterName, exportMessage.filterPercent, exportMessage.audioPath, exportMessage.audioVolume, exportMessage.videoVolume, exportMessage.stickerPngPath)

        }
    }

    override fun openCamera() {
        // Requires createCamera to have run first, otherwise the `!!` throws.
        videoCamera!!.openCamera()
    }

    override fun closeCamera() {
        videoCamera!!.closeCamera()
    }

    override fun takePicture() {
        val imageOutDir = AssetUtils.cacheFileCreate(context, true)
        val imageOutFile = File(imageOutDir, System.currentTimeMillis().toString() + ".jpg")
        // Unlike the export methods, the file is not created here; only the path is passed to the
        // camera.
        videoCamera?.takePicture(imageOutFile.path)
    }

    override fun startRecord() {
        val videoOutDir = AssetUtils.cacheFileCreate(context, true)
        // Each recording gets a new timestamp-named file in the cache media folder.
        val videoOutFile = File(videoOutDir, System.currentTimeMillis().toString() + ".mp4")
        videoCamera?.startRecord(videoOutFile.path)
    }

    override fun stopRecord() {
        videoCamera?.stopRecord()
    }

    override fun setBeauty(params: HashMap<String, Float>) {
        videoCamera?.setBeauty(params)
    }

    override fun createCamera(): TextureMessage {
        if (!AssetUtils.existFilterResource(context)) {
            copyFilterAsset()
        }

        val surfaceTextureEntry = flutterState.textureRegistry.createSurfaceTexture()

        val binaryMessenger = flutterState.binaryMessenger
        val eventListener = EventChannel(binaryMessenger, "flutter.io/videoEditor/WBVideoCameraEvents${surfaceTextureEntry.id()}")
        // The old camera is disposed, but its texture entry stays in surfaceTextureEntrys until
        // dispose or disposeAllPlayers releases it.
        videoCamera?.dispose()
        videoCamera = VideoCamera(activity, surfaceTextureEntry, eventListener)
        // The camera's entry is tracked only here, not in any editor map; dispose(textureMessage)
        // is what releases it.
        surfaceTextureEntrys.put(surfaceTextureEntry.id(), surfaceTextureEntry)

        val result = TextureMessage()
        result.textureId = surfaceTextureEntry.id()
        return result
    }

}
