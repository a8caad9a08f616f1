/*
 * Wraps a native camera manager as a Flutter-facing camera with preview, filters, beauty settings,
 * effect materials, background music, photo capture and recording. Flutter calls the public
 * methods, and results come back asynchronously through the session callback, which posts maps
 * with an "event" key to eventSink. Several fields carry state between those phases: picturePath
 * and videoPath are read when capture finishes, audioPath is re-applied on openCamera, and
 * beautyParams is replayed once authorization is reported. The constructor must run first, and
 * dispose must run last, because afterwards every method using cameraManager!! throws.
 */
package com.elroro.videoeditor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.util.Log
import com.elroro.videoeditor.util.AssetUtils
import com.elroro.videoupload.QueuingEventSink
import com.sina.weibo.camerakit.capture.CameraConfig
import com.sina.weibo.camerakit.capture.WBCameraBgmPlayer
import com.sina.weibo.camerakit.capture.WBCameraManager
import com.sina.weibo.camerakit.capture.WBCameraRecorder
import com.sina.weibo.camerakit.effectfilter.commonfilter.WBLutChangeFilterNew
import com.sina.weibo.camerakit.effectfilter.materialeffect.WBCameraMaterial
import com.sina.weibo.camerakit.effectfilter.utils.WBMaterialUtils
import com.sina.weibo.camerakit.encoder.WBAudioEncoderParam
import com.sina.weibo.camerakit.encoder.WBVideoEncoderParam
import com.sina.weibo.camerakit.sensear.WBMagicEffectHelper
import com.sina.weibo.camerakit.utils.WBMessage
import io.flutter.plugin.common.EventChannel
import io.flutter.view.TextureRegistry
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap

class VideoCamera(activity: Activity, textureEntry: TextureRegistry.SurfaceTextureEntry, eventChannel: EventChannel) {
    private val TAG = "VideoCamera"
    private val Width = 720
    private val Height = 1280
    /**
     * Events are posted here whether or not Flutter is listening; setStream attaches the listener
     * as the delegate on onListen and detaches it on onCancel.
     */
    private val eventSink = QueuingEventSink()
    var cameraManager: WBCameraManager? = null
    private var surfaceTexture: SurfaceTexture
    /**
     * -1 means no count has been forwarded yet; setEffect resets it so the next face count is sent
     * even if it equals the last one.
     */
    private var faceCount = -1
    /**
     * Besides re-applying the track in openCamera, this decides in startRecord whether audio
     * encoder parameters are passed: they are only when no track is set.
     */
    private var audioPath: String? = null
    private var lutFilter: WBLutChangeFilterNew? = null
    private lateinit var videoPath: String
    private lateinit var picturePath: String
    /**
     * Kept after setBeauty so the 10007 callback can apply it again once, then cleared.
     */
    private var beautyParams: HashMap<String, *>? = null

