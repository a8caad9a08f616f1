/*
 * Reports whether the device's Android decoders can handle a stream by querying MediaCodecList.
 * checkMediaCodecValid looks up one decoder by name, then checks, in order, that the profile/level
 * pair exists, then either an optional feature alone or the profile/level entry plus the frame
 * size. isSupportedFormat instead asks the first decoder that lists the MIME type, found by
 * getCodecInfoFromFormat, about a MediaFormat built only from the positive parameters given. Both
 * report any unmet condition as false or -1 and refuse to answer below API 21.
 */
package tv.danmaku.ijk.media.player.mediacodec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.Locale;

public class MediacodecCapability {

    /**
     * Every check must pass for true: the MIME type and codec name are non-empty, a non-encoder
     * whose name equals codecName ignoring case lists mimeType, MediaCodecUtil maps the
     * profile/level, and the capability checks below succeed.
     */
    public static boolean checkMediaCodecValid(String mimeType, String codecName, int profile, int level, int maxLevel, int width, int height, String feature) {

        if (TextUtils.isEmpty(mimeType)) return false;
        if (TextUtils.isEmpty(codecName)) return false;

        // The capability checks below rely on isFormatSupported, which exists only from API 21
        // (LOLLIPOP).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        MediaCodecInfo mediaCodecInfo = null;
        int numCodecs = MediaCodecList.getCodecCount();
        boolean find = false;

        // The !find condition ends the outer loop, so mediaCodecInfo is left pointing at the
        // matched codec for later use; the inner break leaves only the types loop.
        for (int i = 0; i < numCodecs && !find; i++) {
            mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            if (mediaCodecInfo.isEncoder()) continue;
            String hwCodecName = mediaCodecInfo.getName();
            if (hwCodecName != null && hwCodecName.equalsIgnoreCase(codecName)) { // 获取硬件支持的解码器
                String[] types = mediaCodecInfo.getSupportedTypes();// 获取硬件codec支持的类型，如video/avc，video/hevc
                if (types != null) {
                    for (String type : types) {// 枚举codec所支持的类型,如H264 or H265
                        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(mimeType)) {
                            find = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!find) {
            Log.d("ContentValues", String.format(Locale.US, " codec(%s) not found.", codecName));
            return false;
        }

        // A null pair means the profile has no mapping for this MIME type, so the codec is
        // rejected before its capabilities are read.
        Pair<Integer, Integer> codecProfileAndLevel = MediaCodecUtil.getCodecProfileAndLevel(mimeType, profile, level, maxLevel);
        if (codecProfileAndLevel == null) {
            Log.d("ContentValues", String.format(Locale.US, " Profile(%d) not defined.", profile));
            return false;
        }

        try {
            MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mimeType);
            if (codecCapabilities == null) return false;

            // When a feature is named, its support alone decides the result and the profile/level
            // and size checks are skipped.
            if (!TextUtils.isEmpty(feature)) {
                return codecCapabilities.isFeatureSupported(feature);
            }

            // 获取当前类型支持的profile与level
            find = false;
            for (MediaCodecInfo.CodecProfileLevel profileLevel : codecCapabilities.profileLevels) {
                // Each entry gives the highest level the codec supports for that profile, so any
                // entry at or above the required level qualifies, e.g. an entry at level 512
                // covers a request for level 256.
                if (profileLevel.profile == codecProfileAndLevel.first && profileLevel.level >= codecProfileAndLevel.second) {// level为当前profile支持的最大level
                    find = true;
                    break;
                }
            }

            if (!find) {
                Log.d("ContentValues", String.format(Locale.US, " Profile_Level(%d, %d) not support.", codecProfileAndLevel.first, codecProfileAndLevel.second));
                return false;
            }

            // The format carries only width and height, so the size is tested on its own.
            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
            mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
            if (!codecCapabilities.isFormatSupported(mediaFormat)) {
                Log.d("ContentValues", String.format(Locale.US, " Size(%d, %d) not support.", width, height));
                return false;
            }

            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Walks MediaCodecList in order, skips encoders and returns the first decoder listing mimeType
     * ignoring case, or null when none does.
     */
    public static MediaCodecInfo getCodecInfoFromFormat(String mimeType) {
        MediaCodecInfo mediaCodecInfo = null;
        int numCodecs = MediaCodecList.getCodecCount();

        for (int i = 0; i < numCodecs; i++) {
            mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            if (mediaCodecInfo.isEncoder()) {
                continue;
            }

            String[] types = mediaCodecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return mediaCodecInfo;
                }
            }
        }
        return null;
    }

    // -1: API level too low, mime type 为空或者获取不到 messageCodecInfo / capabilities
    //  0: format not supported
    //  1: format supported
    public static int isSupportedFormat(String mimeType, int width, int height, int profile, int level, float frames, int samplerate, int channelCount, boolean adptiveRes) {

        // Requires Android 5.0或以上,API Level 21 or greater
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return -1;
        }
        if (mimeType.isEmpty()){
            return -1;
        }
        // Only this first matching decoder is consulted, so another decoder for the same type is
        // never tried.
        MediaCodecInfo messageCodecInfo = getCodecInfoFromFormat(mimeType);
        if (messageCodecInfo == null) {
            return -1;
        }
        MediaCodecInfo.CodecCapabilities messageCapability = messageCodecInfo.getCapabilitiesForType(mimeType);
        if (messageCapability == null) {
            return -1;
        }

        boolean result = true;
        MediaFormat mediaFormat = new MediaFormat();
        // Only positive values become keys, so passing 0 leaves that property absent and
        // unconstrained; audio parameters are ignored for video types and video ones for audio,
        // and other types get no size or rate keys.
        if (mimeType.startsWith("video/")) {
            if (width > 0) {
                mediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
            }

            if (height > 0) {
                mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
            }

            if (profile > 0) {
                mediaFormat.setInteger(MediaFormat.KEY_PROFILE, profile);
            }

            if (level > 0) {
                mediaFormat.setInteger(MediaFormat.KEY_LEVEL, level);
            }

            if (frames > 0) {
                mediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE,frames);
            }

        } else if (mimeType.startsWith("audio/")) {
            if (samplerate > 0) {
                mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, samplerate);
            }

            if (channelCount > 0) {
                mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
            }

        }

        if (adptiveRes == true) {
            mediaFormat.setFeatureEnabled(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback, true);
        }

        // On API 21 itself the capability check expects no frame rate in the format, so the rate
        // set above is cleared.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            mediaFormat.setString(MediaFormat.KEY_FRAME_RATE, null);
        }

        if (false == messageCapability.isFormatSupported(mediaFormat)) {
            result = false;
        }

        // Maps the boolean to the documented codes: 1 supported, 0 not.
        int res = 0;
        if (result == true) {
            res = 1;
        }

        return res;
    }
}
