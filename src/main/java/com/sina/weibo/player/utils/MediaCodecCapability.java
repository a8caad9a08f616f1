/*
 * Scans the platform codec list for a hardware decoder of a MIME type and reads the upper bounds
 * its capabilities declare. Every reader answers -1 when the capabilities, or the part it needs,
 * are missing.
 */
package com.sina.weibo.player.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Range;

/**
 * Reads the device's decoders: the first hardware decoder of a type and the limits it declares.
 */
public class MediaCodecCapability {

    public static MediaCodecInfo findHardwareDecoderFromType(String mime) {
        try {
            // Encoders and software codecs are skipped. The type match ignores case, and the first
            // match in list order wins.
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder() || !info.isHardwareAccelerated()) continue;
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) return info;
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException while listing is logged and treated as no decoder found, so the
            // result is null.
            VLogger.e("MediaCodecCapability", e, "list codecs failed");
        }
        return null;
    }

    private static int upper(Range<Integer> range) {
        return range != null ? range.getUpper() : -1;
    }

    public static int getCodecWidthFromFormat(MediaCodecInfo.CodecCapabilities caps) {
        // getVideoCapabilities is null for non-video codecs, and that also gives -1.
        MediaCodecInfo.VideoCapabilities video = caps != null ? caps.getVideoCapabilities() : null;
        return video != null ? upper(video.getSupportedWidths()) : -1;
    }

    public static int getCodecHeightFromFormat(MediaCodecInfo.CodecCapabilities caps) {
        MediaCodecInfo.VideoCapabilities video = caps != null ? caps.getVideoCapabilities() : null;
        return video != null ? upper(video.getSupportedHeights()) : -1;
    }

    public static int getCodecProfileFromFormat(MediaCodecInfo.CodecCapabilities caps) {
        int profile = -1;
        if (caps != null && caps.profileLevels != null) {
            // Takes the numerically largest profile constant, so levels with profiles 1, 2 and 8
            // give 8; an empty array gives -1.
            for (MediaCodecInfo.CodecProfileLevel level : caps.profileLevels) profile = Math.max(profile, level.profile);
        }
        return profile;
    }

    public static int getCodecBitrateFromFormat(MediaCodecInfo.CodecCapabilities caps) {
        MediaCodecInfo.VideoCapabilities video = caps != null ? caps.getVideoCapabilities() : null;
        return video != null ? upper(video.getBitrateRange()) : -1;
    }

    public static int getCodecFrameRateFromFormat(MediaCodecInfo.CodecCapabilities caps) {
        MediaCodecInfo.VideoCapabilities video = caps != null ? caps.getVideoCapabilities() : null;
        return video != null ? upper(video.getSupportedFrameRates()) : -1;
    }
}
