/*
 * Wraps one SDK video editor for a Flutter texture. The constructor builds the editor, gives it
 * the texture's SurfaceTexture, loads the asset's video as its only clip and reports "initialized"
 * with the duration. Later channel calls change the editor's timeline, control playback, grab
 * frames into PNG files and export. Asynchronous results reach Dart as maps with an "event" key
 * sent through eventSink. Every method except releaseFrameRetriever reads videoEditor, so the
 * constructor must have succeeded before any of them is called. The two export keys carry state
 * from one export to the next.
 */
package com.elroro.videoeditor

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.text.TextUtils

import com.elroro.videoeditor.util.AssetUtils
import com.elroro.videoupload.QueuingEventSink
import com.sina.weibo.avkit.editor.VideoEditFrameRetriever
import com.sina.weibo.avkit.editor.VideoEditPlayer
import com.sina.weibo.avkit.editor.VideoEditSdk
import com.sina.weibo.avkit.editor.VideoExport
import com.sina.weibo.avkit.editor.WBEditException

import io.flutter.Log
import io.flutter.plugin.common.EventChannel
import io.flutter.view.TextureRegistry

import java.io.File
import java.io.FileOutputStream
import java.util.HashMap

/**
 * The asset message supplies the clip path and the width and height used for both the texture
 * buffer and the editor.
 */
