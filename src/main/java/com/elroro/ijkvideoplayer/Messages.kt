/*
 * Plain message objects, one class per player request, each copying its fields from and to a
 * string-keyed HashMap. A companion fromMap reads each field by its key with a cast, so a missing
 * required key or a value of another type throws instead of yielding a default. toMap writes the
 * same keys back. Every texture id field accepts either Int or Long from the map and is stored as
 * Long.
 */
package com.elroro.ijkvideoplayer

class Messages {
    /**
     * Carries a playback position for one texture; textureId can only be set from outside through
     * setTextureId, which takes a non-null Long.
     */
    class PositionMessage {
        var textureId: Long? = null
            private set

        var position: Int = 0

        fun setTextureId(textureId: Long) {
            this.textureId = textureId
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): PositionMessage {
                val pigeonResult = PositionMessage()
                // A small id arriving as Int is widened, so 7 becomes 7L; a Long or an absent key
                // passes through, and any other type throws ClassCastException.
                pigeonResult.textureId = map["textureId"].let { if (it is Int) it.toLong() else it as Long? }
                // position is required: an absent or null entry fails the cast and throws.
                pigeonResult.position = map["position"] as Int
                return pigeonResult
            }
        }

        /**
         * Uses the same keys that fromMap reads, so a round trip keeps both values, including a
         * null textureId.
         */
        fun toMap(): HashMap<*, *> {
            return hashMapOf(
                    "textureId" to textureId,
                    "position" to position
            )
        }
    }

    class CreateMessage {
        var objectID: String = ""
        var url: String? = null
        var cover: String? = null
        var gsid: String = ""
        var host: String = ""
            private set
        var uid: String = ""
        var mid: String = ""
        var mediaID: String = ""
        var uiCode: String = ""
        var luiCode: String = ""
        var videoType: Int = 1
        var bloggeruid: String = ""
        var cacheSize: Int = 0
            private set

        fun setHOst(host: String) {
            this.host = host
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): CreateMessage {
                val pigeonResult = CreateMessage()
                // Only the object id uses a different key, object_id; every other key matches its
                // property name. All String and Int entries except url, cover and cacheSize are
                // required and throw when missing.
                pigeonResult.objectID = map["object_id"] as String
                pigeonResult.url = map["url"] as String?
                pigeonResult.cover = map["cover"] as String?
                pigeonResult.gsid = map["gsid"] as String
                pigeonResult.host = map["host"] as String
                pigeonResult.uid = map["uid"] as String
                pigeonResult.mid = map["mid"] as String
                pigeonResult.mediaID = map["mediaID"] as String
                pigeonResult.uiCode = map["uiCode"] as String
                pigeonResult.luiCode = map["luiCode"] as String
                pigeonResult.videoType = map["videoType"] as Int
                pigeonResult.bloggeruid = map["bloggeruid"] as String
                // cacheSize is optional: without the key it stays 0, but a key that is present
                // with a null value still throws.
                if (map.containsKey("cacheSize")) {
                    pigeonResult.cacheSize = map["cacheSize"] as Int
                }
                return pigeonResult
            }
        }

        /**
         * url and cover must be non-null when this runs, or the !! operators throw
         * NullPointerException; every other value is written as stored.
         */
        fun toMap(): HashMap<*, *> {
            return hashMapOf(
                    "object_id" to objectID,
                    "url" to url!!,
                    "cover" to cover!!,
                    "gsid" to gsid,
                    "host" to host,
                    "uid" to uid,
                    "mid" to mid,
                    "mediaID" to mediaID,
                    "uiCode" to uiCode,
                    "luiCode" to luiCode,
                    "videoType" to videoType,
                    "bloggeruid" to bloggeruid,
                    "cacheSize" to cacheSize,
            )
        }
    }

    class MuteMessage {
        var textureId: Long? = null

        /**
         * Renames the JVM getter from isMute to getMute; the setter keeps its default name
         * setMute.
         */
        @get:JvmName("getMute")
        var isMute: Boolean = false

        companion object {
            fun fromMap(map: HashMap<*, *>): MuteMessage {
                val pigeonResult = MuteMessage()
                pigeonResult.textureId = map["textureId"].let { if (it is Int) it.toLong() else it as Long? }
                // The Boolean key isMute is required; a missing entry throws.
                pigeonResult.isMute = map["isMute"] as Boolean
                return pigeonResult
            }
        }

        fun toMap(): HashMap<*, *> {
            return hashMapOf(
                    "textureId" to textureId,
                    "isMute" to isMute
            )
        }
    }

    class SpeedMessage {
        /**
         * As in TextureMessage, textureId here is non-null, so the cast to Long in fromMap throws
         * when the key is missing.
         */
        var textureId: Long = 0

        var speed: Double = 0.0
            private set

        // Despite its name, this overload sets the speed.
        fun setTextureId(speed: Double) {
            this.speed = speed
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): SpeedMessage {
                val pigeonResult = SpeedMessage()
                pigeonResult.textureId = map["textureId"].let { if (it is Int) it.toLong() else it as Long }
                // speed must arrive as a Double; an integer entry such as 1 fails this cast.
                pigeonResult.speed = map["speed"] as Double
                return pigeonResult
            }
        }

        fun toMap(): HashMap<*, *> {
            return hashMapOf(
                    "textureId" to textureId,
                    "speed" to speed
            )
        }
    }

    class TextureMessage {
        var textureId: Long = 0

        companion object {
            fun fromMap(map: HashMap<*, *>): TextureMessage {
                val pigeonResult = TextureMessage()
                pigeonResult.textureId = map["textureId"].let { if (it is Int) it.toLong() else it as Long }
                return pigeonResult
            }
        }

        fun toMap(): HashMap<*, *> {
            return hashMapOf(
                    "textureId" to textureId
            )
        }
    }

    class LoopingMessage {
        var textureId: Long? = null

        /**
         * JvmName gives Java callers getIsLooping and setIsLooping instead of the defaults
         * isLooping and setLooping.
         */
        @get:JvmName("getIsLooping")
        @set:JvmName("setIsLooping")
        var isLooping: Boolean = false

        companion object {
            fun fromMap(map: HashMap<*, *>): LoopingMessage {
                val pigeonResult = LoopingMessage()
                pigeonResult.textureId = map["textureId"].let { if (it is Int) it.toLong() else it as Long? }
                pigeonResult.isLooping = map["isLooping"] as Boolean
                return pigeonResult
            }
        }

        fun toMap(): HashMap<*, *> {
            return hashMapOf(
                    "textureId" to textureId,
                    "isLooping" to isLooping
            )
        }
    }

    class VideoPlayerInitMessage {
        var token: String = ""

        /**
         * host can be changed only through setHOst or fromMap, while token is freely writable.
         */
        var host: String = ""
            private set

        fun setHOst(host: String) {
            this.host = host
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): VideoPlayerInitMessage {
                val pigeonResult = VideoPlayerInitMessage()
                pigeonResult.token = map["token"] as String
                pigeonResult.host = map["host"] as String
                return pigeonResult
            }
        }

        fun toMap(): HashMap<*, *> {
            return hashMapOf(
                "token" to token,
                "host" to host
            )
        }
    }

}
