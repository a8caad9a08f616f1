/*
 * Supplies fixed override values for selected player configuration fields, matched by category and
 * sometimes also by label; every other field gets null.
 */
package com.elroro.ijkvideoplayer

import app.core.fields.DataField
import app.core.fields.ValueProvider

/**
 * 投递参数
 *
 */
internal object FlutterPlayOptions : ValueProvider {
    /**
     * 按配置项返回覆盖值，无覆盖时返回 null
     */
    override fun getValue(info: DataField): Any? {
        return when {
            info.label == "IjkNative" && "video_enable_mediacodec_opengl_render" == info.category -> {
                0
            }
            "video_player_http_dns_enabled" == info.category -> {
                false
            }
            info.label == "PlayerSDK" && "player_cronet_enabled" == info.category -> {
                true
            }
            info.category == "p_video_sei_monitor_every_frame_enable" -> {
                1
            }
            else -> null
        }
    }

    /**
     * 投递来源
     */
    override fun getSource(info: DataField): String {
        // The source does not depend on info; every field gets the same string.
        return ""
    }


}
