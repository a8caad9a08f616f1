/*
 * Registers one fake AVC decoder in Robolectric's shadow codec list. It lists only High profile at
 * level 4.1 with flexible YUV420 output. The test then checks which stream descriptions
 * MediacodecCapability.checkMediaCodecValid accepts on it.
 */
package tv.danmaku.ijk.media.player.mediacodec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/** Whether the device's decoder takes a stream, by the FFmpeg profile and level the player reads. */
@RunWith(RobolectricTestRunner.class)
public class MediacodecCapabilityTest {

    @Test
    public void profileLevelAndSizeDecide() {
        // This is the decoder's only profile-level pair, so any level above 4.1 has nothing to
        // match, as the 5.1 case below checks.
        CodecProfileLevel highAt41 = new CodecProfileLevel();
        highAt41.profile = CodecProfileLevel.AVCProfileHigh;
        highAt41.level = CodecProfileLevel.AVCLevel41;
        // Only the MIME type is set, and the capabilities builder takes the codec's media type
        // from it.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        // The decoder exists only in Robolectric's shadow codec list, which is where
        // checkMediaCodecValid looks it up.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("c2.test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setProfileLevels(new CodecProfileLevel[]{highAt41})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());

        // High (100) at 4.0 and 4.1 is taken; 5.1, an unknown profile or another decoder name is not
        assertTrue(MediacodecCapability.checkMediaCodecValid("video/avc", "C2.TEST.AVC.DECODER", 100, 40, 0, 1280, 720, null));
        // Here 41 sits in the argument after the one that held 40 above, with 0 in the other. Both
        // forms pass at 1280x720.
        assertTrue(MediacodecCapability.checkMediaCodecValid("video/avc", "c2.test.avc.decoder", 100, 0, 41, 1280, 720, null));
        // Level 51 is above the 4.1 the decoder lists, so the same profile and size fail.
        assertFalse(MediacodecCapability.checkMediaCodecValid("video/avc", "c2.test.avc.decoder", 100, 51, 0, 1280, 720, null));
        // Profile 7 is not High (100), and the decoder lists no other profile.
        assertFalse(MediacodecCapability.checkMediaCodecValid("video/avc", "c2.test.avc.decoder", 7, 40, 0, 1280, 720, null));
        // A name that matches no registered decoder fails, while the first call shows that
        // matching ignores case.
        assertFalse(MediacodecCapability.checkMediaCodecValid("video/avc", "c2.other.decoder", 100, 40, 0, 1280, 720, null));
    }
}
