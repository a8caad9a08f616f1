/*
 * Bridges Dart calls to a VideoPlayerApi object over Flutter basic message channels. setup makes
 * one handle call per method; handle opens a BasicMessageChannel with StandardMessageCodec and
 * installs a handler that runs the given lambda and packs its outcome into a reply map. Each
 * lambda casts the incoming message to a map, builds the matching Messages type with fromMap,
 * calls the api, and returns null or the call's result converted with toMap. prefetch alone
 * receives a list, and initialize, clearAllCache and performPurge read no message.
 */
package com.elroro.ijkvideoplayer

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

/**
 * Registers one channel per VideoPlayerApi call, "arab.flutter.VideoPlayerApi.<method>"; passing a
 * null api removes the handlers. Each message gets one reply with a "result" or an "error" entry.
 */
class MessageChannel {
    /**
     * A companion object, so setup is called on the class itself with no instance.
     */
    companion object {
        /**
         * The error entry of a reply: the exception's class name as code and its text as message.
         */
        private fun wrapError(exception: Exception): HashMap<String, Any?> {
            val error = HashMap<String, Any?>()
            error["code"] = exception.javaClass.simpleName
            // For example an IllegalStateException with text "closed" becomes code
            // "IllegalStateException" and message "java.lang.IllegalStateException: closed".
            error["message"] = exception.toString()
            // details is always null, so Dart receives only code and message.
            error["details"] = null
            return error
        }

        private fun handle(binaryMessenger: BinaryMessenger, method: String, handler: ((Any?) -> Any?)?) {
            // Opened even when clearing, since a null handler set under this name removes the one
            // registered on the messenger.
            val channel = BasicMessageChannel<Any>(binaryMessenger, "arab.flutter.VideoPlayerApi.$method", StandardMessageCodec())
            if (handler == null) {
                channel.setMessageHandler(null)
                return
            }
            channel.setMessageHandler { message, reply ->
                val wrapped = HashMap<String, Any?>()
                // Only Exception subclasses become an error entry; a message of the wrong shape
                // fails its cast inside handler and is reported here as ClassCastException.
                try {
                    wrapped["result"] = handler(message)
                } catch (exception: Exception) {
                    wrapped["error"] = wrapError(exception)
                }
                // Calls whose lambda returns null still reply, with a result entry holding null.
                reply.reply(wrapped)
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun setup(binaryMessenger: BinaryMessenger, api: VideoPlayerApi?) {
            handle(binaryMessenger, "videoPlayerInit", if (api == null) null else { message ->
                val input = Messages.VideoPlayerInitMessage.fromMap(message as HashMap<*, *>)
                api.videoPlayerInit(input)
                null
            })
            handle(binaryMessenger, "initialize", if (api == null) null else { _ ->
                api.initialize()
                null
            })
            handle(binaryMessenger, "create", if (api == null) null else { message ->
                val input = Messages.CreateMessage.fromMap(message as HashMap<*, *>)
                // create and position are the only calls whose result is not null: the api's
                // returned message converted with toMap.
                api.create(input).toMap()
            })
            handle(binaryMessenger, "dispose", if (api == null) null else { message ->
                val input = Messages.TextureMessage.fromMap(message as HashMap<*, *>)
                api.dispose(input)
                null
            })
            handle(binaryMessenger, "setLooping", if (api == null) null else { message ->
                val input = Messages.LoopingMessage.fromMap(message as HashMap<*, *>)
                api.setLooping(input)
                null
            })
            handle(binaryMessenger, "setMute", if (api == null) null else { message ->
                val input = Messages.MuteMessage.fromMap(message as HashMap<*, *>)
                api.setMute(input)
                null
            })
            handle(binaryMessenger, "speed", if (api == null) null else { message ->
                val input = Messages.SpeedMessage.fromMap(message as HashMap<*, *>)
                api.speed(input)
                null
            })
            handle(binaryMessenger, "play", if (api == null) null else { message ->
                val input = Messages.TextureMessage.fromMap(message as HashMap<*, *>)
                api.play(input)
                null
            })
            handle(binaryMessenger, "pause", if (api == null) null else { message ->
                val input = Messages.TextureMessage.fromMap(message as HashMap<*, *>)
                api.pause(input)
                null
            })
            handle(binaryMessenger, "seekTo", if (api == null) null else { message ->
                val input = Messages.PositionMessage.fromMap(message as HashMap<*, *>)
                api.seekTo(input)
                null
            })
            handle(binaryMessenger, "position", if (api == null) null else { message ->
                val input = Messages.TextureMessage.fromMap(message as HashMap<*, *>)
                api.position(input).toMap()
            })
            handle(binaryMessenger, "clearAllCache", if (api == null) null else { _ ->
                api.clearAllCache()
                null
            })
            handle(binaryMessenger, "performPurge", if (api == null) null else { _ ->
                api.performPurge()
                null
            })
            handle(binaryMessenger, "prefetch", if (api == null) null else { message ->
                val input = (message as List<*>).map { Messages.CreateMessage.fromMap(it as HashMap<*, *>) }
                api.prefetch(input)
                null
            })
        }
    }
}
