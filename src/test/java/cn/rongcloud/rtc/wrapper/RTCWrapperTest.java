/*
 * Drives the room, audio mixer and audio effect wrappers against an RCRTCIWEngineImpl built in
 * setUp. The listener registered there appends one string per callback to heard, so each test
 * checks the exact order of events next to the wrappers' return codes. A return of 0 means
 * success, and failures return RCRTCIWErrorCode codes or -1. The last test converts a remote NV12
 * frame held in a direct buffer into an RCRTCIWVideoFrame.
 */
package cn.rongcloud.rtc.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCRemoteVideoFrame;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioMixingMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.core.wrapper.RTCAudioEffectWrapper;
import cn.rongcloud.rtc.wrapper.core.wrapper.RTCAudioMixerWrapper;
import cn.rongcloud.rtc.wrapper.core.wrapper.RTCRoomWrapper;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWListener;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWVideoFrame;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;

/** The RTC wrappers over the engine RCRTCIWEngineImpl sets up, as the app's listener hears them. */
@RunWith(RobolectricTestRunner.class)
public class RTCWrapperTest {
    /**
     * Rebuilt for each test instance, so each test sees only its own callbacks, in the order they
     * fired.
     */
    private final List<String> heard = new ArrayList<>();
    private RCRTCIWEngineImpl engine;

    @Before
    public void setUp() {
        engine = new RCRTCIWEngineImpl(RuntimeEnvironment.getApplication(), "me", null);
        engine.setListener(new RCRTCIWListener() {
            @Override
            public void onRoomJoined(int code, String msg) {
                heard.add("joined " + code);
            }

            @Override
            public void onRoomLeft(int code, String msg) {
                heard.add("left " + code);
            }

            @Override
            public void onPublished(RCRTCIWMediaType mediaType, int code, String msg) {
                heard.add("published " + mediaType + " " + code);
            }

            @Override
            public void onRemotePublished(String roomId, String userId, RCRTCIWMediaType mediaType) {
                heard.add("remote published " + userId + " " + mediaType);
            }

            @Override
            public void onSubscribed(String userId, RCRTCIWMediaType mediaType, int code, String msg) {
                heard.add("subscribed " + userId + " " + mediaType + " " + code);
            }

            @Override
            public void onAudioMixingStarted() {
                heard.add("mixing started");
            }

            @Override
            public void onAudioMixingPaused() {
                heard.add("mixing paused");
            }

            @Override
            public void onAudioMixingStopped() {
                heard.add("mixing stopped");
            }

            @Override
            public void onAudioEffectCreated(int soundId, int code, String msg) {
                heard.add("effect " + soundId + " " + code);
            }
        });
    }

