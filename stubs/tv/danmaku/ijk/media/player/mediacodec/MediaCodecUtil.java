// Stand-in for the ijkplayer fork's MediaCodecUtil (the player library; not served): maps a stream's
// FFmpeg profile and level (H.264, H.265) to the MediaCodecInfo.CodecProfileLevel constants.
package tv.danmaku.ijk.media.player.mediacodec;

import android.media.MediaCodecInfo.CodecProfileLevel;
import android.util.Pair;

public class MediaCodecUtil {
    private static final int[] AVC_LEVELS = {10, 11, 12, 13, 20, 21, 22, 30, 31, 32, 40, 41, 42, 50, 51, 52};
    private static final int[] HEVC_LEVELS = {30, 60, 63, 90, 93, 120, 123, 150, 153, 156, 180, 183, 186};

    /**
     * The codec profile and level for mimeType, or null for a profile or level it doesn't know. A
     * stream without a level (0 or less) is checked at maxLevel.
     */
    public static Pair<Integer, Integer> getCodecProfileAndLevel(String mimeType, int profile, int level, int maxLevel) {
        int streamLevel = level > 0 ? level : maxLevel;
        if ("video/avc".equalsIgnoreCase(mimeType)) {
            int avcProfile;
            switch (profile) {
                case 66: avcProfile = CodecProfileLevel.AVCProfileBaseline; break;
                case 66 | 0x200: avcProfile = CodecProfileLevel.AVCProfileConstrainedBaseline; break;
                case 77: avcProfile = CodecProfileLevel.AVCProfileMain; break;
                case 88: avcProfile = CodecProfileLevel.AVCProfileExtended; break;
                case 100: avcProfile = CodecProfileLevel.AVCProfileHigh; break;
                case 110: avcProfile = CodecProfileLevel.AVCProfileHigh10; break;
                case 122: avcProfile = CodecProfileLevel.AVCProfileHigh422; break;
                case 244: avcProfile = CodecProfileLevel.AVCProfileHigh444; break;
                default: return null;
            }
            // AVCLevel1 is 1, AVCLevel1b 2, and each level after them doubles it
            int index = indexOf(AVC_LEVELS, streamLevel);
            if (streamLevel == 9) {
                return Pair.create(avcProfile, CodecProfileLevel.AVCLevel1b);
            }
            return index < 0 ? null : Pair.create(avcProfile, index == 0 ? CodecProfileLevel.AVCLevel1 : CodecProfileLevel.AVCLevel1b << index);
        }
        if ("video/hevc".equalsIgnoreCase(mimeType)) {
            int hevcProfile;
            switch (profile) {
                case 1: hevcProfile = CodecProfileLevel.HEVCProfileMain; break;
                case 2: hevcProfile = CodecProfileLevel.HEVCProfileMain10; break;
                case 3: hevcProfile = CodecProfileLevel.HEVCProfileMainStill; break;
                default: return null;
            }
            // main tier levels: HEVCMainTierLevel1 is 1, and each later level is four times the one before
            int index = indexOf(HEVC_LEVELS, streamLevel);
            return index < 0 ? null : Pair.create(hevcProfile, CodecProfileLevel.HEVCMainTierLevel1 << (2 * index));
        }
        return null;
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
