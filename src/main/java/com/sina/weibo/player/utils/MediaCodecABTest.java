/*
 * Decides which MediaCodec hardware decoding features to use, based on the device API level, the
 * hardware decoders present and the player option switches. Each check rereads the options through
 * PlayerOptionConstantHelper, so nothing is cached between calls. The
 * DISABLE_VIDEO_HARDWARE_DECODE switch gates both HEVC and AVC, and the mosaic check builds on
 * those two results.
 */
package com.sina.weibo.player.utils;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;

public class MediaCodecABTest {
    // 启用HEVC硬解所需的最小解码宽度
    public static final int DEFAULT_MEDIACODEC_HEVC_DECODER_WIDTH_THRESHOLD = 1024;

    public static boolean isHardwareHEVCDecodeEnable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;

        if (isMediaCodecDecoderDisable())
            return false;

        // -1 stands for no hardware HEVC decoder or no capabilities, and it always fails the width
        // threshold below.
        int decoderWidth = -1;

        MediaCodecInfo codecInfo = MediaCodecCapability.findHardwareDecoderFromType(MediaFormat.MIMETYPE_VIDEO_HEVC);
        if (codecInfo != null) {
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC);
            if (capabilities != null)
                decoderWidth = MediaCodecCapability.getCodecWidthFromFormat(capabilities);
        }

        // Example: a decoder reporting width 1920 passes 1024, so HEVC is used unless its own
        // disable option is on; a decoder reporting 720 is rejected.
        return decoderWidth >= DEFAULT_MEDIACODEC_HEVC_DECODER_WIDTH_THRESHOLD && !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.HEVC_HARDWARE_DECODE_DISABLE);
    }

    public static boolean isHardwareAVCDecodeEnable() {
        return !isMediaCodecDecoderDisable();
    }

    public static boolean isMediaCodecMosaicCheckEnabled() {
        // Both branches require the global disable switch to be off, so this comes down to that
        // switch being off and the mosaic option being on.
        return (isHardwareHEVCDecodeEnable() || isHardwareAVCDecodeEnable()) && PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.MOSAIC_CHECK_ON_HARDWARE_DECODE);
    }

    public static boolean isAsyncInitMeidaCodec() {
        return !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_ASYNC_INIT_ON_HARDWARE_DECODE);
    }

    public static boolean isOutputSurfaceEnable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_OUTPUT_SURFACE_ON_HARDWARE_DECODE);
    }

    public static boolean isMediaCodecDecoderDisable() {
        return PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_VIDEO_HARDWARE_DECODE);
    }

}
