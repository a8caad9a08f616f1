package com.elroro.videoupload

import io.flutter.plugin.common.EventChannel

/**
 * An event sink that keeps events until Dart listens: whatever is sent before setDelegate (or
 * while the delegate is null) is queued and delivered in order once a delegate is set. Nothing is
 * accepted after endOfStream. Used by the video upload, player, editor and IM plugins.
 */
class QueuingEventSink : EventChannel.EventSink {
    private var delegate: EventChannel.EventSink? = null
    private val queue = ArrayList<Any?>()
    private var done = false

    fun setDelegate(delegate: EventChannel.EventSink?) {
        this.delegate = delegate
        flush()
    }

    override fun success(event: Any?) = enqueue(event)

    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) =
        enqueue(ErrorEvent(errorCode, errorMessage, errorDetails))

    override fun endOfStream() {
        enqueue(EndOfStream)
        done = true
    }

    private fun enqueue(event: Any?) {
        if (done) return
        queue.add(event)
        flush()
    }

    private fun flush() {
        val sink = delegate ?: return
        for (event in queue) {
            when (event) {
                is EndOfStream -> sink.endOfStream()
                is ErrorEvent -> sink.error(event.code, event.message, event.details)
                else -> sink.success(event)
            }
        }
        queue.clear()
    }

    private object EndOfStream

    private class ErrorEvent(val code: String?, val message: String?, val details: Any?)
}
