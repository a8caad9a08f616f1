/*
 * Defines the messages passed as string-keyed maps, each a nested class that turns its fields into
 * a HashMap with toMap and rebuilds itself from one with a companion fromMap. fromMap reads each
 * entry by a fixed key and casts it, widening whole numbers that arrive as Int to Long and
 * narrowing Double fractions to Float. A required entry that is missing, null or of another type
 * makes the cast throw, so the caller must fill every key that fromMap reads without a fallback.
 * The classes share no state. Most carry a textureId that ties the message to one texture, and
 * ExportMessage also derives a hash code and a digest string from its fields.
 */
package com.elroro.videoeditor

import com.elroro.videoeditor.util.StringUtils

/**
 * Holds only nested types and no members of its own, so each message is used as Messages.X.
 */
class Messages {
    /**
     * Pairs a texture id with an optional sticker image path.
     */
    class TextureMessage {
        var textureId: Long = 0
        var stickerPngPath: String? = null
        /**
         * textureId is written as a Long, so reading this map back with fromMap takes the Long
         * branch.
         */
        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            hashMap["textureId"] = textureId
            hashMap["stickerPngPath"] = stickerPngPath
            return hashMap
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): TextureMessage {
                val textureMessage = TextureMessage()
                // A whole number may be an Int or a Long here. An Int is widened, so 5 becomes 5L.
                // A missing entry, a null or any other type makes the cast throw.
                textureMessage.textureId = if (map["textureId"] is Int) {
                    ((map["textureId"]) as Int).toLong()
                } else {
                    (map["textureId"]) as Long
                }
                // A missing or null entry leaves the path null. A value that is not a String
                // throws on the cast.
                textureMessage.stickerPngPath = if (map["stickerPngPath"] == null) {
                    null
                } else map["stickerPngPath"] as String?
                return textureMessage
            }
        }
    }

    /**
     * Carries a single on or off flag.
     */
    class FlashMessage {
        var flash = false
        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            hashMap["flash"] = flash
            return hashMap
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): FlashMessage {
                val flashMessage = FlashMessage()
                // The cast is to a non-null Boolean, so a missing or null flash entry throws
                // rather than falling back to false.
                flashMessage.flash = map["flash"] as Boolean
                return flashMessage
            }
        }
    }

    /**
     * Carries a path together with a percent and the texture it applies to.
     */
    class PathMessage {
        var path: String = ""
        var percent: Float = 0f
            private set
        var textureId: Long = 0
        fun setPercent(setterArg: String) {
            // The argument is not applied; percent keeps its current value.
            percent = percent
        }

        /**
         * percent is written as a Float, which fromMap accepts in its else branch, so a map from
         * toMap reads back unchanged.
         */
        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            hashMap["path"] = path
            hashMap["percent"] = percent
            hashMap["textureId"] = textureId
            return hashMap
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): PathMessage {
                val pathMessage = PathMessage()
                pathMessage.path = (map["path"]) as String
                // A Double is narrowed to Float. For example, 0.25 becomes 0.25f, while 0.1
                // becomes the nearest Float. A Float is taken as it is, and a missing or null
                // percent throws.
                pathMessage.percent = if (map["percent"] is Double) {
                    ((map["percent"]) as Double).toFloat()
                } else {
                    (map["percent"]) as Float
                }
                pathMessage.textureId = if (map["textureId"] is Int) {
                    ((map["textureId"]) as Int).toLong()
                } else {
                    (map["textureId"]) as Long
                }
                return pathMessage
            }
        }
    }

    /**
     * Names a filter by key for one texture.
     */
    class FilterMessage {

        var textureId: Long = 0
        var filterKey: String = ""
        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            hashMap["filterKey"] = filterKey
            hashMap["textureId"] = textureId
            return hashMap
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): FilterMessage {
                val filterMessage = FilterMessage()
                // filterKey is required. A missing entry or a non-String throws.
                filterMessage.filterKey = (map["filterKey"]) as String
                filterMessage.textureId = if (map["textureId"] is Int) {
                    ((map["textureId"]) as Int).toLong()
                } else {
                    (map["textureId"]) as Long
                }
                return filterMessage
            }
        }
    }

    /**
     * Carries a filter key, a strength percent and the texture it applies to.
     */
    class FilterChangePercentMessage {
        var filterKey: String = ""
        var percent: Float = 0f
            private set
        var textureId: Long = 0

        fun setPercent(setterArg: String) {
            // The argument is not applied; percent keeps its current value.
            percent = percent
        }

        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            hashMap["filterKey"] = filterKey
            hashMap["percent"] = percent
            hashMap["textureId"] = textureId
            return hashMap
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): FilterChangePercentMessage {
                val filterChangePercentMessage = FilterChangePercentMessage()
                filterChangePercentMessage.filterKey = ((map["filterKey"]) as String)
                // Follows the same Double-or-Float rule for percent and Int-or-Long rule for
                // textureId as PathMessage.fromMap.
                filterChangePercentMessage.percent = if (map["percent"] is Double) {
                    ((map["percent"]) as Double).toFloat()
                } else {
                    (map["percent"]) as Float
                }
                filterChangePercentMessage.textureId = if (map["textureId"] is Int) {
                    ((map["textureId"]) as Int).toLong()
                } else {
                    (map["textureId"]) as Long
                }
                return filterChangePercentMessage
            }
        }
    }


    /**
     * Describes an asset by its path and pixel size.
     */
    class AssetMessage {
        var width: Int = 0
        var height: Int = 0
        var path: String = ""
        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            hashMap["path"] = path
            hashMap["width"] = width
            hashMap["height"] = height
            return hashMap
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): AssetMessage {
                val assetMessage = AssetMessage()
                assetMessage.path = (map["path"]) as String
                // width and height must be Int. Unlike textureId, a Long here throws, because
                // there is no widening branch.
                assetMessage.width = (map["width"]) as Int
                assetMessage.height = (map["height"]) as Int
                return assetMessage
            }
        }
    }

    /**
     * Gathers every input of an export: size, filter, sticker, audio and volumes, and the texture.
     */
    class ExportMessage {
        var width: Int = 0
        var height: Int = 0
        var filterName: String?=null
        var originPath: String?=null
        var stickerPngPath:String ?= null
        /**
         * These 1.0f defaults hold only for instances built directly. fromMap overwrites all three
         * volume and percent fields, and each of them is required there.
         */
        var filterPercent: Float = 1.0f
        var audioPath:String ?=null
        var audioVolume: Float = 1.0f
        var videoVolume: Float = 1.0f
        var textureId: Long = 0
        /**
         * The hash comes from one string that joins nine fields with no separators, and a null
         * field prints as "null". For example, originPath "a.mp4", width 720, height 1280, every
         * float 1.0 and the rest null give "a.mp4null72012801.0null1.01.0null". textureId is not
         * part of the string.
         */
        override fun hashCode():Int{
            return ("${this.originPath}${this.filterName}${this.width}${this.height}${this.filterPercent}${this.audioPath}${this.audioVolume}${this.videoVolume}$stickerPngPath").hashCode()
        }

        /**
         * Passes the same joined string as hashCode to StringUtils.stringToMD5. Two exports that
         * differ only in textureId therefore give the same result here.
         */
        fun md5():String{
            return StringUtils.stringToMD5("${this.originPath}${this.filterName}${this.width}${this.height}${this.filterPercent}${this.audioPath}${this.audioVolume}${this.videoVolume}$stickerPngPath")
        }

        /**
         * A null field is written under its key as null, and fromMap reads it back as null for the
         * four nullable strings.
         */
        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            hashMap["width"] = width
            hashMap["height"] = height
            hashMap["filterName"] = filterName
            hashMap["originPath"] = originPath
            hashMap["stickerPngPath"] = stickerPngPath
            hashMap["filterPercent"] = filterPercent
            hashMap["audioPath"] = audioPath
            hashMap["audioVolume"] = audioVolume
            hashMap["videoVolume"] = videoVolume
            hashMap["textureId"] = textureId
            return hashMap
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): ExportMessage {
                val exportMessage = ExportMessage()
                // width and height must be Int, as in AssetMessage.
                exportMessage.width = (map["width"]) as Int
                exportMessage.height = (map["height"]) as Int
                // The three path and name strings may be missing or null. filterPercent, unlike
                // them, must be a Double or a Float, or the cast throws.
                exportMessage.filterName = (map["filterName"]) as String?
                exportMessage.originPath = (map["originPath"]) as String?
                exportMessage.stickerPngPath = (map["stickerPngPath"]) as String?
                exportMessage.filterPercent = (if (map["filterPercent"] is Double) {
                    ((map["filterPercent"]) as Double).toFloat()
                } else {
                    (map["filterPercent"]) as Float
                })
                // audioPath may be missing or null. The two volumes after it follow the same
                // Double-or-Float rule as filterPercent.
                exportMessage.audioPath = (map["audioPath"]) as String?
                exportMessage.audioVolume = if (map["audioVolume"] is Double) {
                    ((map["audioVolume"]) as Double).toFloat()
                } else {
                    (map["audioVolume"]) as Float
                }
                exportMessage.videoVolume = if (map["videoVolume"] is Double) {
                    ((map["videoVolume"]) as Double).toFloat()
                } else {
                    (map["videoVolume"]) as Float
                }
                // The Int-or-Long rule applies as in the other messages.
                exportMessage.textureId = if (map["textureId"] is Int) {
                    ((map["textureId"]) as Int).toLong()
                } else {
                    (map["textureId"]) as Long
                }
                return exportMessage
            }
        }
    }

    /**
     * Carries an image path with its texture and a percent.
     */
    class ImagePathMessage {
        var path: String = ""
        var textureId: Long = 0
        var percent: Float = 0f
            private set
        fun setPercent(setterArg: String) {
            // The argument is not applied; percent keeps its current value.
            percent = percent
        }

        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            hashMap["path"] = path
            hashMap["textureId"] = textureId
            hashMap["percent"] = percent
            return hashMap
        }

        companion object {
            /**
             * Reads textureId before percent. The order does not change the result, since each
             * entry is read on its own.
             */
            fun fromMap(map: HashMap<*, *>): ImagePathMessage {
                val pathMessage = ImagePathMessage()
                pathMessage.path = (map["path"]) as String
                pathMessage.textureId = if (map["textureId"] is Int) {
                    ((map["textureId"]) as Int).toLong()
                } else {
                    (map["textureId"]) as Long
                }
                pathMessage.percent = if (map["percent"] is Double) {
                    (map["percent"] as Double).toFloat()
                } else {
                    (map["percent"] as Float)
                }
                return pathMessage
            }
        }
    }

    /**
     * Carries a filter strength for one texture without a filter key.
     */
    class ImageFilterChangePercentMessage {
        var percent: Float = 0f
            private set
        var textureId: Long = 0

        fun setPercent(setterArg: String) {
            // The argument is not applied; percent keeps its current value.
            percent = percent
        }

        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            hashMap["percent"] = percent
            hashMap["textureId"] = textureId
            return hashMap
        }

        companion object {
            /**
             * Each of the two entries is required, with the same widening and narrowing as the
             * other messages.
             */
            fun fromMap(map: HashMap<*, *>): ImageFilterChangePercentMessage {
                val filterChangePercentMessage = ImageFilterChangePercentMessage()
                filterChangePercentMessage.textureId = if (map["textureId"] is Int) {
                    ((map["textureId"]) as Int).toLong()
                } else {
                    (map["textureId"]) as Long
                }
                filterChangePercentMessage.percent = if (map["percent"] is Double) {
                    ((map["percent"]) as Double).toFloat()
                } else {
                    (map["percent"]) as Float
                }
                return filterChangePercentMessage
            }
        }
    }

    /**
     * Describes one image in a list: its path, an optional filter and sticker, and a strength that
     * defaults to 1.0f.
     */
    class ImageListMessage {
        var imagePath: String = ""
        var filterName: String? = null
            private set
        var stickerImagePath: String? = null
        var percent: Float = 1.0f
            private set
        /**
         * Accepts only a non-null String, so once set, filterName can only return to null through
         * fromMap.
         */
        fun setFilterName(setterArg: String) {
            filterName = setterArg
        }

        fun setPercent(setterArg: String) {
            // The argument is not applied; percent keeps its current value.
            percent = percent
        }

        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            hashMap["imagePath"] = imagePath
            // A null filter name or sticker path is written as "". fromMap reads "" back as "",
            // not as null, so a null turns into "" after one round trip.
            hashMap["filterName"] = filterName?:""
            hashMap["percent"] = percent
            hashMap["stickerImagePath"] = stickerImagePath?:""
            return hashMap
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): ImageListMessage {
                val imageListMessage = ImageListMessage()
                imageListMessage.imagePath = (map["imagePath"]) as String
                // filterName and stickerImagePath may be missing or null. percent falls back to 1f
                // when it is missing or null, and a Double is narrowed, so 0.5 becomes 0.5f.
                imageListMessage.filterName = (map["filterName"]) as String?
                imageListMessage.stickerImagePath = (map["stickerImagePath"]) as String?
                imageListMessage.percent = if (map["percent"] is Double) {
                    ((map["percent"]) as Double).toFloat()
                } else {
                    ((map["percent"]) as Float?) ?: 1f
                }
                return imageListMessage
            }
        }
    }

    /**
     * Marks a frame time for one texture.
     */
    class FrameMessage {
        var frameTime: Long = 0
        var textureId: Long = 0
        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            // Both values are written as Long, so fromMap takes its Long branch on a map from
            // toMap.
            hashMap["frameTime"] = frameTime
            hashMap["textureId"] = textureId
            return hashMap
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): FrameMessage {
                val frameMessage = FrameMessage()
                // frameTime arrives as Int or Long and is widened to Long, as textureId is.
                frameMessage.frameTime = if (map["frameTime"] is Int) {
                    (map["frameTime"] as Int).toLong()
                } else {
                    map["frameTime"] as Long
                }
                frameMessage.textureId = if (map["textureId"] is Int) {
                    ((map["textureId"]) as Int).toLong()
                } else {
                    (map["textureId"]) as Long
                }
                return frameMessage
            }
        }
    }

    /**
     * The three nullable fields can be set from outside only through the setters at the end, which
     * take non-null values, so null means the value was never given.
     */
    class AudioMessage {
        var path: String = ""
        var clipIndex:Int? = null
            private set
        var audioVolume:Float? = null
            private set
        var videoVolume:Float? = null
            private set
        var textureId: Long = 0
        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            hashMap["path"] = path
            // A null clipIndex is written as "". fromMap turns any non-Int value into null, so
            // that "" reads back as null.
            hashMap["clipIndex"] = clipIndex?:""
            // A null volume is written under its key. fromMap reads a present key holding null
            // back as null, as it does an absent key.
            hashMap["audioVolume"] = audioVolume
            hashMap["videoVolume"] = videoVolume
            hashMap["textureId"] = textureId
            return hashMap
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): AudioMessage {
                val audioMessage = AudioMessage()
                audioMessage.path = (map["path"]) as String
                // An absent key leaves clipIndex null. A present key holding anything but an Int
                // also gives null instead of throwing.
                if(map.containsKey("clipIndex")){
                    audioMessage.clipIndex = if (map["clipIndex"] is Int) {
                        (map["clipIndex"] as Int)
                    } else {
                    null
                }
                }
                // When the key exists, its value must be a Double, a Float or null. An Int
                // throws here.
                if(map.containsKey("audioVolume")){
                    audioMessage.audioVolume = if (map["audioVolume"] is Double) {
                        ((map["audioVolume"]) as Double).toFloat()
                    } else {
                        (map["audioVolume"]) as Float?
                    }
                }
                // Follows the same rule as audioVolume, so an Int value throws when the key is
                // present.
                if(map.containsKey("videoVolume")){
                    audioMessage.videoVolume = if (map["videoVolume"] is Double) {
                        ((map["videoVolume"]) as Double).toFloat()
                    } else {
                        (map["videoVolume"]) as Float?
                    }
                }
                // textureId is still required, even though the other optional entries are guarded
                // by containsKey.
                audioMessage.textureId = if (map["textureId"] is Int) {
                    ((map["textureId"]) as Int).toLong()
                } else {
                    (map["textureId"]) as Long
                }
                return audioMessage
            }
        }

        /**
         * This and the two setters below replace the private setters of the nullable fields, and
         * each takes a non-null value.
         */
        fun setAudioVolume(audioVolume: Float) {
                this.audioVolume = audioVolume
        }

        fun setClipIndex(clipIndex: Int) {
            this.clipIndex = clipIndex
        }

        fun setVideoVolume(videoVolume: Float) {
            this.videoVolume = videoVolume
        }
    }

    /**
     * Sets the audio volume for one texture. The default of 1f holds only for instances built
     * directly.
     */
    class AudioVolumeMessage {
        var textureId: Long = 0
        var volume: Float = 1f
        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            hashMap["volume"] = volume
            hashMap["textureId"] = textureId
            return hashMap
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): AudioVolumeMessage {
                val audioVolumeMessage = AudioVolumeMessage()
                // volume is required. It must be a Double, which is narrowed, or a Float.
                audioVolumeMessage.volume = if (map["volume"] is Double) {
                    ((map["volume"]) as Double).toFloat()
                } else {
                    (map["volume"]) as Float
                }
                audioVolumeMessage.textureId = if (map["textureId"] is Int) {
                    ((map["textureId"]) as Int).toLong()
                } else {
                    (map["textureId"]) as Long
                }
                return audioVolumeMessage
            }
        }
    }

    /**
     * Has the same shape and parsing rules as AudioVolumeMessage, but as a separate type for the
     * video track volume.
     */
    class VideoVolumeMessage {
        var textureId: Long = 0
        var volume: Float = 1f
        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            hashMap["volume"] = volume
            hashMap["textureId"] = textureId
            return hashMap
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): VideoVolumeMessage {
                val videoVolumeMessage = VideoVolumeMessage()
                // A missing or null volume throws. The default of 1f is not used here.
                videoVolumeMessage.volume = if (map["volume"] is Double) {
                    ((map["volume"]) as Double).toFloat()
                } else {
                    (map["volume"]) as Float
                }
                videoVolumeMessage.textureId = if (map["textureId"] is Int) {
                    ((map["textureId"]) as Int).toLong()
                } else {
                    (map["textureId"]) as Long
                }
                return videoVolumeMessage
            }
        }
    }

    /**
     * Describes one effect resource by its id, name, type, links, digest and description. All of
     * them are set through the constructor, and only name can change afterwards.
     */
    class VideoEffectMessage(
        val app_resource_id: Long,
        var name: String,
        val resource_type: Int,
        val thumbnail_url: String,
        val file_url: String,
        val file_md5: String,
        val description: String
    ) {
        /**
         * Writes app_resource_id as a Long and resource_type as an Int, the types that fromMap
         * expects for them.
         */
        fun toMap(): HashMap<*, *> {
            val hashMap = HashMap<String, Any?>()
            hashMap["app_resource_id"] = app_resource_id
            hashMap["name"] = name
            hashMap["resource_type"] = resource_type
            hashMap["thumbnail_url"] = thumbnail_url
            hashMap["file_url"] = file_url
            hashMap["file_md5"] = file_md5
            hashMap["description"] = description
            return hashMap
        }

        companion object {
            fun fromMap(map: HashMap<*, *>): VideoEffectMessage {
                // Every field is required. app_resource_id arrives as Int or Long and is widened
                // to Long, as textureId is. resource_type must be an Int.
                return VideoEffectMessage(
                    app_resource_id = if (map["app_resource_id"] is Int) {
                        (map["app_resource_id"] as Int).toLong()
                    } else {
                        map["app_resource_id"] as Long
                    },
                    name = map["name"] as String,
                    resource_type = map["resource_type"] as Int,
                    thumbnail_url = map["thumbnail_url"] as String,
                    file_url = map["file_url"] as String,
                    file_md5 = map["file_md5"] as String,
                    description = map["description"] as String,
                )
            }
        }
    }
}
