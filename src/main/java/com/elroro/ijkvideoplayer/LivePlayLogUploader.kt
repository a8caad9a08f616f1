/*
 * Forwards each log record from the player logging library to a LogCallBack as text, tagging
 * play-stop records as live_stop and all others as live_info.
 */
package com.elroro.ijkvideoplayer

import com.sina.weibo.player.logger2.upload.LogRecord
import com.sina.weibo.player.logger2.upload.LogWriter

internal class LivePlayLogUploader(private val logCallBack: LogCallBack) : LogWriter {
    override fun write(logRecord: LogRecord) {
        if ("EVENT_PLAY_STOP" == logRecord.getString("st_event_name")) {
            logCallBack.logWriter("live_stop", logRecord.all.toString())
        } else {
            logCallBack.logWriter("live_info", logRecord.all.toString())
        }
    }
}
