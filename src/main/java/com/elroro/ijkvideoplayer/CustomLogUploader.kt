/*
 * Filters the player SDK's log records and passes two kinds to a LogCallBack. Action records with
 * code 799 have their ext buffer enriched with the media details registered under the record's
 * media_id before they are forwarded. Video records are forwarded as JSON text. Records of any
 * other type are dropped without a callback.
 */
package com.elroro.ijkvideoplayer

import com.sina.weibo.player.logger2.model.ActionExtBuffer
import com.sina.weibo.player.logger2.upload.LogRecord
import com.sina.weibo.player.logger2.upload.LogWriter

/**
 * 播放器SDK日志回调
 *
 */
internal class CustomLogUploader (private val logCallBack: LogCallBack) : LogWriter {
    override fun write(record: LogRecord) {
        if ("actionlog" == record.type && "799" == record.getString("act_code")) {
            // 添加额外信息
            val mediaId: String? = record.getString("media_id")
            val mediaInfoMap = PlayerSdkInitializer.mediaInfoMap
            // Media not registered in mediaInfoMap is still forwarded, just without the extra fields.
            if (mediaInfoMap.containsKey(mediaId)) {
                // The containsKey check just above is what makes this non-null assertion hold.
                val mediaInfoBean = mediaInfoMap[mediaId]!!
                val actionExtBuffer : ActionExtBuffer = record.get("ext", ActionExtBuffer::class.java)
                actionExtBuffer.put("mediaID", mediaInfoBean.mediaID)
                actionExtBuffer.put("uid", mediaInfoBean.uid)
                actionExtBuffer.put("mid", mediaInfoBean.mid)
                actionExtBuffer.put("uiCode", mediaInfoBean.uiCode)
                actionExtBuffer.put("luiCode", mediaInfoBean.luiCode)
                actionExtBuffer.put("video_type", mediaInfoBean.videoType)
                actionExtBuffer.put("bloggeruid", mediaInfoBean.bloggeruid)
            }

            // A 799 record is forwarded under the tag "log799" as the string form of its ext
            // buffer, not as the whole record.
            logCallBack.logWriter("log799", record.get("ext", ActionExtBuffer::class.java).toString())
        } else if ("video" == record.type) {
            val jsonObjectLog = record.toJson()
            logCallBack.logWriter("log_video_player", jsonObjectLog.toString())
        }
    }
}
