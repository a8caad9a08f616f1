/*
 * Wraps a native player that draws into the Surface of a Flutter texture and turns its playback
 * callbacks into maps sent over a Flutter event channel. The constructor installs the stream
 * handler first. It then builds the surface and the source, prepares the player asynchronously and
 * attaches the listeners. Each callback becomes a map whose "event" key names it, pushed through a
 * QueuingEventSink whose delegate is the Dart-side sink while Dart listens. Start and progress
 * callbacks set the keep-screen-on flag through WakelockController, and completion, pause and
 * dispose clear it. dispose is meant to be the final call and frees the player, the surface and
 * the channel handler.
 */
package com.elroro.ijkvideoplayer

import android.app.Activity
import android.util.Log
import android.view.Surface
import com.sina.weibo.player.core.LivePlaybackListenerAdapter
import com.sina.weibo.player.core.WBMediaPlayer
import com.sina.weibo.player.model.VideoSource
import com.sina.weibo.player.play.PlaybackDirector
import com.sina.weibo.player.view.VideoPlayerV2
import io.flutter.plugin.common.EventChannel
import io.flutter.view.TextureRegistry
import com.elroro.videoupload.QueuingEventSink

class VideoPlayer(
    private val activity: Activity,
    private val eventChannel: EventChannel, private val textureEntry: TextureRegistry.SurfaceTextureEntry, object_id: String, path: String?, cover: String?,
) {
    /**
     * Every event passes through this sink; setStream gives it the Flutter sink on onListen and
     * sets it to null on onCancel.
     */
    private val eventSink = QueuingEventSink()
    private var wbVideoPlayer: VideoPlayerV2? = null
    /**
     * Kept so dispose can release the Surface built from the texture entry.
     */
    private var videoSurface: Surface? = null

    /**
     * The Dart side tells these callbacks apart by the "event" string, so renaming one changes
     * what Dart receives.
     */
    private val playerListener = object : LivePlaybackListenerAdapter() {
        override fun onCompletion(player: WBMediaPlayer?) {
            super.onCompletion(player)
            val event = HashMap<String, Any>()
            event["event"] = "onCompletion"
            eventSink.success(event)
            // Completion and pause clear the screen flag that onStart and onProgressUpdate set.
            WakelockController.releaseScreenOn(activity)
        }

        override fun onBufferingUpdate(player: WBMediaPlayer?, percent: Int) {
            super.onBufferingUpdate(player, percent)
            val event = HashMap<String, Any>()
            event["event"] = "onBufferingUpdate"
            event["percent"] = percent
            eventSink.success(event)
        }

        override fun onCacheUpdate(player: WBMediaPlayer?, cacheType: Int, cacheSize: Int) {
            super.onCacheUpdate(player, cacheType, cacheSize)
            // Cache updates are only logged and never reach Flutter; cacheSize/1024 is integer
            // division, so 3000 logs as 2.
            Log.v("IjkvideoplayerPlugin", "缓存-onCacheUpdate 缓存类型:$cacheType,缓存大小(KB):${cacheSize/1024}")
        }

        override fun onError(player: WBMediaPlayer?, what: Int, extra: Int, message: String?) {
            super.onError(player, what, extra, message)
            // Errors use the sink's error path, with what as the code, the message as text and
            // extra as details; a null message is sent as the text "null".
            eventSink.error(what.toString(), message.toString(), extra)
        }

        override fun onFirstFrameStart(player: WBMediaPlayer?, what: Int, extra: Int) {
            super.onFirstFrameStart(player, what, extra)
            val event = HashMap<String, Any>()
            event["event"] = "onFirstFrameStart"
            eventSink.success(event)
        }

        override fun onInfo(player: WBMediaPlayer?, what: Int, extra: Int) {
            super.onInfo(player, what, extra)
            val event = HashMap<String, Any>()
            event["event"] = "onInfo"
            event["what"] = what
            event["extra"] = extra
            eventSink.success(event)
        }

        override fun onPause(player: WBMediaPlayer?) {
            super.onPause(player)
            val event = HashMap<String, Any>()
            event["event"] = "onPause"
            eventSink.success(event)
            WakelockController.releaseScreenOn(activity)
        }

        // Unlike the other overrides this does not call super, and it reads size and duration from
        // the player at the moment of preparing.
        override fun onPrepared(mp: WBMediaPlayer) {
            val event = HashMap<String, Any>()
            event["event"] = "onPrepared"
            event["width"] = mp.videoWidth
            event["height"] = mp.videoHeight
            event["duration"] = mp.duration
            eventSink.success(event)
        }

        override fun onProgressUpdate(
            player: WBMediaPlayer?, currentPosition: Int, duration: Int
        ) {
            super.onProgressUpdate(player, currentPosition, duration)
            val event = HashMap<String, Any>()
            event["event"] = "onProgressUpdate"
            event["currentPosition"] = currentPosition
            event["duration"] = duration
            eventSink.success(event)
            // Runs on every progress tick, but keepScreenOn only touches the window when its flag
            // is not already set.
            WakelockController.keepScreenOn(activity)
        }

        override fun onSeiData(player: WBMediaPlayer?, data: ByteArray?, type: Int) {
            super.onSeiData(player, data, type)
            val event = HashMap<String, Any>()
            event["event"] = "onSeiData"
            // The SEI payload is sent as text decoded as UTF-8.
            event["seiData"] = String(data!!)
            eventSink.success(event)
        }

        override fun onStart(player: WBMediaPlayer?) {
            super.onStart(player)
            val event = HashMap<String, Any>()
            event["event"] = "onStart"
            eventSink.success(event)
            WakelockController.keepScreenOn(activity)
        }

        override fun onVideoSizeChanged(
            mp: WBMediaPlayer?,
            width: Int,
            height: Int,
        ) {
            super.onVideoSizeChanged(mp, width, height)
            val event = HashMap<String, Any>()
            event["event"] = "onVideoSizeChanged"
            event["width"] = width
            event["height"] = height
            eventSink.success(event)
        }
    }

    private val eventListener = PlaybackDirector.EventListener { eventCode: Int ->
        // event 2 re-attaches the playback listener and is reported to Flutter as onLiveMute
        if (eventCode == 2) {
            // Removing before adding keeps the listener registered only once; other event codes
            // are ignored.
            wbVideoPlayer?.removePlaybackListener(playerListener)
            wbVideoPlayer?.addPlaybackListener(playerListener)
            val event = HashMap<String, Any>()
            event["event"] = "onLiveMute"
            eventSink.success(event)
        }
    }

    init {
        // The handler is set before prepareAsync so events have a sink to reach as soon as Dart
        // listens.
        setStream(eventChannel)
        val surface = Surface(textureEntry.surfaceTexture())
        videoSurface = surface

        wbVideoPlayer = VideoPlayerV2()
        Log.d("hyy", "initPlayer222: $wbVideoPlayer")

        // Gives each instance its own type, for example id "v1" at time 1234 gives "v11234".
        var videoType: String = object_id + System.currentTimeMillis()
        // Any path containing ".flv" counts as live, with case significant; a null path keeps the
        // per-instance type.
        if (path?.let { it.contains(".flv", false) } == true){
            videoType="wb-live"
        }

        // setup source
        val source = VideoSource.create(object_id).apply {
            setPath(path)
            playPositionKey = null
            setVideoType(videoType)
            putBusinessInfo("video_cover", cover)
        }
        // The source and the surface must both be set before prepareAsync, which leads to
        // onPrepared.
        wbVideoPlayer!!.reset()
        wbVideoPlayer!!.dataSource = source
        wbVideoPlayer!!.setSurface(surface)
        wbVideoPlayer!!.prepareAsync()
        // The listener is removed and then added again, so it is never registered twice.
        wbVideoPlayer!!.removePlaybackListener(playerListener)
        wbVideoPlayer!!.addPlaybackListener(playerListener)
        wbVideoPlayer!!.setEventListener(eventListener)
    }

    private fun setStream(eventChannel: EventChannel) {
        eventChannel.setStreamHandler(
            object : EventChannel.StreamHandler {
                override fun onCancel(arguments: Any?) {
                    eventSink.setDelegate(null)
                }

                override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
                    eventSink.setDelegate(sink)
                }
            })
    }


    /**
     * Clears the screen flag only if playback is running, stops only in a playback state, then
     * frees the player and the surface and removes the channel handler.
     */
    fun dispose() {
        if (wbVideoPlayer?.isPlaying() == true){
            WakelockController.releaseScreenOn(activity)
        }
        if (wbVideoPlayer?.isInPlaybackState() == true) {
            wbVideoPlayer?.stop()
        }
        wbVideoPlayer?.release()
        videoSurface?.release()
        eventChannel.setStreamHandler(null)
    }


    fun getCurrentPosition(): Int {
        // Returns 0 when there is no player.
        return wbVideoPlayer?.currentPosition ?: 0
    }

    fun isMute(): Boolean {
        // Muted means a volume of exactly 0f, so 0.01f counts as unmuted; with no player the
        // result is false.
        return wbVideoPlayer?.getVolume() == 0f
    }

    val isPlaying: Boolean
        get() = wbVideoPlayer!!.isPlaying()

    fun pause() {
        wbVideoPlayer?.pause()
    }

    fun play() {
        wbVideoPlayer?.start()
    }


    fun seekTo(location: Int) {
        wbVideoPlayer?.seekTo(location)
    }

    fun setLooping(value: Boolean) {
        wbVideoPlayer?.setLooping(value)
    }

    fun setMute(value: Boolean) {
        // Unmuting sets full volume 1f rather than a level set earlier by setVolume.
        if (value) {
            wbVideoPlayer?.setVolume(0f)
        } else {
            wbVideoPlayer?.setVolume(1f)
        }
    }

    fun setVolume(value: Float) {
        wbVideoPlayer?.setVolume(value)
    }

    fun speed(value: Double) {
        // The speed arrives as a Double and is narrowed to Float for the player.
        wbVideoPlayer?.setSpeed(value.toFloat())
    }
}
