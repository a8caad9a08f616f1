/*
 * A single-method callback that carries an event type and its log text.
 */
package com.elroro.ijkvideoplayer

/**
 * 写入日志接口
 */
fun interface LogCallBack {
    fun logWriter(eventType:String,log:String)
}
