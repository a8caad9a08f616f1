package com.elroro.videoupload

import android.content.Context
import com.elroro.videoupload.utils.MediaFileUtils
import io.flutter.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.PluginRegistry.Registrar

class WbVideoUploadPlugin : FlutterPlugin , VideoUploadApi {
    private val TAG = "WbVideoUploadPlugin"
    /**
     * Uploads are keyed by the id that create returns. Dart passes that id back as taskId to
     * upload, cancel and dispose.
     */
    private val videoUploads = HashMap<String, VideoUpload>()
    private lateinit var context: Context
    private lateinit var flutterState: FlutterState

    /**
     * Called when the plugin is no longer used. Note that for Flutter apps with
     * background processing, this will usually be after the dart entrypoint returns. Plugins
     * should not assume they have access to Activities, Views, etc. at this time.
     *
     * @param binding provides access to contextual information and operations that a plugin may
     * need during its lifetime in the Flutter engine.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Log.e(TAG, "UploadPlugin ======================Detached from the engine")
        // The message handler is removed before uploads are disposed, so no new calls arrive
        // during teardown.
        flutterState.stopListening(binding.getBinaryMessenger())
        onDestroy()
    }

    /**
     * Called when the plugin is first initialized. For background dart execution, plugins are
     * initialized when the entrypoint is resolved. Plugins should not assume they have access
     * to Activities, Views, etc. at this time.
     *
     * @param binding provides access to contextual information and operations that a plugin may
     * need during its lifetime in the Flutter engine.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // init also disposes any uploads still held, so attaching always starts with an empty map.
        init(binding.applicationContext)
        flutterState = FlutterState(binding.getBinaryMessenger())
        flutterState.startListening(this, binding.binaryMessenger)
        this.context = binding.applicationContext
    }

    /**
     * Each dispose has its own try, so one failing upload does not stop the rest. The map is
     * cleared after the loop either way.
     */
    private fun disposeAllUploads() {
        try {
            for (entry in videoUploads.entries) {
                val key = entry.key
                val videoUpload = entry.value
                try {
                    videoUpload.dispose()
                } catch (e: Exception) {
                }
            }
            videoUploads.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun init(context: Context) {
        WBUploadkit.init(context)
        disposeAllUploads()
    }

    private fun onDestroy() {
        disposeAllUploads()
    }

    override fun upload(arg: Message.WBVideoUploadMessage) {
        // A missing taskId throws NullPointerException, while an unknown id is ignored.
        val upload = videoUploads[arg.taskId!!]
        if (upload != null) {
            upload.upload()
        }
    }

    override fun create(arg: Message.CreateMessage): Message.WBVideoUploadMessage? {
        val riType = arg.riType
        // Only file paths are accepted. Any other riType returns null and registers nothing.
        if (riType != "path") {
            Log.e(TAG, "Android视频上传传入的不是path")
            return null
        }
        val waterMark = arg.waterMark
        val host = arg.host
        val taskId = arg.taskId
        val resourceIdentification = arg.resourceIdentification
        val gsId = arg.gsId
        val source = arg.source
        val mediaFile = MediaFile(taskId, resourceIdentification, "video/mp4",gsId,source)
        mediaFile.mediaMeta = MediaFileUtils.readMediaMeta(mediaFile)
        val id = mediaFile.id
        // The channel name ends with the upload id, so each upload streams events on its own
        // channel. Dart must listen on exactly this name.
        val eventChannel = EventChannel(flutterState.binaryMessenger,
                "arab/flutter.io/videoUpload/uploadEvents$id")

        val videoUpload = VideoUpload(mediaFile, eventChannel, context, waterMark, host)
        videoUploads[id] = videoUpload
        return Message.WBVideoUploadMessage().apply {
            this.taskId = id
        }
    }

    override fun cancel(arg: Message.WBVideoUploadMessage) {
        val upload= videoUploads[arg.taskId!!]
        if (upload != null) {
            upload.cancel()
        }
    }

    override fun dispose(arg: Message.WBVideoUploadMessage) {
        val upload = videoUploads[arg.taskId!!]
        if (upload != null) {
            upload.dispose()
        }
        // The entry is removed even when no upload was found, so repeating dispose for an id has
        // no further effect.
        videoUploads.remove(arg.taskId!!)
    }

    private class FlutterState internal constructor(val binaryMessenger: BinaryMessenger) {

        fun startListening(methodCallHandler: WbVideoUploadPlugin, messenger: BinaryMessenger) {
            MessageChannel.setup(messenger, methodCallHandler)
        }

        fun stopListening(messenger: BinaryMessenger) {
            MessageChannel.setup(messenger, null)
        }
    }
    /**
     * Plugin registration.
     */
    companion object {
        /**
         * Registration for the v1 embedding, where held uploads are disposed whenever the view is
         * destroyed.
         */
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            val plugin = WbVideoUploadPlugin(registrar)
            registrar.addViewDestroyListener {
                plugin.onDestroy()
                false
            }
        }
    }

    constructor(registrar: Registrar) {
        this.init(registrar.context())
        this.flutterState = FlutterState(registrar.messenger())
        this.flutterState.startListening(this, registrar.messenger())
        this.context = registrar.context()
    }

    fun disposeAll() {
        disposeAllUploads()
    }

    /**
     * No-arg constructor for the v2 embedding. context and flutterState stay unset until
     * onAttachedToEngine, so create must not run before it.
     */
    constructor() {}

}