    /**
     * Creates an empty file in the cache dir and returns its URI; an empty file is enough for
     * createAudioEffect to return 0.
     */
    private static URI file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        new FileOutputStream(file).close();
        return file.toURI();
    }

    @Test
    public void roomWrapperJoinsPublishesSubscribesMutesAndLeaves() {
        RTCRoomWrapper room = new RTCRoomWrapper(engine, null, null);
        // Before joinRoom, subscribing is refused with LOCAL_USER_NOT_IN_RTC_ROOM rather than
        // reaching the SDK.
        assertEquals(RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode(),
                room.subscribeByUids(Collections.singletonList("bob"), RCRTCIWMediaType.AUDIO_VIDEO, false));
        RCRTCIWRoomSetup setup = RCRTCIWRoomSetup.Builder.create().withRole(RCRTCIWRole.MEETING_MEMBER)
                .withMediaType(RCRTCIWMediaType.AUDIO_VIDEO).build();
        assertEquals(0, room.joinRoom("r1", setup));
        assertEquals(0, room.publish(RCRTCIWMediaType.AUDIO_VIDEO));
        RCRTCRoom sdkRoom = engine.getEngine().getRoom();
        // Adds bob straight to the SDK room. This is what yields the "remote published bob
        // AUDIO_VIDEO" callback in the expected list, and it lets the subscribe below find him.
        sdkRoom.addRemoteUser("bob");
        assertEquals(0, room.subscribeByUids(Collections.singletonList("bob"), RCRTCIWMediaType.AUDIO_VIDEO, false));
        // Only bob's audio stream under the default tag is muted; the next two asserts check audio
        // is muted and video is not.
        assertEquals(0, room.muteIStreamByUid(true, "bob", RCRTCIWMediaType.AUDIO));
        assertTrue(sdkRoom.getRemoteUser("bob").getStream(RCRTCRoom.DEFAULT_TAG, RCRTCMediaType.AUDIO).isMute());
        assertFalse(sdkRoom.getRemoteUser("bob").getStream(RCRTCRoom.DEFAULT_TAG, RCRTCMediaType.VIDEO).isMute());
        // A user absent from the room gets REMOTE_USER_NOT_IN_RTC_ROOM. Neither mute call adds
        // anything to heard.
        assertEquals(RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode(),
                room.muteIStreamByUid(true, "carol", RCRTCIWMediaType.AUDIO));
        assertEquals(0, room.leaveRoom());
        assertEquals(List.of("joined 0", "published AUDIO_VIDEO 0", "remote published bob AUDIO_VIDEO",
                "subscribed bob AUDIO_VIDEO 0", "left 0"), heard);
        // After leaveRoom, the wrapper treats the local user as out of the room again.
        assertEquals(RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode(), room.publish(RCRTCIWMediaType.AUDIO));
    }

    @Test
    public void mixerWrapperStartsPausesAndStopsAFile() throws Exception {
        RTCAudioMixerWrapper mixer = new RTCAudioMixerWrapper(engine);
        // A file URI that does not exist fails with START_AUDIO_MIX_FAILED, and no "mixing
        // started" is heard for it.
        assertEquals(RCRTCIWErrorCode.START_AUDIO_MIX_FAILED.getCode(),
                mixer.startAudioMixing(new URI("file:/no/such.mp3"), RCRTCIWAudioMixingMode.MIX, true, 1));
        assertEquals(0, mixer.startAudioMixing(getClass().getResource("/editor/music.m4a").toURI(), RCRTCIWAudioMixingMode.MIX, true, 1));
        // Runs what was posted to the main looper, so the start callback and the duration are in
        // place before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, mixer.getAudioMixingDuration());
        // Each volume is read back as set. Volume changes produce no callback, which is why heard
        // holds only start, pause and stop.
        assertEquals(0, mixer.adjustAudioMixingPlaybackVolume(30));
        assertEquals(0, mixer.adjustAudioMixingPublishVolume(70));
        assertEquals(30, mixer.getAudioMixingPlaybackVolume());
        assertEquals(70, mixer.getAudioMixingPublishVolume());
        assertEquals(0, mixer.pauseAudioMixing());
        assertEquals(0, mixer.stopAudioMixing());
        // Idles the main looper again so the stop callback lands before heard is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("mixing started", "mixing paused", "mixing stopped"), heard);
    }

    @Test
    public void effectWrapperCreatesPlaysAndStopsAnEffect() throws Exception {
        RTCAudioEffectWrapper effects = new RTCAudioEffectWrapper(engine);
        assertEquals(0, effects.createAudioEffect(file("ding.wav"), 1));
        // A missing file returns -1 and still reports through the listener, as "effect 2 -1".
        assertEquals(-1, effects.createAudioEffect(new URI("file:/no/such.wav"), 2));
        assertEquals(0, effects.playAudioEffect(1, 60, 1));
        assertEquals(60, effects.getAudioEffectVolume(1));
        // Sound 2 was never created, so playing it fails.
        assertEquals(-1, effects.playAudioEffect(2, 60, 1));
        assertEquals(0, effects.stopAudioEffect(1));
        // A second stop of the same sound returns -1, because the first stop already ended it.
        assertEquals(-1, effects.stopAudioEffect(1));
        assertEquals(List.of("effect 1 0", "effect 2 -1"), heard);
    }

    @Test
    public void aRemoteNv12FrameInADirectBufferIsCopied() {
        // NV12 stores width*height luma bytes plus half that again for chroma: 4*2 = 8, plus 4,
        // gives 12 bytes for a 4x2 frame.
        ByteBuffer data = ByteBuffer.allocateDirect(12);
        // An absolute put, so the buffer's position stays 0.
        data.put(0, (byte) 7);
        RCRTCIWVideoFrame frame = RCRTCIWrapper.toVideoFrame(new RCRTCRemoteVideoFrame(RCRTCRemoteVideoFrame.RCRTCVideoFrameType.NV12,
                new RCRTCRemoteVideoFrame.RTCBufferNV12(data, 4, 2), 0, 0));
        assertEquals(RCRTCIWVideoFrame.Type.BUFFER_NV12, frame.getType());
        // getData returns a 12-byte array whose first byte is the 7 written above, so the direct
        // buffer's contents come out as a byte array.
        assertEquals(12, frame.getData().length);
        assertEquals(7, frame.getData()[0]);
    }
}
