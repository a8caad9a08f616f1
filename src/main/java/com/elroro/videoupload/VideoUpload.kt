/*
 * Runs one media file upload on a background thread and streams its progress and outcome to
 * Flutter through an EventChannel. The constructor attaches the stream handler, reads any saved
 * resume tag, creates the upload session and builds the worker thread without starting it.
 * upload() starts that thread, while cancel() and dispose() stop the session. The worker posts
 * messages with a what code to a main-looper Handler, which turns each one into an event map sent
 * through eventSink. Only a successful finish deletes the saved resume tag.
 */
package com.elroro.videoupload

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.elroro.videoupload.network.SpeedCalculator
import com.elroro.videoupload.utils.MediaFileUtils
import com.sina.weibo.uploadkit.upload.UploadSession
import com.sina.weibo.uploadkit.upload.core.UploadPipeline

import io.flutter.plugin.common.EventChannel

import java.io.File

class VideoUpload(
    mediaFile: MediaFile,
    eventChannel: EventChannel,
    context: Context,
    waterMask: String,
    host: String
) {
    private var thread: Thread? = null
    private var context: Context
    private var eventChannel: EventChannel
    private lateinit var uploader: UploadSession
    /**
     * Events are sent here; setStream points it at the current listener's sink, or at null when
     * the listener goes away.
     */
    private val eventSink: QueuingEventSink = QueuingEventSink()
    /**
     * Bound to the main looper, so every eventSink call runs on the main thread, whichever thread
     * posted the message.
     */
    private val myHandler = object: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: android.os.Message) {
            super.handleMessage(msg)
            when (msg.what) {
                onSpeedUpdate -> {
                    // Progress arrives already truncated to Int, e.g. 37.8 is sent as 37.
                    val percent = msg.obj as Int
                    val events = HashMap<String, Any>()
                    events["event"] = "onProcessing"
                    events["percent"] = percent
                    eventSink.success(events)
                }
                // canceled
                Canceled -> {
                    val events = HashMap<String, Any>()
                    events["event"] = "onCanceled"
                    events["log"] = uploader?.uploadLog().toString()
                    eventSink.success(events)
                }
                // success
                Done -> {
                    val bundle = msg.data
                    val id = bundle.getString("id") as String
                    val fid = bundle.getString("fid") as String
                    val events = HashMap<String, Any>()
                    events["event"] = "onFinished"
                    events["fid"] = fid
                    events["log"] = uploader?.uploadLog().toString()
                    eventSink.success(events)
                    // Removed only after success, so a later upload of this id starts with no
                    // saved tag.
                    ResumeTags.delete(id)
                }
                // Error
                Error -> {
                    val events = HashMap<String, Any>()
                    events["event"] = "onFailed"
                    events["log"] = uploader?.uploadLog().toString()
                    eventSink.success(events)
                }
            }
        }
    }

    private fun setStream(channel: EventChannel) {
        val streamHandler = object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, sink: EventChannel.EventSink) {
                eventSink.setDelegate(sink)
            }

            override fun onCancel(arguments: Any?) {
                eventSink.setDelegate(null)
            }
        }
        channel.setStreamHandler(streamHandler)
    }

    private fun upload(mediaFile: MediaFile, waterMask: String, host: String) {
        val file = File(mediaFile.filePath)
        // Passes the tag saved by an earlier run of this id, then stores the new param's tag
        // before the upload begins, so an interrupted run leaves a tag behind.
        val param = MediaFileUtils.createParam(context, mediaFile, ResumeTags.read(mediaFile.id), waterMask, host)
        ResumeTags.save(mediaFile.id, param.resumeTag())
        uploader = WBUploadkit.newSession(param)
        val speedCalculator = SpeedCalculator(file.length())
        // Keeps the blocking execute call off the main thread.
        thread = Thread {
            speedCalculator.start()
            try {
                val resp = uploader?.execute { _, progress ->
                    speedCalculator.setProgress(progress)
                    val message = android.os.Message()
                    message.what = onSpeedUpdate
                    message.obj = progress.toInt()
                    myHandler.sendMessage(message)
                }
                // A run that returns is checked for cancellation first, so a canceled session
                // reports onCanceled instead of onFinished.
                if (uploader!!.isCanceled) {
                    speedCalculator.stop()
                    myHandler.sendEmptyMessage(Canceled)
                    return@Thread
                }
                // Progress is set to 100 before the calculator stops on success.
                speedCalculator.setProgress(100f)
                speedCalculator.stop()
                val message = android.os.Message()
                message.what = Done
                val bundle = Bundle()
                bundle.putString("id", mediaFile.id)
                bundle.putString("fid", resp?.mediaId())
                message.data = bundle
                myHandler.sendMessage(message)
            } catch (e: UploadPipeline.PipelineException) {
                myHandler.sendEmptyMessage(Error)
                speedCalculator.stop()
            } catch (e: InterruptedException) {
                myHandler.sendEmptyMessage(Error)
                speedCalculator.stop()
            } catch (e: Exception) {
                myHandler.sendEmptyMessage(Error)
                speedCalculator.stop()
            }
        }
    }

    /**
     * Cancels the session, interrupts the worker and detaches the stream handler; after this,
     * upload() does nothing because thread is null.
     */
    fun dispose() {
        uploader.cancel("dispose")
        thread?.interrupt()
        thread = null
        eventChannel.setStreamHandler(null)
    }

    fun cancel() {
        // Skips a second cancel of a session that is already canceled.
        if (!uploader.isCanceled) {
            uploader.cancel("user cancel")
        }
    }

    /**
     * Thread.start may run only once, so a second call before dispose throws
     * IllegalThreadStateException.
     */
    fun upload() {
        thread?.start()
    }

    /**
     * Placed after the property initializers, so eventSink and myHandler exist before upload
     * captures them.
     */
    init {
        this.context = context
        this.eventChannel = eventChannel
        setStream(eventChannel)
        upload(mediaFile, waterMask, host)
    }

    companion object {
        private const val onSpeedUpdate = 0
        private const val Canceled = 1
        private const val Done = 2
        private const val Error = 4
    }
}
