/*
 * Holds the identifiers of one media item for tracking, all of them mutable, with a toString that
 * lists each of the seven fields by name.
 */
package com.elroro.ijkvideoplayer

/**
 * 数据埋点监控里的uid
 */
class MediaInfoBean constructor(
        var mediaID: String,
        var uid: String,
        var mid: String,
        var uiCode: String,
        var luiCode: String,
        var videoType: Int,
        //bloggeruid 视频作者的uid
        var bloggeruid: String
) {
    override fun toString(): String {
        return "MediaInfoBean(mediaID='$mediaID', uid='$uid', mid='$mid', uiCode='$uiCode', luiCode='$luiCode', videoType=$videoType, bloggeruid=$bloggeruid )"
    }
}
