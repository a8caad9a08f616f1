/*
 * Operations the channel handlers dispatch to; create returns the task message that the other
 * three take.
 */
package com.elroro.videoupload

interface VideoUploadApi {

    fun create(source: Message.CreateMessage): Message.WBVideoUploadMessage?

    fun upload(taskID: Message.WBVideoUploadMessage)

    fun cancel(taskID: Message.WBVideoUploadMessage)

    fun dispose(taskID: Message.WBVideoUploadMessage)

}
