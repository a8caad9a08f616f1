/*
 * Builds VideoSource objects from JSON files in the app's assets. Each public function reads one
 * whole asset as UTF-8, parses it and passes its fields to toVideoSource. toVideoSource sets the
 * path and the cover, and stores a MediaInfo under "video_protocol".
 */
package com.elroro.ijkvideoplayer

import android.content.Context
import com.sina.weibo.player.model.MediaInfo
import com.sina.weibo.player.model.VideoSource
import java.io.BufferedReader
import java.io.InputStreamReader
import org.json.JSONObject

object VideoRepo {


    /**
     * 单个视频
     */
    fun singleVideo(context: Context): VideoSource {
        val json =
            BufferedReader(InputStreamReader(context.assets.open("singe_video.json"), Charsets.UTF_8)).use { it.readText() }
        // optString returns an empty string for a missing key, so absent fields arrive as ""
        // rather than null.
        val result = JSONObject(json)
        return toVideoSource(
            result.optString("object_id"),
            result.optString("url"),
            result.optString("cover"),
        )
    }

    private fun toVideoSource(
        object_id: String,
        url: String,
        cover: String?,
        media_id: String = "",
        protocols: String = "",
    ): VideoSource {
        return VideoSource.create(object_id).apply {
            path = url
            putBusinessInfo("video_cover", cover)
            putBusinessInfo("video_protocol", MediaInfo(media_id, protocols))
        }
    }

    /**
     * DASH 视频
     */
    fun dashVideo(context: Context): VideoSource {
        val json =
            BufferedReader(InputStreamReader(context.assets.open("dash_video.json"), Charsets.UTF_8)).use { it.readText() }
        val result = JSONObject(json)
        return toVideoSource(
            result.optString("object_id"),
            result.optString("url"),
            result.optString("cover"),
            result.optString("media_id"),
            result.optString("protocols")
        )
    }
}
