/*
 * Registers one BasicMessageChannel on the given messenger for each VideoUploadApi operation:
 * create, upload, cancel and dispose. Each handler decodes the incoming map into a Message type
 * and calls the matching api method. It then replies with a map that holds either a "result" or an
 * "error" entry. Passing a null api removes all four handlers, so setup is also the way to
 * unregister.
 */
package com.elroro.videoupload

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

class MessageChannel {
    companion object {
        /**
         * The error entry of a reply: the exception's class name as code and its text as message.
         */
        private fun wrapError(exception: Exception): HashMap<String, Any?> {
            val error = HashMap<String, Any?>()
            error["code"] = exception.javaClass.simpleName
            error["message"] = exception.toString()
            error["details"] = null
            return error
        }

        /**
         * A sender must use the same channel names and StandardMessageCodec; a reply holding
         * "result" means success, and one holding "error" carries code, message and details.
         */
        @Suppress("UNCHECKED_CAST")
        fun setup(binaryMessenger: BinaryMessenger, api: VideoUploadApi?) {
            // Each run block scopes its own channel val, so the four registrations stay
            // independent.
            run {
                val channel = BasicMessageChannel<Any>(binaryMessenger, "arab.flutter.VideoUploadApi.create", StandardMessageCodec())
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val input = Message.CreateMessage.fromMap(message as HashMap<*, *>)
                        // Decoding runs before the try, so only exceptions thrown by the api call
                        // become an error reply.
                        val wrapped = HashMap<String, Any?>()
                        try {
                            val result = api.create(input)
                            // A null return from create throws at !!, and the catch below reports
                            // that as an error reply rather than as a null result.
                            wrapped["result"] = result?.toMap()!!
                        }
                        catch (exception: Exception) {
                            wrapped["error"] = wrapError(exception)
                        }
                        // Called on both the success path and the error path, so each decoded
                        // request gets an answer.
                        reply.reply(wrapped)
                    }
                } else {
                    // Clearing the handler leaves this channel name with no receiver.
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any>(binaryMessenger, "arab.flutter.VideoUploadApi.upload", StandardMessageCodec())
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val input = Message.WBVideoUploadMessage.fromMap(message as HashMap<*, *>)
                        val wrapped = HashMap<String, Any?>()
                        try {
                            api.upload(input)
                            // upload returns nothing, so success is signalled by an explicit null
                            // result entry.
                            wrapped["result"] = null
                        }
                        catch (exception: Exception) {
                            wrapped["error"] = wrapError(exception)
                        }
                        reply.reply(wrapped)
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                // cancel and dispose follow the same decode, call, wrap and reply steps as upload.
                val channel = BasicMessageChannel<Any>(binaryMessenger, "arab.flutter.VideoUploadApi.cancel", StandardMessageCodec())
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val input = Message.WBVideoUploadMessage.fromMap(message as HashMap<*, *>)
                        val wrapped = HashMap<String, Any?>()
                        try {
                            api.cancel(input)
                            wrapped["result"] = null
                        }
                        catch (exception: Exception) {
                            wrapped["error"] = wrapError(exception)
                        }
                        reply.reply(wrapped)
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any>(binaryMessenger, "arab.flutter.VideoUploadApi.dispose", StandardMessageCodec())
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val input = Message.WBVideoUploadMessage.fromMap(message as HashMap<*, *>)
                        val wrapped = HashMap<String, Any?>()
                        try {
                            api.dispose(input)
                            wrapped["result"] = null
                        }
                        catch (exception: Exception) {
                            wrapped["error"] = wrapError(exception)
                        }
                        reply.reply(wrapped)
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}
