/*
 * Builds upload parameters and reads dimensions, rotation and duration for local media files, with
 * both paths driven by substring checks on the file's MIME type string. createParam maps the type
 * to a media type and a file type and derives the discovery type from the file type. It then
 * passes the file path, a cache output directory, the resume tag and a MediaProps block into the
 * upload kit's parameter builder. The width, height and duration in that block come from
 * mediaFile.mediaMeta, the kind of value readMediaMeta returns by using MediaMetadataRetriever for
 * video and EXIF tags for images.
 */
package com.elroro.videoupload.utils

import android.content.Context
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import com.elroro.videoupload.MediaFile
import com.elroro.videoupload.MediaMeta
import com.elroro.videoupload.MediaProps
import com.elroro.videoupload.WBUploadkit
import com.sina.weibo.uploadkit.upload.DiscoveryType
import com.sina.weibo.uploadkit.upload.UploadParam
import com.sina.weibo.uploadkit.upload.utils.MD5
import java.io.File
import java.io.IOException

class MediaFileUtils {

    companion object {
        /**
         * Matching is by substring, so any type containing "video", such as "video/mp4", gives
         * "video"; images and every other type fall through to "binary".
         */
        private fun mineType2MediaType(mineType: String): String {
            return when {
                mineType.contains("video") -> "video"
                else -> "binary"
            }
        }

        /**
         * Returns null for types containing neither substring, and that null is passed on to
         * fileType2DiscoveryType and to the builder's fileType.
         */
        private fun mineType2PlanetFileType(mineType: String): String? {
            return when {
                mineType.contains("video") -> "whale"
                mineType.contains("image") -> "pic"
                else -> null
            }
        }

        fun createParam(
            context: Context,
            mediaFile: MediaFile,
            resumeTag: String?,
            drawText: String?,
            host: String
        ): UploadParam {

            val mediaType = mineType2MediaType(mediaFile.mineType)
            val fileType = mineType2PlanetFileType(mediaFile.mineType)
            val discoveryType = DiscoveryType.fileType2DiscoveryType(fileType)
            // Duration goes from milliseconds to seconds (12500 becomes 12.5). setVideoType is
            // "whale" for every file, images included. The MD5 call on the input file runs on the
            // calling thread before the build.
            return WBUploadkit.newParamBuilder(
                mediaFile.gsid,
                mediaFile.source,
                host
            )
                .mediaType(mediaType)
                .fileType(fileType)
                .discoveryType(discoveryType)
                .inputFile(mediaFile.filePath)
                .outputDir(File(context.externalCacheDir, "wb-uploadkit").absolutePath)
                .resumeTag(resumeTag)
                .encrypt(true)
                .mediaProps(
                    MediaProps.Builder()
                        .setAction("pre_upload")
                        .setCreateType("localfile")
                        .setPrintMark(MediaProps.Builder.PRINT_MARK_VALID)
                        .setVideoType("whale")
                        .setDrawText(drawText)
                        .setWidth(mediaFile.mediaMeta.width)
                        .setHeight(mediaFile.mediaMeta.height)
                        .setDuration(mediaFile.mediaMeta.duration / 1000f)
                        .setTransVersion(1)
                        .setRowMd5(MD5.getMd5Safe(File(mediaFile.filePath)))
                        .build().get()
                )
                .build()
        }

        /**
         * Throws IllegalArgumentException for types that are neither video nor image, and when
         * EXIF reading fails with IOException. For images, duration stays 0.
         */
        fun readMediaMeta(mediaFile: MediaFile): MediaMeta {
            val mineType = mediaFile.mineType
            var duration: Long = 0
            var width = 0
            var height = 0
            var rotate = 0
            when {
                mineType.contains("video") -> {
                    // Each metadata value is force-unwrapped and parsed. A missing key therefore
                    // throws NullPointerException and a non-numeric value throws
                    // NumberFormatException. Neither is caught here, but the finally block still
                    // releases the retriever.
                    val mmr = MediaMetadataRetriever()
                    try {
                        mmr.setDataSource(mediaFile.filePath)
                        width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
                            .toInt()
                        height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
                            .toInt()
                        rotate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!
                            .toInt()
                        duration =
                            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
                    } finally {
                        mmr.release()
                    }
                }
                // This branch is checked after video, so a type containing both substrings is
                // treated as video.
                mediaFile.mineType.contains("image") -> try {
                    val exif = ExifInterface(mediaFile.filePath)
                    // Missing width or length tags yield 0 rather than an error.
                    width = exif.getAttributeInt(
                        ExifInterface.TAG_IMAGE_WIDTH,
                        0
                    )
                    height = exif.getAttributeInt(
                        ExifInterface.TAG_IMAGE_LENGTH,
                        0
                    )
                    val orientation: Int = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                    )
                    // Only the three pure rotation orientations map to degrees; flipped or
                    // transposed orientations and the normal default give 0.
                    rotate = when (orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> 90
                        ExifInterface.ORIENTATION_ROTATE_180 -> 180
                        ExifInterface.ORIENTATION_ROTATE_270 -> 270
                        else -> 0
                    }
                } catch (e: IOException) {
                    throw IllegalArgumentException("read exif error:" + mediaFile.mineType, e)
                }
                else -> throw IllegalArgumentException("unsupport type:" + mediaFile.mineType)
            }

            return MediaMeta(
                width,
                height,
                rotate,
                duration
            )
        }
    }
}
