/*
 * Declares the operations the plugin serves to Dart, each taking or returning a Messages type;
 * create returns a TextureMessage, the type that dispose, play, pause and position then take.
 */
package com.elroro.ijkvideoplayer

interface VideoPlayerApi {
    fun videoPlayerInit(message: Messages.VideoPlayerInitMessage)
    fun initialize()
    fun create(message: Messages.CreateMessage): Messages.TextureMessage
    fun dispose(message: Messages.TextureMessage)
    fun setLooping(message: Messages.LoopingMessage)
    fun setMute(message: Messages.MuteMessage)
    fun speed(message: Messages.SpeedMessage)
    fun play(message: Messages.TextureMessage)
    fun pause(message: Messages.TextureMessage)
    fun seekTo(message: Messages.PositionMessage)
    fun position(message: Messages.TextureMessage): Messages.PositionMessage
    fun clearAllCache()
    fun performPurge()
    fun prefetch(messages: List<Messages.CreateMessage>)
}
