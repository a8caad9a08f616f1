/*
 * Lists the operations a platform channel dispatches for the camera, the video editor and the
 * image editor. Most take a message object that names the target texture and returns Unit. The
 * create methods return a nullable TextureMessage, and addVideoFilter and addAudio return nullable
 * messages.
 */
package com.elroro.videoeditor

import java.util.ArrayList
import java.util.HashMap

/**
 * Camera, video editor and image editor operations share this interface. The channel hands every
 * message in (only setEffect's may be null).
 */
interface VideoEditorApi {
     fun openCamera(): Unit
     fun createCamera(): Messages.TextureMessage?
     fun closeCamera(): Unit
     fun startRecord(): Unit
     fun stopRecord(): Unit
     fun takePicture(): Unit
     /**
      * The beauty settings arrive as a map of names to float values instead of a message object.
      */
     fun setBeauty(map: HashMap<String, Float>): Unit
     fun setFlash(arg: Messages.FlashMessage): Unit
     fun switchCamera(): Unit
     fun setFocus(x: Float, y: Float): Unit
     fun setScale(scale: Float): Unit
     fun createVideoEditor(assetMessage: Messages.AssetMessage): Messages.TextureMessage?
     fun createImageEditor(assetMessage: Messages.AssetMessage): Messages.TextureMessage?
     fun disposeVideoEditor(msg: Messages.TextureMessage): Unit
     fun disposeImageEditor(msg: Messages.TextureMessage): Unit
     fun addVideoFilter(path: Messages.PathMessage): Messages.FilterMessage?
     fun changeVideoFilterPercent(msg: Messages.FilterChangePercentMessage): Unit
     fun removeVideoFilter(key : Messages.FilterMessage): Unit
     fun addImageFilter(path: Messages.ImagePathMessage): Unit
     fun changeImageFilterPercent(pathMsg: Messages.ImagePathMessage): Unit
     fun removeImageFilter(key: Messages.TextureMessage): Unit
     fun setEffect(msg: Messages.VideoEffectMessage?): Unit
     fun removeAllAudios(msg: Messages.TextureMessage): Unit
     fun addAudio(audioMessage: Messages.AudioMessage): Messages.AudioMessage?
     fun setVideoVolume(videoVolume: Messages.VideoVolumeMessage): Unit
     fun exportVideoEditor(exportMessage: Messages.ExportMessage): Unit
     fun exportImageEditor(msg: Messages.TextureMessage): Unit
     /**
      * Takes a list of image messages in one call instead of one message per image.
      */
     fun exportImageList(imageMessages: ArrayList<Messages.ImageListMessage>): Unit
     fun setAudioVolume(volume: Messages.AudioVolumeMessage) : Unit
     fun dispose(msg: Messages.TextureMessage): Unit
     fun startPlay(msg: Messages.TextureMessage): Unit
     fun stopPlay(msg: Messages.TextureMessage): Unit
     fun videoFrameRetriever(msg: Messages.FrameMessage): Unit
     /**
      * The camera filter and audio methods take plain strings and floats instead of message
      * objects.
      */
     fun addCameraFilter(style: String, intensity: Float): Unit
     fun addCameraAudio(musicPath: String): Unit
     /**
      * No return type is written here, so the return type is Unit.
      */
     fun removeCameraAudio()
     fun removeCameraFilter(): Unit
     fun setCameraFilterPercent(resources: String, intensity: Float): Unit
}
