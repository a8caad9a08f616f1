/*
 * Native side of a Flutter video player plugin: calls from Dart arrive through MessageChannel and
 * are handled here by texture id, and SDK logs go back to Dart over a separate event channel.
 * create allocates a surface texture, builds a VideoPlayer with its own event channel and stores
 * both under the texture id. Every later call finds them by that id until dispose or
 * disposeAllPlayers removes them. Play, pause and unmute go through AudioController for audio
 * focus unless the player is muted. Setup runs either through the registrar constructor or through
 * onAttachedToEngine plus onAttachedToActivity, and create and log delivery need the activity to
 * be set first.
 */
package com.elroro.ijkvideoplayer

import android.app.Activity
import android.content.Context
import android.util.LongSparseArray
import com.elroro.ijkvideoplayer.Messages.CreateMessage
import com.elroro.ijkvideoplayer.Messages.LoopingMessage
import com.elroro.ijkvideoplayer.Messages.MuteMessage
import com.elroro.ijkvideoplayer.Messages.PositionMessage
import com.elroro.ijkvideoplayer.Messages.SpeedMessage
import com.elroro.ijkvideoplayer.Messages.TextureMessage
import com.elroro.ijkvideoplayer.Messages.VideoPlayerInitMessage
import com.elroro.videoupload.QueuingEventSink
import com.sina.weibo.player.cache.VideoCacheHelper
import com.sina.weibo.player.cache.VideoCacheManager
import com.sina.weibo.player.cache.VideoCacheSweeper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.PluginRegistry
import io.flutter.view.FlutterNativeView
import io.flutter.view.TextureRegistry
import io.flutter.view.TextureRegistry.SurfaceTextureEntry
import tv.danmaku.ijk.media.player.cache.WBCacheTaskInfo

/**
 * IjkvideoplayerPlugin Kotlin
 */
class IjkvideoplayerPlugin : FlutterPlugin, VideoPlayerApi, ActivityAware {
    /**
     * Both maps use the same texture id as key and are filled and emptied together, so an id
     * missing here was never created or is already disposed.
     */
    private val videoPlayers = LongSparseArray<VideoPlayer>()
    private val surfaceTextureEntrys = LongSparseArray<SurfaceTextureEntry>()
    private val TAG = IjkvideoplayerPlugin::class.java.simpleName

    private val logEventSink = QueuingEventSink()
    /**
     * Hands each SDK log line to Dart as a map with the keys event and log, posted to the UI
     * thread through the activity, so the activity must be set before the SDK logs anything.
     */
    private val logCallBack: LogCallBack =
            LogCallBack { eventType, log ->
                activity.runOnUiThread {
                    val event: MutableMap<String, String> = HashMap()
                    event["event"] = eventType
                    event["log"] = log
                    logEventSink.success(event)
                }
            }

    private lateinit var audioController:AudioController//音频焦点控制
    private lateinit var flutterState: FlutterState
    private lateinit var logEventChannel:EventChannel
    private lateinit var context:Context
    /**
     * Set by the registrar constructor or by onAttachedToActivity; reading it before either
     * throws, because it is lateinit.
     */
    private lateinit var activity: Activity