class VideoEditor(
    context: Context,
    textureEntry: TextureRegistry.SurfaceTextureEntry,
    assetMessage: Messages.AssetMessage,
    eventChannel: EventChannel
) {
    /**
     * Every event and error from the listeners, the export callback and the frame retriever goes
     * through this sink; setStream attaches and detaches the Flutter-side sink behind it.
     */
    private val eventSink: QueuingEventSink = QueuingEventSink()
    private val TAG = "VideoEditor"
    /**
     * Used only to find the asset cache and external directories through AssetUtils.
     */
    private lateinit var context: Context
    private lateinit var videoEditor: com.sina.weibo.avkit.editor.VideoEditor
    /**
     * Created on the first videoFrameRetriever call and reused until releaseFrameRetriever clears
     * it.
     */
    private var videoEditFrameRetriever: VideoEditFrameRetriever? = null
    // The filter and sticker that the last export added, removed again by the next export
    private var exportFilterKey = ""
    private var exportStickerKey = ""

    /**
     * Turns player callbacks into events for Dart; it is attached in init after the clip is
     * appended.
     */
    private val videoEditorListener = object : VideoEditPlayer.PlaybackListener {
        // Restarting here makes playback loop until stopPlay is called.
        override fun onPlaybackComplete(player: VideoEditPlayer) {
            val hashMap = HashMap<String?, Any>();
            hashMap["event"] = "onPlayComplete"
            eventSink.success(hashMap)
            // Loop playback
            videoEditor.player().startPlayback()
        }

        // Errors, state changes and stops send no event to Dart.
        override fun onPlaybackError(
            player: VideoEditPlayer,
            errorCode: Int,
            errorMsg: String?
        ) {

        }

        // Position is forwarded unchanged under "playPosition".
        override fun onPlaybackPosition(player: VideoEditPlayer, position: Long) {
            val hashMap = HashMap<String?, Any>();
            hashMap["event"] = "playProgress"
            hashMap["playPosition"] = position
            eventSink.success(hashMap)
        }

        override fun onPlaybackStateChanged(player: VideoEditPlayer, isPlaying: Boolean) {

        }

        override fun onPlaybackStopped(player: VideoEditPlayer) {

        }

        // Dart receives "onPlayStart" once the first frame is drawn, not when startPlay is called.
        override fun onVideoFirstFrameRendered(player: VideoEditPlayer) {
            val hashMap = HashMap<String?, Any>();
            hashMap["event"] = "onPlayStart"
            eventSink.success(hashMap)
        }
    }

    private val exportCallBack = object : VideoExport.Callback {
        override fun onExportCanceled() {
            Log.e(TAG, "导出取消")
        }

        // path.toString() turns a null path into the text "null", so the map never holds a null
        // value.
        override fun onExportComplete(path: String?) {
            val hashMap = HashMap<String?, Any>()
            hashMap["event"] = "exportVideoComplete"
            hashMap["path"] = path.toString()
            eventSink.success(hashMap)
            Log.e(TAG, "导出完成--$path")
        }

        // The exception text is sent as both the message and the details of the error.
        override fun onExportError(exception: WBEditException?) {
            Log.e(TAG, "导出错误")
            eventSink.error("errorCode",exception.toString(),exception.toString())
        }

        // Each progress update becomes an "exportProgress" event and a log line.
        override fun onExportProgress(progress: Float) {
            val hashMap = HashMap<String?, Any>()
            hashMap["event"] = "exportProgress"
            hashMap["progress"] = progress
            eventSink.success(hashMap)
            Log.e(TAG, "导出中---" + progress)
        }

    }

    /**
     * The stream handler is installed first so that the "initialized" event or the error below
     * goes through the same sink.
     */
    init {
        setStream(eventChannel)
        this.context = context
        val surfaceTexture = textureEntry.surfaceTexture()
        // The texture buffer is sized to the asset dimensions, matching the size the editor is
        // created with.
        surfaceTexture.setDefaultBufferSize(assetMessage.width,assetMessage.height)
        // On a WBEditException this logs and sends an error. videoEditor stays unassigned, no "initialized"
        // event is sent, and any later method that touches videoEditor throws
        // UninitializedPropertyAccessException.
        try {
            videoEditor = VideoEditSdk.videoEditorFactory()
                .create(assetMessage.width, assetMessage.height)
            Log.d(TAG, "创建视频编辑：path = ${assetMessage.path}," +
                    "width = ${assetMessage.width}, height = ${assetMessage.height}")
            videoEditor.player().setSurfaceTexture(surfaceTexture)
            val appendVideoClip = videoEditor.appendVideoClip(assetMessage.path)
            videoEditor.setVideoClipImageMotionMode(appendVideoClip,0)
            videoEditor.player().setPlaybackListener(videoEditorListener)
            val hashMap = hashMapOf<String, Any?>()
            hashMap.put("event", "initialized")
            // The duration is read after the clip is appended, so it is the length of that clip's
            // timeline.
            hashMap.put("duration", videoEditor.duration)
            eventSink.success(hashMap)
        } catch (ex: WBEditException) {
            ex.printStackTrace()
            Log.e(TAG,ex.toString())
            eventSink.error("errorCode", ex.toString(), ex.toString())
        }

    }

    /**
     * Only exportVideoEditor calls this. Each call adds another full-length custom effect and
     * returns its key.
     */
    private fun addSticker(stickerPath: String): String {
        // The effect is loaded from the customfx/stickerFilter folder under the asset cache and
        // spans 0 to the editor's duration.
        val fxManager = videoEditor.fxManager()
        val cacheAssets = AssetUtils.cacheAssets(context)
        val path = cacheAssets?.absolutePath
        val customVideoFxPath = File(path, "customfx/stickerFilter")
        if (!customVideoFxPath.exists()) {
            customVideoFxPath.mkdir()
        }
        // The key returned here is what removeVideoFilter later takes to remove the sticker.
        val timelineCustomVideoFx = videoEditor.fxManager()
            .addTimelineCustomVideoFx(0L, videoEditor.duration, customVideoFxPath.absolutePath)
        fxManager.setTimelineVideoFxStringValue(
            timelineCustomVideoFx,
            "stickerPath",
            stickerPath
        )
        fxManager.setTimelineVideoFxFloatValue(
            timelineCustomVideoFx,
            "stickerVertex0",
            0.0f
        )
        fxManager.setTimelineVideoFxFloatValue(
            timelineCustomVideoFx,
            "stickerVertex1",
            0.0f
        )
        fxManager.setTimelineVideoFxFloatValue(
            timelineCustomVideoFx,
            "stickerVertex2",
            1.0f
        )
        fxManager.setTimelineVideoFxFloatValue(
            timelineCustomVideoFx,
            "stickerVertex3",
            1.0f
        )
        return timelineCustomVideoFx
    }

    /**
     * onListen hands Dart's sink to eventSink and onCancel sets it to null.
     */
    private fun setStream(channel: EventChannel) {
        channel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onCancel(arguments: Any?) {
                eventSink.setDelegate(null)
            }

            override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
                eventSink.setDelegate(sink)
            }
        })

    }

    /**
     * All existing audio clips are removed first, even when audioPath does not exist, in which
     * case the result is -1 and the video has no added audio.
     */
    fun addAudio(audioPath: String): Int {
        removeAllAudios()
        val file = File(audioPath)
        if (file.exists()) {
            val mediaPlayer = MediaPlayer()
            val audioDuration: Int
            try {
                mediaPlayer.setDataSource(audioPath)
                mediaPlayer.prepare()
                audioDuration = mediaPlayer.duration
            } finally {
                mediaPlayer.release()
            }
            // The player duration divided by 1000 is compared with the MediaPlayer duration, which
            // is in milliseconds.
            val videoDuration = videoEditor.player().duration / 1000
            if (audioDuration < videoDuration) {
                // Repeat the audio clip until it covers the whole video
                val cout = videoDuration / audioDuration.toLong() + 1
                // The range 0..cout is inclusive. For videoDuration 10000 and audioDuration 3000,
                // cout = 10000/3000 + 1 = 4, so five clips are appended.
                for (i in 0..cout) {
                    videoEditor.appendAudioClip(audioPath)
                }
                // When the audio is looped the caller gets -1, the same value as for a missing
                // file, rather than a clip index.
                return -1
            } else {
                return videoEditor.appendAudioClip(audioPath)
            }
        }
        return -1
    }

    /**
     * Returns "" when either resource folder is missing; exportVideoEditor stores that value and
     * removeVideoFilter skips it.
     */
    fun addVideoFilter(path: String, intensity: Float): String {
        val timelineCustomVideoFx: String
        val cacheAssets = AssetUtils.cacheAssets(context)
        val customVideoFxPath = File(cacheAssets?.absolutePath, "customfx/splitScreen")
        val file = File(AssetUtils.cacheAssets(context)?.absolutePath, "filter_resource")
        if (!customVideoFxPath.exists() || !file.exists()) {
            return ""
        }
        // For path "abc" the filter folder is <cache>/filter_resource/abc, and the value passed to
        // the effect ends with "/".
        val newPath = File(file.absolutePath, path)
        val fxManager = videoEditor.fxManager()
        timelineCustomVideoFx = fxManager.addTimelineCustomVideoFx(
            0L,
            videoEditor.duration,
            customVideoFxPath.absolutePath
        )
        // The filter is applied through the split-screen effect, with position set to 1.0 and only
        // the left-side parameters set.
        videoEditor.fxManager().setTimelineVideoFxFloatValue(
            timelineCustomVideoFx, "position",
            1.0f
        )
        videoEditor.fxManager().setTimelineVideoFxStringValue(
            timelineCustomVideoFx, "leftFilterPath",
            newPath.absolutePath + "/"
        )
        videoEditor.fxManager().setTimelineVideoFxFloatValue(
            timelineCustomVideoFx, "leftIntensity",
            intensity
        )
        return timelineCustomVideoFx
    }

    /**
     * The key must come from addVideoFilter, since only that effect has a "leftIntensity"
     * parameter.
     */
    fun changeVideoFilterPercent(filterKey: String, intensity: Float) {
        videoEditor.fxManager()
            .setTimelineVideoFxFloatValue(filterKey, "leftIntensity", intensity)
    }

    /**
     * Calling this again does nothing because of the isReleased check. The frame retriever is
     * cancelled before the editor it came from is released.
     */
    fun disposeVideoEditor() {
        if (!videoEditor.isReleased) {
            releaseFrameRetriever()
            videoEditor.release()
        }
    }

    /**
     * Filter, audio and sticker are added to the live timeline and stay there after export. A
     * second export replaces the filter and sticker of the first, and audio is replaced too. Both
     * volumes are always applied.
     */
    fun exportVideoEditor(
        outPath: String,
        width: Int,
        height: Int,
        filterPath: String?,
        filterIntensity: Float,
        audioPath: String?,
        audioVolume: Float,
        videoVolume: Float,
        stickerPath: String?
    ) {
        // The previous export's filter is removed before any new one is added, so at most one
        // export filter is on the timeline.
        removeVideoFilter(exportFilterKey)
        exportFilterKey = ""
        if (!filterPath.isNullOrBlank()) {
            exportFilterKey = addVideoFilter(
                filterPath,
                filterIntensity
            )
        }
        // A blank audioPath leaves the current audio clips in place, since only addAudio removes
        // them.
        if (!audioPath.isNullOrBlank()) {
            addAudio(audioPath)
        }
        setAudioVolume(audioVolume)
        setVideoVolume(videoVolume)
        // The sticker key is also an fx key, so the same remove call clears it.
        removeVideoFilter(exportStickerKey)
        exportStickerKey = ""
        if (!stickerPath.isNullOrBlank()) {
            exportStickerKey = addSticker(stickerPath)
        }
        val newExport = videoEditor.newExport()
        // The export covers the whole timeline from 0 to the editor's duration at the requested
        // width and height, and it reports through exportCallBack.
        val templateBuilder = ExportTemplate.DEFAULT_TEMPLATE_720.newTemplateBuilder(width,height)
            .outputPath(outPath)
        newExport.export(
            templateBuilder.timeRange(
                0L,
                videoEditor.duration
            ).build(), exportCallBack
        )

    }

    /**
     * After this call the next videoFrameRetriever call builds a new retriever with a new
     * callback.
     */
    fun releaseFrameRetriever() {
        if (videoEditFrameRetriever != null) {
            videoEditFrameRetriever?.cancel()
            videoEditFrameRetriever = null
        }
    }

    fun removeAllAudios():Boolean {
       return videoEditor.removeAllAudioClips()
    }

    /**
     * An empty key, such as one from a failed addVideoFilter, is ignored.
     */
    fun removeVideoFilter(filterKey: String) {
        if (!TextUtils.isEmpty(filterKey)) {
            videoEditor.fxManager().removeTimelineVideoFx(filterKey)
        }
    }

    /**
     * The same gain is passed for both arguments.
     */
    fun setAudioVolume(volume: Float) {
        videoEditor.setAudioTrackVolumeGain(volume, volume)
    }

    fun setVideoVolume(volume: Float) {
        videoEditor.setVideoTrackVolumeGain(volume, volume)
    }

    fun startPlay() {
        videoEditor.player().startPlayback()
    }

    fun stopPlay() {
        videoEditor.player().stopPlayback()
    }

    /**
     * The callback is set only when the retriever is created, so it keeps the activity from that
     * first call until releaseFrameRetriever is called.
     */
    fun videoFrameRetriever(activity: Activity, time: Long) {
        if (videoEditFrameRetriever == null) {
            videoEditFrameRetriever = videoEditor.newFrameRetriever()
            videoEditFrameRetriever!!.setCallback { frameTime, bitmap: Bitmap ->
                val hashMap = HashMap<String?, Any>()
                // Save the frame to a file off the main thread, then report it on the UI thread
                Thread(Runnable {
                    var fos: FileOutputStream? = null
                    try {
                        val instance =
                            AssetUtils.externalFile(context)
                        // Files are named by the current time in milliseconds, so two frames saved
                        // in the same millisecond share a name.
                        val file =
                            File(instance, "${System.currentTimeMillis()}.png")
                        if (!file.exists()) {
                            file.createNewFile()
                        }
                        val file_path = file.path
                        fos = FileOutputStream(file_path)
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        fos.flush()
                        // If writing fails, only the event name and time are set and the map is
                        // sent without bitmapPath.
                        hashMap["event"] = "videoFrameRetriever"
                        hashMap["time"] = frameTime.toInt()
                        hashMap["bitmapPath"] = file_path
                    } catch (ex: Exception) {
                        Log.e("抽帧异常", ex.toString())
                        hashMap["event"] = "videoFrameRetriever"
                        hashMap["time"] = frameTime.toInt()
                    } finally {
                        // The bitmap is recycled after it is compressed, and the stream is closed
                        // even when writing fails.
                        bitmap.recycle()
                        fos?.close()
                    }
                    // The event is sent from the UI thread, while the file writing above runs on
                    // the new thread.
                    activity.runOnUiThread {
                        eventSink.success(hashMap)
                    }
                }).start()
            }
        }
        // Each call asks for one frame at the given time, and the callback delivers the result.
        videoEditFrameRetriever!!.retrieveFrameAtTime(time, 0)
    }
}
