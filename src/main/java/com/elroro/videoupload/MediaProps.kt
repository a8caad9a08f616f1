/*
 * Collects upload metadata for a video in a mutable Builder and turns it into JSON text. Setters
 * store raw values and return the builder for chaining. build passes the builder to MediaProps,
 * whose constructor calls toJson once and keeps both the text and the builder. Fields that hold
 * nested JSON are stored as text and parsed only inside toJson. Malformed text therefore shows up
 * at that point, as an omitted key rather than an error.
 */
package com.elroro.videoupload

import android.text.TextUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

 class MediaProps {

    private lateinit var builder: Builder
    /**
     * Stays null for the no-argument constructor and also when toJson fails.
     */
    private var json: String? = null

    /**
     * Leaves the lateinit builder unset, so get returns null and builder() throws for instances
     * made here.
     */
    constructor()

    constructor(builder: Builder) {
        this.json = builder.toJson()
        this.builder = builder
    }

    fun get(): String? {
        return json
    }

    /**
     * Returns the same Builder instance, so later setter calls show up here but not in the JSON
     * text that get returns.
     */
    fun builder(): Builder {
        return builder
    }

    class Builder {
        companion object {
             /**
              * toJson writes the watermark key only when printMark equals this value. Any other
              * value, including PRINT_MARK_INVALID, leaves it out.
              */
             const val PRINT_MARK_VALID = 1      // 有
             const val PRINT_MARK_INVALID = 0     // 无

            // 检查字符串是否为JSONArray类型，若为null或不合法则返回null，若合法则返回JSONArray对象
            private fun toJSONArray(jsonArrayStr: String?): JSONArray? {
                // A parse failure is printed and also yields null. Callers pass that null to
                // JSONObject.put, which removes the key instead of writing null.
                if (!TextUtils.isEmpty(jsonArrayStr)) {
                    return try {
                        JSONArray(jsonArrayStr)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        null
                    }

                }
                return null
            }

            // 判断字符串是否为JSONObject类型对象的字符串，若为null或不合法则返回null，若合法则返回JSONObject对象
            private fun toJSONObject(jsonObjectStr: String?): JSONObject? {
                // Array text such as "[1]" fails to parse here, so a field expected to hold an
                // object but holding an array is dropped.
                if (!TextUtils.isEmpty(jsonObjectStr)) {
                    return try {
                        JSONObject(jsonObjectStr)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        null
                    }

                }
                return null
            }
        }

        // 操作：
        private var action: String? = null    // String 非必填
        /**
         * Written unchanged as "ori". Like every Int field here it defaults to 0, so an unset
         * value still appears in the JSON as 0.
         */
        private var ori: Int = 0
        private var pri: Int = 0
        /**
         * Written under the key "createtype", with no underscore, unlike "business_type".
         */
        private var createType: String? = null
        // String 任务所属的业务类型
        private var businessType: String? = null
        // String 原始视频文件的md5值
        private var rowMd5: String? = null
        // Int 是否打水印
        private var printMark: Int = 0
        /**
         * Written as "video_type"; a null value omits the key.
         */
        private var videoType: String? = null
        // 视频宽度
        private var width: Int = 0
        // height 视频高度
        private var height: Int = 0
        // duration 视屏的时长
        private var duration: Float = 0.toFloat()
        // screenshot 视频是否包含截屏
        private var screenshot: Int = 0
        // effect_id String 视频封面特效id
        private var effectId: String? = null
        /**
         * Written as "auth_state", but only when action is null.
         */
        private var authState: Int = 0
        /**
         * Must hold JSON array text such as "[1,2]". It is parsed by toJSONArray and written as
         * "playlist_ids" only when action is null.
         */
        private var playlistIds: String? = null               // String list
        /**
         * Expected to be JSON object text, parsed into a nested "origin" object; text that fails
         * to parse drops the key.
         */
        private var origin: String? = null          // 视频源文件信息
        /**
         * Written as "trans_version".
         */
        private var transVersion: Int = 0
        // Watermark 水印信息
        private var waterMark: String? = null
        /**
         * JSON object text, nested under "dm_video_props".
         */
        private var dmVideoProps: String? = null
        // 回显信息
        private var editInfo: String? = null
        /**
         * JSON object text, nested under "live_details".
         */
        private var liveDetails: String? = null
        // 在编辑视频的时候添加一串文字
        private var whale_drawtext: String? = null
        // 添加贡献参数
        private var contribution: String? = null
        // 全景图
        private var panoramaImage: String? = null
        // 3d模型
        private var post3dObject: String? = null
        fun getAction(): String? {
            return action
        }

        fun getOri(): Int {
            return ori
        }

        fun getPri(): Int {
            return pri
        }

        fun getCreateType(): String? {
            return createType
        }

        fun getBusinessType(): String? {
            return businessType
        }

        fun getRowMd5(): String? {
            return rowMd5
        }

        fun getPrintMark(): Int {
            return printMark
        }

        fun getVideoType(): String? {
            return videoType
        }

        fun getWidth(): Int {
            return width
        }

        fun getHeight(): Int {
            return height
        }

        fun getDuration(): Float {
            return duration
        }

        fun getScreenshot(): Int {
            return screenshot
        }

        fun getEffectId(): String? {
            return effectId
        }

        fun getAuthState(): Int {
            return authState
        }

        fun getOrigin(): String? {
            return origin
        }

        fun getTransVersion(): Int {
            return transVersion
        }

        fun getWaterMark(): String? {
            return waterMark
        }

        /**
         * Like every setter here, this does no validation; values are checked only when toJson
         * runs at build time.
         */
        fun setAction(action: String?) : Builder {
            this.action = action
            return this
        }

        fun setOri(ori: Int) : Builder {
            this.ori = ori
            return this
        }

        fun setPri(pri: Int) : Builder {
            this.pri = pri
            return this
        }

        fun setCreateType(createType: String?) : Builder {
            this.createType = createType
            return this
        }

        fun setBusinessType(businessType: String?) : Builder {
            this.businessType = businessType
            return this
        }

        fun setRowMd5(rowMd5: String?) : Builder {
            this.rowMd5 = rowMd5
            return this
        }

        fun setPrintMark(printMark: Int) : Builder {
            this.printMark = printMark
            return this
        }

        fun setVideoType(videoType: String?) : Builder {
            this.videoType = videoType
            return this
        }

        fun setWidth(width: Int) : Builder {
            this.width = width
            return this
        }

        fun setHeight(height: Int) : Builder {
            this.height = height
            return this
        }

        fun setDuration(duration: Float) : Builder {
            this.duration = duration
            return this
        }

        fun setScreenshot(screenshot: Int) : Builder {
            this.screenshot = screenshot
            return this
        }

        fun setEffectId(effectId: String?) : Builder {
            this.effectId = effectId
            return this
        }

        fun setAuthState(authState: Int) : Builder {
            this.authState = authState
            return this
        }

        fun setOrigin(origin: String?) : Builder {
            this.origin = origin
            return this
        }

        fun setTransVersion(transVersion: Int) : Builder {
            this.transVersion = transVersion
            return this
        }

        fun setWaterMark(waterMark: String?) : Builder {
            this.waterMark = waterMark
            return this
        }

        fun getDmVideoProps(): String? {
            return dmVideoProps
        }

        fun setDmVideoProps(dmVideoProps: String?) : Builder{
            this.dmVideoProps = dmVideoProps
            return this
        }

        fun getLiveDetails(): String? {
            return liveDetails
        }

        /***
         * 设置更新回显的数据
         * @param liveDetails
         * @return
         */
        fun setLiveDetails(liveDetails: String?) : Builder {
            this.liveDetails = liveDetails
            return this
        }

        fun getEditInfo(): String? {
            return editInfo
        }

        fun setEditInfo(editInfo: String?) : Builder {
            this.editInfo = editInfo
            return this
        }


        /**
         * Stores the value in whale_drawtext, which toJson places inside trans_config rather than
         * at the top level.
         */
        fun setDrawText(whaleDrawText: String?) : Builder {
            this.whale_drawtext = whaleDrawText
            return this
        }

        fun getWhale_drawtext(): String? {
            return whale_drawtext
        }

        /***
         * 设置投稿贡献
         * @param contribution
         * @return
         */
        fun setContribution(contribution: String?) : Builder {
            this.contribution = contribution
            return this
        }

        fun getContribution(): String? {
            return contribution
        }

        /***
         * 设置全景图
         * @param panoramaImage
         * @return
         */
        fun setPanoramaImage(panoramaImage: String?) : Builder {
            this.panoramaImage = panoramaImage
            return this
        }

        fun getPanoramaImage(): String? {
            return panoramaImage
        }

        /***
         * 设置3D模型
         * @param post3dObject
         * @return
         */
        fun setPost3dObject(post3dObject: String?) : Builder {
            this.post3dObject = post3dObject
            return this
        }

        fun getPost3dObject(): String? {
            return post3dObject
        }

        /***
         * 设置播单
         * @param playlistIds
         * @return
         */
        fun setPlaylistIds(playlistIds: String?) : Builder {
            this.playlistIds = playlistIds
            return this
        }

        fun getPlaylistIds(): String? {
            return playlistIds
        }

        /**
         * The MediaProps constructor runs toJson at once, so parse failures in nested fields are
         * printed at build time.
         */
        fun build(): MediaProps {
            return MediaProps(this)
        }

        /***
         * 将Builder的信息转换为Json格式的String
         *
         * @return Json格式的String，出错时返回null
         */
        internal fun toJson(): String? {
            val json = JSONObject()
            try {
                // A null String value removes the key in org.json, so an unset action is left out
                // of the output rather than written as null.
                json.put("action", action)
                json.put("ori", ori);
                json.put("pri", pri)
                json.put("createtype", createType)
                json.put("business_type", businessType)
                json.put("raw_md5", rowMd5)
                json.put("print_mark", printMark)
                json.put("video_type", videoType)
                json.put("width", width)
                json.put("height", height)
                // The Float is widened to Double, so 1.1f is written as 1.100000023841858. put
                // rejects NaN and infinite doubles with JSONException, which makes toJson return
                // null.
                json.put("duration", duration.toDouble())
                json.put("screenshot", screenshot)
                json.put("effect_id", effectId)
                json.put("trans_version", transVersion)
                json.put("origin", toJSONObject(origin))
                json.put("live_details", toJSONObject(liveDetails))
                json.put("edit_info", toJSONObject(editInfo))
                json.put("dm_video_props", toJSONObject(dmVideoProps))
                json.put("post_3d_object", toJSONObject(post3dObject))
                json.put("panorama_image", toJSONObject(panoramaImage))
                // Example: with action "edit", auth_state, playlist_ids and contribution are all
                // left out even if they were set.
                if (action == null) {
                    // 仅在action为空时写入以下字段
                    json.put("auth_state", authState)
                    json.put("playlist_ids", toJSONArray(playlistIds))
                    json.put("contribution", toJSONObject(contribution))
                }
                if (printMark == PRINT_MARK_VALID) {
                    json.put("watermark", toJSONObject(waterMark))
                }
                // trans_config is always present; with whale_drawtext null the nested object is
                // empty, giving "trans_config":{}.
                json.put("trans_config", JSONObject().put("whale_drawtext", whale_drawtext))
                return json.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
        }

    }
}