    /**
     * prefetchRangeSize is 3 * 1024 * 1024 = 3,145,728 bytes and is used for any prefetch item
     * without a positive cacheSize.
     */
    companion object {
        //默认预取3M
        const val prefetchRangeSize = 3 * 1024 * 1024L

        @Suppress("unused")
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val plugin = IjkvideoplayerPlugin(registrar)
            registrar.addViewDestroyListener { view: FlutterNativeView? ->
                plugin.onDestroy()
                return@addViewDestroyListener false
            }
        }
    }

    /**
     * No-argument constructor for the engine embedding, where onAttachedToEngine and
     * onAttachedToActivity fill the lateinit fields.
     */
    constructor()
    /**
     * The registrar path does all setup at once: the activity comes from the registrar, and its
     * application context backs audio focus and the SDK.
     */
    constructor(registrar: PluginRegistry.Registrar) {
        flutterState = FlutterState(
                registrar.messenger(),
                registrar.textures())

        flutterState.startListening(this, registrar.messenger())
        activity = registrar.activity()

        audioController = AudioController(activity.applicationContext)
        context = activity.applicationContext

        createLogEventChannel()
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The engine's renderer serves as the texture registry that create allocates surfaces
        // from.
        flutterState = FlutterState(binding.binaryMessenger, binding.flutterEngine.renderer)
        flutterState.startListening(this,binding.binaryMessenger)

        audioController = AudioController(binding.applicationContext)
        context = binding.applicationContext
        createLogEventChannel()
    }

    /**
     * The log stream is bound to the current messenger; on the Dart side, listening and cancelling
     * only swap the delegate of logEventSink.
     */
    private fun createLogEventChannel(){
        logEventChannel = EventChannel(flutterState.binaryMessenger,
                "beeto.IJKVideoPlayer.push799LogToFlutter")
        setStream(logEventChannel)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The message handler is removed, then players, textures and the log channel are released.
        flutterState.stopListening(binding.binaryMessenger)
        onDestroy()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * Detaching keeps the last activity reference; reattachment after a config change replaces it
     * through onAttachedToActivity.
     */
    override fun onDetachedFromActivityForConfigChanges() {}
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {}
    /**
     * Holds the messenger and texture registry of the current binding; startListening registers
     * the plugin as handler for the VideoPlayerApi calls, and passing null removes it.
     */
    private class FlutterState internal constructor(val binaryMessenger: BinaryMessenger, val textureRegistry: TextureRegistry) {
        fun startListening(methodCallHandler: IjkvideoplayerPlugin, messenger: BinaryMessenger) {
            MessageChannel.setup(messenger, methodCallHandler)
        }

        fun stopListening(messenger: BinaryMessenger) {
            MessageChannel.setup(messenger, null)
        }
    }

    /**
     * PlayerSdkInitializer.update runs with the create arguments before the texture is made. The
     * returned texture id is the key for all later calls and also the suffix of the player's event
     * channel name, so each player gets its own event stream.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(arg: CreateMessage): TextureMessage {
        //sdk更新初始化
        PlayerSdkInitializer.update(arg)

        val handle = flutterState.textureRegistry.createSurfaceTexture()
        val eventChannel = EventChannel(flutterState.binaryMessenger, "flutter.io/videoPlayer/videoEvents${handle.id()}")
        val player = VideoPlayer(activity, eventChannel, handle,arg.objectID,arg.url,arg.cover)
        videoPlayers.put(handle.id(), player)
        surfaceTextureEntrys.put(handle.id(), handle)
        return TextureMessage().apply {
            textureId = handle.id()
        }
    }

    /**
     * Unknown ids are ignored by the null-safe calls; the player is disposed before its surface
     * texture is released.
     */
    override fun dispose(arg: TextureMessage) {
        videoPlayers[arg.textureId]?.dispose()
        videoPlayers.remove(arg.textureId)
        surfaceTextureEntrys[arg.textureId]?.release()
        surfaceTextureEntrys.remove(arg.textureId)
    }

    /**
     * Unmuted playback asks for audio focus and starts in the callback, at volume 1.0 with focus
     * and 0.5 without, so playback starts either way; muted playback skips focus. The id must
     * belong to a live player.
     */
    override fun play(arg: TextureMessage) {
        val item = videoPlayers[arg.textureId]
        if (!item.isMute()) {
            audioController.processAudioFocus(object : AudioController.AudioFocusListener {
                override fun callback(hasFocus: Boolean) {
                    if (hasFocus) {
                        item.setVolume(1.0f)
                        item.play()
                    } else {
                        item.setVolume(0.5f)
                        item.play()
                    }
                }
            })
        }else {
            item.play()
        }
    }

    /**
     * Reads the current position from the player stored under the same texture id.
     */
    override fun position(arg: TextureMessage): PositionMessage {
        return PositionMessage().apply {
            setTextureId(arg.textureId)
            position = videoPlayers[arg.textureId].getCurrentPosition()
        }
    }

    /**
     * textureId must be non-null here, or !! throws.
     */
    override fun seekTo(arg: PositionMessage) {
        val item = videoPlayers[arg.textureId!!]
        item.seekTo(arg.position)
    }

    /**
     * Muted players pause at once; otherwise audio focus is released and the pause happens in the
     * callback.
     */
    override fun pause(arg: TextureMessage) {
        val item = videoPlayers[arg.textureId]
        if(item.isMute()){
            item.pause()
        }
        else {
            audioController.releaseAudioFocus(object : AudioController.AudioFocusListener {
                override fun callback(hasFocus: Boolean) {
                    item.pause()
                }
            })
        }

    }

    /**
     * Both the id and the looping flag must be non-null, as !! requires.
     */
    override fun setLooping(arg: LoopingMessage) {
        videoPlayers[arg.textureId!!].setLooping(arg.isLooping!!)
    }

    override fun speed(arg: SpeedMessage) {
        videoPlayers[arg.textureId].speed(arg.speed!!)
    }

    /**
     * 设置是否静音
     */
    override fun setMute(arg: MuteMessage) {
        val item = videoPlayers[arg.textureId!!]
        // Unmuting a playing player asks for focus with the same 1.0 / 0.5 rule as play; a paused
        // one just gets 1.0 and asks for focus on its next play. Muting only sets volume 0.0.
        if(!arg.isMute){
            if(item.isPlaying){
                audioController.processAudioFocus(object : AudioController.AudioFocusListener {
                    override fun callback(hasFocus: Boolean) {
                        if (hasFocus) {
                            item.setVolume(1.0f)
                        } else {
                            item.setVolume(0.5f)
                        }
                    }
                })
            }else{
                item.setVolume(1.0f)
            }
        }
        else {
            item.setVolume(0.0f)
        }
    }

    /**
     * Both cache calls go to the cache sweeper singleton and act on the shared video cache, not on
     * one texture.
     */
    override fun performPurge() {
        VideoCacheSweeper.getInstance().sweepRedundancy()
    }

    override fun clearAllCache() {
        VideoCacheSweeper.getInstance().sweepCacheByUser()
    }

    private fun setStream(channel:EventChannel) {
        channel.setStreamHandler(object : StreamHandler {
            override fun onListen(arguments: Any?, sink: EventSink) {
                logEventSink.setDelegate(sink)
            }

            override fun onCancel(arguments: Any?) {
                logEventSink.setDelegate(null)
            }
        })
    }

    /**
     * Disposes every player and texture left from earlier, so the Dart side starts from empty
     * maps.
     */
    override fun initialize() {
        disposeAllPlayers()
    }

    /**
     * The SDK is given logCallBack, so its logs reach Dart through the log event channel.
     */
    override fun videoPlayerInit(arg: VideoPlayerInitMessage) {
        //sdk初始化
        PlayerSdkInitializer.initSDK(context,arg.token,arg.host,logCallBack)
    }

    override fun prefetch(prefetchList: List<CreateMessage>) {
        if (prefetchList.isEmpty()) {
            return
        }
        val list = ArrayList<WBCacheTaskInfo>()
        // Each item becomes one cache task for the first bytes of its video, at priority 2, with a
        // key built from objectID and url. A cacheSize of 500 (KB) gives rangeSize 512,000 bytes,
        // while 0 or a negative value falls back to 3,145,728.
        prefetchList.forEach {
            val taskInfo = WBCacheTaskInfo()
            taskInfo.key = VideoCacheHelper.generateVideoCacheKey(it.objectID, it.url, "url")
            taskInfo.url = it.url
            taskInfo.userName = "${it.objectID},video"
            taskInfo.priority = 2
            taskInfo.rangeStart = 0
            //如果设置了缓存大小（KB），则使用设置的大小，否则使用默认大小
            taskInfo.rangeSize = if (it.cacheSize > 0) it.cacheSize * 1024L else prefetchRangeSize
            list.add(taskInfo)
        }
        VideoCacheManager.getInstance().createNewCacheTasks(list)
    }

    /**
     * Walks each map by index with valueAt and clears it only after the loop, so the indexes stay
     * valid while items are disposed.
     */
    private fun disposeAllPlayers() {
        for (i in 0 until videoPlayers.size()) {
            videoPlayers.valueAt(i).dispose()
        }
        videoPlayers.clear()
        for (i in 0 until surfaceTextureEntrys.size()) {
            surfaceTextureEntrys.valueAt(i).release()
        }
        surfaceTextureEntrys.clear()
    }

    private fun disposeLogEventChannel(){
        logEventChannel.setStreamHandler(null)
    }

    /**
     * Removes the log stream handler first, then every player and texture; both the view destroy
     * listener and engine detachment call it.
     */
    private fun onDestroy() {
        // The whole FlutterView is being destroyed. Here we release resources acquired for all instances
        // of VideoPlayer.
        disposeLogEventChannel()
        disposeAllPlayers()
    }
}
