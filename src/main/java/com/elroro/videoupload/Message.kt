/*
 * Converts the two message types carried over the Flutter channels to and from string-keyed maps,
 * the form StandardMessageCodec passes. CreateMessage holds the fields needed to start an upload.
 * WBVideoUploadMessage carries only a task id, which the upload, cancel and dispose handlers
 * receive.
 */
package com.elroro.videoupload

@Suppress("UNCHECKED_CAST")
class Message {
    class CreateMessage {
        lateinit var gsId: String
        lateinit var waterMark: String
        lateinit var source: String
        lateinit var host: String
        lateinit var resourceIdentification: String
        lateinit var riType: String
        lateinit var taskId: String

        fun toMap(): HashMap<String, String> {
            val map = HashMap<String, String>()
            // Map keys are the wire names and can differ from the property names, e.g. gsId is
            // sent as "gsid"; fromMap must read the same keys.
            map["gsid"] = gsId
            map["waterMark"] = waterMark
            map["source"] = source
            map["host"] = host
            map["resourceIdentification"] = resourceIdentification
            map["riType"] = riType
            map["taskId"] = taskId
            return map
        }

        companion object {
            /**
             * Any?.toString() turns a missing key into the text "null" instead of failing, so
             * every lateinit field ends up assigned; only taskId falls back to an empty string.
             */
            fun fromMap(map: HashMap<*, *>): CreateMessage {
                val createMessage = CreateMessage()
                createMessage.gsId = map["gsid"].toString()
                createMessage.waterMark = map["waterMark"].toString()
                createMessage.source = map["source"].toString()
                createMessage.host = map["host"].toString()
                createMessage.resourceIdentification = map["resourceIdentification"].toString()
                createMessage.riType = map["riType"].toString()
                createMessage.taskId = map["taskId"]?.toString() ?: ""
                return createMessage
            }
        }
    }

    class WBVideoUploadMessage {
        var taskId: String = ""

        fun toMap(): HashMap<String, String> {
            val map = HashMap<String, String>()
            // Unlike CreateMessage, the key here is "taskID" with a capital D.
            map["taskID"] = taskId
            return map
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): WBVideoUploadMessage {
                val message = WBVideoUploadMessage()
                // A direct cast, so a missing or non-string taskID throws here.
                message.taskId = map["taskID"] as String
                return message
            }
        }
    }
}
