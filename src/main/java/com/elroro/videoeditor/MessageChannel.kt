/*
 * Bridges Dart calls to a VideoEditorApi object. setup calls register once per method name with a
 * lambda that takes the api and the raw message; register opens the channel and, for a non-null
 * api, installs a handler that runs the lambda and wraps its return value or exception into the
 * reply map. Lambdas decode messages with map and the Messages fromMap builders or by reading keys
 * directly, and those returning data convert it with toMap, giving a null result when the api
 * returned null.
 */
package com.elroro.videoeditor

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

/**
 * Registers one channel per VideoEditorApi method, named "arab.flutter.VideoEditorApi.<method>"
 * as the upload API's are; passing a null api removes all of them. A message is the method's
 * message as a map (a list of maps for exportImageList, the beauty values for setBeauty, and for
 * plain arguments a map keyed by the parameter names); no message for methods without one.
 */
class MessageChannel {
    /**
     * A companion object, so setup is called on the class itself and keeps no per-instance state.
     */
    companion object {
        /**
         * The error entry of a reply: the exception's class name as code and its text as message.
         */
        private fun wrapError(exception: Exception): HashMap<String, Any?> {
            val error = HashMap<String, Any?>()
            error["code"] = exception.javaClass.simpleName
            // For example IllegalArgumentException with text "bad" gives code
            // "IllegalArgumentException" and message "java.lang.IllegalArgumentException: bad",
            // since toString prefixes the full class name.
            error["message"] = exception.toString()
            error["details"] = null
            return error
        }

        /**
         * Unchecked cast of the raw message: a null or non-map message throws here, inside the
         * handler's try, and comes back to Dart as an error entry.
         */
        private fun map(message: Any?): HashMap<*, *> = message as HashMap<*, *>

        /**
         * Each message gets exactly one reply, carrying either a "result" (null for a call that
         * returns nothing) or an "error" entry.
         */
        private fun register(binaryMessenger: BinaryMessenger, method: String, api: VideoEditorApi?, call: (VideoEditorApi, Any?) -> Any?) {
            // Built even when clearing, because clearing means setting a null handler under this
            // channel name on the messenger.
            val channel = BasicMessageChannel<Any>(binaryMessenger, "arab.flutter.VideoEditorApi.$method", StandardMessageCodec())
            // The null check runs once, at registration, so handing over a different api needs
            // another setup call.
            if (api == null) {
                channel.setMessageHandler(null)
                return
            }
            // The handler closes over the api checked non-null above and passes it to call, so the
            // bodies in setup use it without null checks.
            channel.setMessageHandler { message, reply ->
                val wrapped = HashMap<String, Any?>()
                // Only Exception subclasses are caught and turned into an error entry, including
                // the cast failures raised while decoding.
                try {
                    wrapped["result"] = call(api, message)
                } catch (exception: Exception) {
                    wrapped["error"] = wrapError(exception)
                }
                reply.reply(wrapped)
            }
        }

        fun setup(binaryMessenger: BinaryMessenger, api: VideoEditorApi?) {
            // The lambda's api parameter shadows setup's nullable api; message goes unused in
            // calls that take no argument.
            register(binaryMessenger, "openCamera", api) { api, message ->
                api.openCamera(); null
            }
            // ?.toMap() lets a null from createCamera reach Dart as a null result rather than an
            // error.
            register(binaryMessenger, "createCamera", api) { api, message ->
                api.createCamera()?.toMap()
            }
            register(binaryMessenger, "closeCamera", api) { api, message ->
                api.closeCamera(); null
            }
            register(binaryMessenger, "startRecord", api) { api, message ->
                api.startRecord(); null
            }
            register(binaryMessenger, "stopRecord", api) { api, message ->
                api.stopRecord(); null
            }
            register(binaryMessenger, "takePicture", api) { api, message ->
                api.takePicture(); null
            }
            register(binaryMessenger, "setBeauty", api) { api, message ->
                val input = HashMap<String, Float>()
                (message as Map<*, *>).forEach { (k, v) -> input[k as String] = (v as Number).toFloat() }
                api.setBeauty(input); null
            }
            register(binaryMessenger, "setFlash", api) { api, message ->
                api.setFlash(Messages.FlashMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "switchCamera", api) { api, message ->
                api.switchCamera(); null
            }
            register(binaryMessenger, "setFocus", api) { api, message ->
                val input = map(message)
                // A missing x or y key reads null and fails the Number cast, giving an error reply
                // before setFocus runs.
                api.setFocus((input["x"] as Number).toFloat(), (input["y"] as Number).toFloat()); null
            }
            register(binaryMessenger, "setScale", api) { api, message ->
                api.setScale((map(message)["scale"] as Number).toFloat()); null
            }
            register(binaryMessenger, "createVideoEditor", api) { api, message ->
                api.createVideoEditor(Messages.AssetMessage.fromMap(map(message)))?.toMap()
            }
            register(binaryMessenger, "createImageEditor", api) { api, message ->
                api.createImageEditor(Messages.AssetMessage.fromMap(map(message)))?.toMap()
            }
            register(binaryMessenger, "disposeVideoEditor", api) { api, message ->
                api.disposeVideoEditor(Messages.TextureMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "disposeImageEditor", api) { api, message ->
                api.disposeImageEditor(Messages.TextureMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "addVideoFilter", api) { api, message ->
                api.addVideoFilter(Messages.PathMessage.fromMap(map(message)))?.toMap()
            }
            register(binaryMessenger, "changeVideoFilterPercent", api) { api, message ->
                api.changeVideoFilterPercent(Messages.FilterChangePercentMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "removeVideoFilter", api) { api, message ->
                api.removeVideoFilter(Messages.FilterMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "addImageFilter", api) { api, message ->
                api.addImageFilter(Messages.ImagePathMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "changeImageFilterPercent", api) { api, message ->
                api.changeImageFilterPercent(Messages.ImagePathMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "removeImageFilter", api) { api, message ->
                api.removeImageFilter(Messages.TextureMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "setEffect", api) { api, message ->
                api.setEffect(if (message == null) null else Messages.VideoEffectMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "removeAllAudios", api) { api, message ->
                api.removeAllAudios(Messages.TextureMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "addAudio", api) { api, message ->
                api.addAudio(Messages.AudioMessage.fromMap(map(message)))?.toMap()
            }
            register(binaryMessenger, "setVideoVolume", api) { api, message ->
                api.setVideoVolume(Messages.VideoVolumeMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "exportVideoEditor", api) { api, message ->
                api.exportVideoEditor(Messages.ExportMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "exportImageEditor", api) { api, message ->
                api.exportImageEditor(Messages.TextureMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "exportImageList", api) { api, message ->
                val input = ArrayList<Messages.ImageListMessage>()
                (message as List<*>).forEach { input.add(Messages.ImageListMessage.fromMap(map(it))) }
                api.exportImageList(input); null
            }
            register(binaryMessenger, "setAudioVolume", api) { api, message ->
                api.setAudioVolume(Messages.AudioVolumeMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "dispose", api) { api, message ->
                api.dispose(Messages.TextureMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "startPlay", api) { api, message ->
                api.startPlay(Messages.TextureMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "stopPlay", api) { api, message ->
                api.stopPlay(Messages.TextureMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "videoFrameRetriever", api) { api, message ->
                api.videoFrameRetriever(Messages.FrameMessage.fromMap(map(message))); null
            }
            register(binaryMessenger, "addCameraFilter", api) { api, message ->
                val input = map(message)
                // style must arrive as a string and intensity as any number; a missing key throws
                // during the cast.
                api.addCameraFilter(input["style"] as String, (input["intensity"] as Number).toFloat()); null
            }
            register(binaryMessenger, "addCameraAudio", api) { api, message ->
                api.addCameraAudio(map(message)["musicPath"] as String); null
            }
            register(binaryMessenger, "removeCameraAudio", api) { api, message ->
                api.removeCameraAudio(); null
            }
            register(binaryMessenger, "removeCameraFilter", api) { api, message ->
                api.removeCameraFilter(); null
            }
            register(binaryMessenger, "setCameraFilterPercent", api) { api, message ->
                val input = map(message)
                // Same shape as addCameraFilter except that the string is read from the key
                // resources, not style.
                api.setCameraFilterPercent(input["resources"] as String, (input["intensity"] as Number).toFloat()); null
            }
        }
    }
}