    /**
     * Returns the container duration in milliseconds, or null when the source can't be opened, the
     * key is missing (the !! throws inside the try) or the text is not an Int.
     */
    private fun getVideoDuration(path: String): Int? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            val time: String = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
            return time.toInt()
        } catch (e: Exception) {
            println(e)
        } finally {
            retriever.release()
        }
        return null
    }

    /**
     * Rewrites the JPEG so its pixels are upright: a 1280x720 photo tagged ROTATE_90 is saved as
     * 720x1280. Other orientations, including flips, leave the file untouched.
     */
    private fun rotateImage(path: String) {
        val ei: ExifInterface = ExifInterface(path)
        val orientation: Int = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        var angle = 0f
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> angle = 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> angle = 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> angle = 270f
        }
        if (angle != 0f) {
            val option = BitmapFactory.Options()
            var bitmap = BitmapFactory.decodeFile(path, option)
            val matrix = Matrix()
            matrix.setRotate(angle)
            val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, option.outWidth, option.outHeight, matrix, false)
            // With a rotation matrix, createBitmap returns a new bitmap, so the decoded source can
            // be recycled here.
            bitmap.recycle()
            bitmap = newBitmap
            val fos = FileOutputStream(path)
            // The file is re-encoded from the rotated bitmap at quality 100, so the rotation is
            // baked into the pixels.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            bitmap.recycle()
        }
    }

    private fun setStream(eventChannel: EventChannel) {
        eventChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                eventSink.setDelegate(events)
            }

            override fun onCancel(arguments: Any?) {
                eventSink.setDelegate(null)
            }
        })
    }

    private fun takePictureError() {
        val event: MutableMap<String, Any> = HashMap()
        event["event"] = "failureWithImage"
        eventSink.success(event)
    }

    /**
     * lutFilter keeps its reference after removal, which setFilterPercent depends on.
     */
    fun clearFilter() {
        if (lutFilter != null) {
            cameraManager?.removeEffect(lutFilter)
        }
    }

    fun closeCamera() {
        cameraManager!!.closeCamera()
        WakelockController.releaseScreenOn(activity)
    }

    /**
     * Unlike closeCamera, this also releases the manager and drops it; null-checked calls then do
     * nothing, and !! calls throw.
     */
    fun dispose() {
        WakelockController.releaseScreenOn(activity)
        cameraManager?.closeCamera();
        cameraManager?.releaseCamera();
        cameraManager = null
    }

    fun openCamera() {
        cameraManager!!.openCamera(1, surfaceTexture)
        // The background track is applied again after each open, using the path stored by
        // setAudio.
        if (!audioPath.isNullOrBlank()) {
            setAudio(audioPath!!)
        }
        WakelockController.keepScreenOn(activity)
    }

    fun removeAudio() {
        audioPath = null
        cameraManager?.initBgmPlayer(null)
    }

    fun setAudio(path: String) {
        audioPath = path
        val bgmPlayerParam = WBCameraBgmPlayer.CameraBgmPlayerParam(path, 1f, 0);
        cameraManager?.initBgmPlayer(bgmPlayerParam)
    }

    /**
     * Example: {"whiten": 0.3} becomes {"whiten": 0.3f, "sharpen": 0.5f, "local_smooth_size": 4f}.
     * The two fixed keys are set after the loop, so they replace any caller values.
     */
    fun setBeauty(params: HashMap<String, *>) {
        beautyParams = params
        val map = HashMap<String, Any>()
        for (entry in params.entries) {
            val key = entry.key
            val value = entry.value
            // Each value must be a number (the channel hands Dart doubles on as floats). Any other
            // type throws ClassCastException.
            map[key] = (value as Number).toFloat()
        }
        map["sharpen"] = 0.5f
        map["local_smooth_size"] = 4f
        cameraManager?.enableBeauty(map)
    }

    fun setEffect(effect: Messages.VideoEffectMessage?) {
        if (effect == null) {
            cameraManager?.setMaterial(null)
        } else {
            faceCount = -1
            // Example: id 12 and name "cat" give "<externalCache>/materials/12/cat", under the
            // same root passed to setWutaResourcePath in init.
            val path = activity.externalCacheDir!!.absolutePath + "/materials/" + effect.app_resource_id + "/" + effect.name
            val material = WBCameraMaterial(effect.resource_type, effect.app_resource_id.toString(), path)
            cameraManager?.setMaterial(material)
        }
    }

    /**
     * The old filter is removed first, so a name with no file under filter_resource leaves no
     * filter at all.
     */
    fun setFilter(name: String, intensity: Float) {
        clearFilter()
        val rootPath = File(AssetUtils.cacheAssets(activity)?.absolutePath, "filter_resource").path
        val absPath = File(rootPath, name)
        if (absPath.exists()) {
            lutFilter = WBLutChangeFilterNew()
            lutFilter!!.changeFilter(null, absPath.absolutePath, 0f, 0f, intensity)
            cameraManager?.addEffect(lutFilter)
        }
    }


    /**
     * Reuses the filter object made by setFilter, so a successful setFilter must come first.
     * Unlike setFilter, the file's existence is not checked.
     */
    fun setFilterPercent(name: String, intensity: Float) {
        clearFilter();
        val rootPath = File(AssetUtils.cacheAssets(activity)?.getAbsolutePath(), "filter_resource").getPath();
        val absPath = File(rootPath, name)
        lutFilter!!.changeFilter(null, absPath.absolutePath, 0f, 0f, intensity)
        cameraManager?.addEffect(lutFilter)
    }

    fun setFlash(flag: Boolean) {
        cameraManager!!.setFlash(flag)
    }

    fun setFocus(x: Float, y: Float) {
        cameraManager!!.setFocus(x, y, 40, 40)
    }

    /**
     * Output size matches the 720x1280 preview buffer set in init.
     */
    fun startRecord(videoPath: String) {
        this.videoPath = videoPath
        val param = WBCameraRecorder.CameraRecorderParam()
        var videoEncoderParam = WBVideoEncoderParam(Width, Height)
        param.setVideoEncoderParam(videoEncoderParam)
        if (audioPath.isNullOrBlank()) {
            val audioEncoderParam = WBAudioEncoderParam(44100, 1024, 64000, 25)
            param.setAudioEncoderParam(audioEncoderParam)
            param.audioEncoderParam.bgmVolume = 1.0

        } else {
            param.setAudioEncoderParam(null)
        }
        param.setOutPutPath(videoPath)
        param.setHardWareEncoder(true)
        cameraManager!!.startRecord(param)
        val map = HashMap<String, Any>()
        map["event"] = "start"
        // "start" is sent as soon as startRecord returns, not from a session callback.
        eventSink.success(map)
    }

    fun stopRecord() {
        // Sends "stop" at once; the file path and duration follow later in the "finishWithVideo"
        // event.
        cameraManager?.stopRecord()
        val map: HashMap<String, Any> = HashMap()
        map["event"] = "stop"
        eventSink?.success(map)
    }

    fun switchCamera() {
        cameraManager!!.switchCamera()
    }

    fun takePicture(picturePath: String) {
        // Stored because the capture callback reads it to rotate the file and report its path.
        this.picturePath = picturePath
        try {
            cameraManager!!.takePicture(picturePath)
        } catch (e: Exception) {
            // Only synchronous failures land here; asynchronous ones arrive as a false result on
            // the capture callback.
            takePictureError()
            Log.e(TAG, e.toString())
        }
    }

    /**
     * Declared before activity, but it only runs after init has assigned activity. Handling a
     * recording or picture result before startRecord or takePicture has set its path throws
     * UninitializedPropertyAccessException.
     */
    private val wbCameraSession = WBCameraManager.WBCameraSessionCallBack { msg: WBMessage? ->
        if (msg == null) return@WBCameraSessionCallBack
        when (msg.what) {
            // picture taken
            10004 -> if (msg.result) {
                rotateImage(picturePath)
                val event: MutableMap<String, Any> = HashMap()
                event["event"] = "finishWithImage"
                event["path"] = picturePath
                eventSink.success(event)
            } else {
                takePictureError()
            }
            10005 -> WakelockController.keepScreenOn(activity)
            // recording finished
            10006 -> {
                val map = HashMap<String, Any>()
                map["event"] = "finishWithVideo"
                map["path"] = videoPath
                val duration = getVideoDuration(videoPath)
                // Failed metadata reads report 0 rather than null.
                map["duration"] = duration ?: 0
                eventSink.success(map)
                WakelockController.releaseScreenOn(activity)
            }
            // effect SDK authorization result; apply beauty settings that were requested before it
            10007 -> {
                Log.e("商汤鉴权:", "" + msg.obj1)
                if (beautyParams != null) {
                    setBeauty(beautyParams!!)
                    beautyParams = null
                }
            }
            // number of detected faces
            10008 -> if (msg.obj1 !is Int || faceCount != msg.obj1) {
                faceCount = msg.obj1 as Int
                val event: MutableMap<String, Any> = HashMap()
                event["event"] = "faceCount"
                event["faceCount"] = msg.obj1
                eventSink.success(event)
            }
        }
    }
    private lateinit var activity: Activity

    /**
     * setStream runs before the manager exists, and activity is assigned before WBCameraManager is
     * built, because the callback and the wakelock calls read it.
     */
    init {
        setStream(eventChannel)
        this.activity = activity
        surfaceTexture = textureEntry.surfaceTexture()
        surfaceTexture.setDefaultBufferSize(Width, Height)
        val cameraConfig: CameraConfig = CameraConfig()
        cameraConfig.setMagicEffectHelper(WBMagicEffectHelper(activity.getApplicationContext()))
        cameraManager = WBCameraManager(activity, wbCameraSession, cameraConfig)
        // Matches the 720x1280 buffer size given to the Flutter surface texture above.
        cameraManager!!.changeCameraSize(Width, Height)
        WBMaterialUtils.setWutaResourcePath(activity.externalCacheDir!!.absolutePath + "/materials/")
        
    }

}
