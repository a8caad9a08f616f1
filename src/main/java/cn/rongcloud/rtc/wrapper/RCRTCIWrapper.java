/*
 * Converts between the wrapper layer's setup objects, enums and frame types and the underlying RTC
 * SDK's configs, enums and frames, in both directions, through static methods that share no state
 * beyond the log tag. Enum mappers are switches that send any unlisted constant to a fixed
 * default, and a null enum argument throws NullPointerException from the switch itself. The config
 * builders read setup objects and feed SDK builders, using the enum mappers for nested values. The
 * frame converters branch on pixel format: byte-buffer frames carry plane data, while texture
 * frames carry a texture id and a transform matrix. toCameraID asks android.hardware.Camera which
 * device index faces the requested way.
 */
package cn.rongcloud.rtc.wrapper;

import android.hardware.Camera;

import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.audioroute.RCAudioRouteType;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCRemoteVideoFrame;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.core.Logging;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.config.RCRTCIWVideoConfig;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioCodecType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioDeviceType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioMixingMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioQuality;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioScenario;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWCamera;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixLayoutMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixRenderMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoFps;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoResolution;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWAudioFrame;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWCustomLayout;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWVideoFrame;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWAudioSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWEngineSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWVideoSetup;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 辅助类，方便外部使用
 */
public final class RCRTCIWrapper {
    /**
     * Log tag used by both Logging and FinLog calls in this class.
     */
    private static final String TAG = "RCRTCIWrapper";

    /**
     * Only static members exist, so instances are never created.
     */
    private RCRTCIWrapper() {
    }

    /**
     * Fills a new CameraInfo for the given index; any exception is logged and turned into null, so
     * callers must check for null, and toCameraID skips such indexes.
     */
    private static Camera.CameraInfo getCameraInfo(int index) {
        Camera.CameraInfo info;
        try {
            info = new Camera.CameraInfo();
            Camera.getCameraInfo(index, info);
        } catch (Exception e) {
            Logging.e(TAG, "getCameraInfo failed on index " + index, e);
            return null;
        }

        return info;
    }

    /**
     * OPUS and PCMU map by name; any other constant falls back to OPUS.
     */
    static RCRTCParamsType.AudioCodecType toAudioCodecType(RCRTCIWAudioCodecType type) {
        switch (type){
            case OPUS:
                return RCRTCParamsType.AudioCodecType.OPUS;
            case PCMU:
                return RCRTCParamsType.AudioCodecType.PCMU;
            default:
                return RCRTCParamsType.AudioCodecType.OPUS;
        }
    }

    /**
     * Maps in the opposite direction to most methods here, from SDK route to wrapper device type;
     * unknown routes are reported as PHONE, the same as the earpiece.
     */
    static RCRTCIWAudioDeviceType toAudioDeviceType(RCAudioRouteType type) {
        switch (type){
            case EARPIECE:
                return RCRTCIWAudioDeviceType.PHONE;
            case HEADSET:
                return RCRTCIWAudioDeviceType.WIRED_HEADSET;
            case HEADSET_BLUETOOTH:
                return RCRTCIWAudioDeviceType.BLUETOOTH_HEADSET;
            case SPEAKER_PHONE:
                return RCRTCIWAudioDeviceType.SPEAKER;
            default:
                return RCRTCIWAudioDeviceType.PHONE;
        }
    }

    /**
     * Wraps the frame's byte array with its metadata, and a null frame gives null. The length
     * passed is the array's full length, not a value derived from samples, channels and bytes per
     * sample.
     */
    public static RCRTCIWAudioFrame toAudioFrame(RCRTCAudioFrame frame) {
        if (frame != null) {
            byte[] buffer = frame.getBytes();
            int length = buffer.length;
            RCRTCIWAudioFrame audioFrame = new RCRTCIWAudioFrame(buffer, length, frame.getChannels(), frame.getSampleRate(), frame.getBytesPerSample(), frame.getSamples());
            return audioFrame;
        }
        return null;
    }

    /**
     * NONE, MIX and REPLACE map by name; any other constant falls back to MIX.
     */
    public static RCRTCAudioMixer.Mode toAudioMixerMode(RCRTCIWAudioMixingMode mode){
        switch (mode){
            case NONE:
                return RCRTCAudioMixer.Mode.NONE;
            case MIX:
                return RCRTCAudioMixer.Mode.MIX;
            case REPLACE:
                return RCRTCAudioMixer.Mode.REPLACE;
            default:
                return RCRTCAudioMixer.Mode.MIX;
        }
    }

    /**
     * MUSIC, MUSIC_HIGH and SPEECH map by name; any other constant falls back to SPEECH.
     */
    static RCRTCParamsType.AudioQuality toAudioQuality(RCRTCIWAudioQuality quality) {
        switch (quality) {
            case MUSIC:
                return RCRTCParamsType.AudioQuality.MUSIC;
            case MUSIC_HIGH:
                return RCRTCParamsType.AudioQuality.MUSIC_HIGH;
            case SPEECH:
                return RCRTCParamsType.AudioQuality.SPEECH;
            default:
                return RCRTCParamsType.AudioQuality.SPEECH;
        }
    }

    /**
     * Unlisted scenarios fall back to DEFAULT.
     */
    static RCRTCParamsType.AudioScenario toAudioScenario(RCRTCIWAudioScenario scenario) {
        switch (scenario) {
            case DEFAULT:
                return RCRTCParamsType.AudioScenario.DEFAULT;
            case MUSIC_CHATROOM:
                return RCRTCParamsType.AudioScenario.MUSIC_CHATROOM;
            case MUSIC_CLASSROOM:
                return RCRTCParamsType.AudioScenario.MUSIC_CLASSROOM;
            default:
                return RCRTCParamsType.AudioScenario.DEFAULT;
        }
    }

    /**
     * Scans cameras in index order and returns the first index whose facing matches. For example,
     * with index 0 facing back and index 1 facing front, FRONT gives 1 and BACK gives 0. The
     * result is -1 when nothing matches or when the argument is neither FRONT nor BACK.
     */
    public static int toCameraID(RCRTCIWCamera camera) {
        // -1 is the "not found" result that callers see.
        int cameraId = -1;

        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.CameraInfo cameraInfo = getCameraInfo(i);
            if (cameraInfo != null) {
                // Any facing other than back is treated as front.
                boolean isBack = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
                if (isBack && camera == RCRTCIWCamera.BACK) {
                    cameraId = i;
                    break;
                }
                if (!isBack && camera == RCRTCIWCamera.FRONT) {
                    cameraId = i;
                    break;
                }
            }
        }

        return cameraId;
    }

    /**
     * A null setup is replaced by builder defaults, so a config is always produced. Engine-level
     * flags are always set, while audio and video setters run only when their sub-setup is
     * non-null, leaving the SDK builder's own defaults in place otherwise.
     */
    static RCRTCConfig toConfig(RCRTCIWEngineSetup engineSetup) {
        if (engineSetup == null) {
            engineSetup = RCRTCIWEngineSetup.Builder.create()
                    .build();
        }
        RCRTCConfig.Builder build = RCRTCConfig.Builder.create();
        build.enableAutoReconnect(engineSetup.isReconnectable());
        build.enableSRTP(engineSetup.isEnableSRTP());
        build.setStatusReportInterval(engineSetup.getStatsReportInterval());
        RCRTCIWAudioSetup audioSetup = engineSetup.getAudioSetup();
        RCRTCIWVideoSetup videoSetup = engineSetup.getVideoSetup();
        if (audioSetup != null) {
            // Codec goes through toAudioCodecType, so an unlisted codec becomes OPUS.
            build.setAudioCodecType(toAudioCodecType(audioSetup.getAudioCodecType()));
            build.setAudioSource(audioSetup.getAudioSource());
            build.setAudioSampleRate(audioSetup.getAudioSampleRate());
            build.enableMicrophone(audioSetup.isEnableMicrophone());
            build.enableStereo(audioSetup.isEnableStereo());
        }
        if (videoSetup != null) {
            build.enableHardwareDecoder(videoSetup.isEnableHardwareDecoder());
            build.enableHardwareEncoder(videoSetup.isEnableHardwareEncoder());
            build.enableHardwareEncoderHighProfile(videoSetup.isEnableHardwareEncoderHighProfile());
            build.setHardwareEncoderFrameRate(videoSetup.getHardwareEncoderFrameRate());
            build.enableEncoderTexture(videoSetup.isEnableEncoderTexture());
        }
        return build.build();
    }

    /**
     * Both arguments are required; if either is null the method logs and returns null, so callers
     * must handle a null layout. Position and size are copied as given, without range checks.
     */
    public static RCRTCMixConfig.CustomLayoutList.CustomLayout toCustomLayout(RCRTCIWCustomLayout layout, RCRTCStream videoStream) {
        FinLog.d(TAG, "[toCustomLayout] --> layout=" + layout + " , stream=" + videoStream);
        if (layout != null && videoStream != null) {
            RCRTCMixConfig.CustomLayoutList.CustomLayout customLayout =
                    new RCRTCMixConfig.CustomLayoutList.CustomLayout();
            customLayout.setVideoStream(videoStream);
            customLayout.setHeight(layout.getHeight());
            customLayout.setWidth(layout.getWidth());
            customLayout.setX(layout.getX());
            customLayout.setY(layout.getY());
            return customLayout;
        } else {
            FinLog.d(TAG, "[toCustomLayout] --> RCRTCIWCustomLayout or RCRTCStream is Null");
        }
        return null;
    }

    /**
     * OES maps to TEXTURE_OES and every other texture type to TEXTURE_2D. This is one of three
     * overloads that differ only in parameter type.
     */
    private static RCRTCIWVideoFrame.Type toFrameTextureType(RCRTCVideoFrame.Type type) {
        return type == RCRTCVideoFrame.Type.OES ? RCRTCIWVideoFrame.Type.TEXTURE_OES : RCRTCIWVideoFrame.Type.TEXTURE_2D;
    }

    /**
     * Only LIVE_AUDIENCE becomes AUDIENCE; meeting members and any unlisted role are sent as
     * BROADCASTER.
     */
    static RCRTCLiveRole toLiveRole(RCRTCIWRole role) {
        switch (role) {
            case LIVE_AUDIENCE:
                return RCRTCLiveRole.AUDIENCE;
            case LIVE_BROADCASTER:
                return RCRTCLiveRole.BROADCASTER;
            case MEETING_MEMBER:
                return RCRTCLiveRole.BROADCASTER;
            default:
                return RCRTCLiveRole.BROADCASTER;
        }
    }

    /**
     * AUDIO_VIDEO and any unlisted type both yield AUDIO_VIDEO.
     */
    public static RCRTCIWMediaType toMediaType(RCRTCMediaType mediaType) {
        switch (mediaType) {
            case AUDIO:
                return RCRTCIWMediaType.AUDIO;
            case VIDEO:
                return RCRTCIWMediaType.VIDEO;
            case AUDIO_VIDEO:
            default:
                return RCRTCIWMediaType.AUDIO_VIDEO;
        }
    }

    /**
     * Unlisted layout modes fall back to SUSPENSION.
     */
    public static RCRTCMixConfig.MixLayoutMode toMixLayoutMode(RCRTCIWLiveMixLayoutMode layoutMode) {
        switch (layoutMode) {
            case ADAPTIVE:
                return RCRTCMixConfig.MixLayoutMode.ADAPTIVE;
            case CUSTOM:
                return RCRTCMixConfig.MixLayoutMode.CUSTOM;
            case SUSPENSION:
                return RCRTCMixConfig.MixLayoutMode.SUSPENSION;
            default:
                return RCRTCMixConfig.MixLayoutMode.SUSPENSION;
        }
    }

    /**
     * Unlike toConfig, a null setup gives null here rather than defaults. The role is read twice,
     * once for the live role and once with the media type for the room type. For example,
     * LIVE_AUDIENCE with AUDIO gives AUDIENCE in LIVE_AUDIO, and MEETING_MEMBER with VIDEO gives
     * BROADCASTER in MEETING.
     */
    public static RCRTCRoomConfig toRoomConfig(RCRTCIWRoomSetup roomSetup) {
        if (roomSetup == null) {
            return null;
        }
        RCRTCRoomConfig.Builder builder = RCRTCRoomConfig.Builder.create();
        RCRTCLiveRole rcrLiveRole = toLiveRole(roomSetup.getRole());
        builder.setLiveRole(rcrLiveRole);
        RCRTCRoomType roomType = toRoomType(roomSetup.getRole(), roomSetup.getType());
        builder.setRoomType(roomType);
        RCRTCRoomConfig roomConfig = builder.build();
        return roomConfig;
    }

    /**
     * The media type matters only for the two live roles. Only AUDIO selects LIVE_AUDIO, while
     * VIDEO and AUDIO_VIDEO both give LIVE_AUDIO_VIDEO; meeting and unlisted roles give MEETING
     * whatever the media type.
     */
    static RCRTCRoomType toRoomType(RCRTCIWRole liveRole, RCRTCIWMediaType mediaType) {
        switch (liveRole) {
            case LIVE_AUDIENCE:
            case LIVE_BROADCASTER:
                if (mediaType == RCRTCIWMediaType.AUDIO) {
                    return RCRTCRoomType.LIVE_AUDIO;
                }
                return RCRTCRoomType.LIVE_AUDIO_VIDEO;
            case MEETING_MEMBER:
                return RCRTCRoomType.MEETING;
            default:
                return RCRTCRoomType.MEETING;
        }
    }

    /**
     * CUSTOMIZED is reported as FILE and DEFAULT as NORMAL, while any unlisted SDK type becomes
     * NOT_NORMAL rather than a guessed match.
     */
    public static RCRTCIWStreamType toStreamType(RCRTCStream.RCRTCType type) {
        switch (type) {
            case CDN:
                return RCRTCIWStreamType.CDN;
            case CUSTOMIZED:
                return RCRTCIWStreamType.FILE;
            case LIVE:
                return RCRTCIWStreamType.LIVE;
            case SCREEN_SHARE:
                return RCRTCIWStreamType.SCREEN;
            case DEFAULT:
                return RCRTCIWStreamType.NORMAL;
            default:
                return RCRTCIWStreamType.NOT_NORMAL;
        }
    }

    /**
     * FPS_15 and any unlisted value both give Fps_15.
     */
    public static RCRTCParamsType.RCRTCVideoFps toVideoFps(RCRTCIWVideoFps fps) {
        switch (fps) {
            case FPS_10:
                return RCRTCParamsType.RCRTCVideoFps.Fps_10;
            case FPS_24:
                return RCRTCParamsType.RCRTCVideoFps.Fps_24;
            case FPS_30:
                return RCRTCParamsType.RCRTCVideoFps.Fps_30;
            case FPS_15:
            default:
                return RCRTCParamsType.RCRTCVideoFps.Fps_15;
        }
    }

    /**
     * Local SDK frame to wrapper frame, with null giving null. NV21 capture yields a byte-buffer
     * frame built on the array from getData. Every other capture type is treated as a texture,
     * carrying the texture id and transform matrix.
     */
    public static RCRTCIWVideoFrame toVideoFrame(RCRTCVideoFrame frame) {
        if (frame != null) {
            if (frame.getCaptureType() == RCRTCVideoFrame.CaptureType.NV21) {
                byte[] data = frame.getData();
                return new RCRTCIWVideoFrame(
                        RCRTCIWVideoFrame.Type.BUFFER_NV21,
                        frame.getWidth(),
                        frame.getHeight(),
                        frame.getRotation(),
                        frame.getTimestamp(),
                        data
                );
            } else {
                // Uses the overload taking RCRTCVideoFrame.Type, so anything but OES becomes
                // TEXTURE_2D.
                RCRTCIWVideoFrame.Type texType = toFrameTextureType(frame.getTextureType());
                RCRTCIWVideoFrame videoFrame =
                        new RCRTCIWVideoFrame(
                                texType,
                                frame.getWidth(),
                                frame.getHeight(),
                                frame.getRotation(),
                                frame.getTimestamp(),
                                frame.getTextureId()
                        );
                float[] transformMatrix = frame.getTransformMatrix();
                videoFrame.setTransformMatrix(transformMatrix);
                return videoFrame;
            }
        }
        return null;
    }

    /**
     * WHOLE and any unlisted mode both give WHOLE.
     */
    public static RCRTCMixConfig.VideoRenderMode toVideoRenderMode(RCRTCIWLiveMixRenderMode renderMode) {
        switch (renderMode) {
            case CROP:
                return RCRTCMixConfig.VideoRenderMode.CROP;
            case WHOLE:
            default:
                return RCRTCMixConfig.VideoRenderMode.WHOLE;
        }
    }

    /**
     * Resolutions map one-to-one by name; any unlisted value falls back to RESOLUTION_480_720.
     */
    public static RCRTCParamsType.RCRTCVideoResolution toVideoResolution(RCRTCIWVideoResolution resolution) {
        switch ((resolution)) {
            case RESOLUTION_144_176:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_144_176;
            case RESOLUTION_144_256:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_144_256;
            case RESOLUTION_180_180:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_180_180;
            case RESOLUTION_180_240:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_180_240;
            case RESOLUTION_180_320:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_180_320;
            case RESOLUTION_240_240:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_240_240;
            case RESOLUTION_240_320:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_240_320;
            case RESOLUTION_360_360:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_360_360;
            case RESOLUTION_360_480:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_360_480;
            case RESOLUTION_360_640:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_360_640;
            case RESOLUTION_480_480:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_480;
            case RESOLUTION_480_640:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640;
            case RESOLUTION_480_848:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_848;
            case RESOLUTION_480_720:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_720;
            case RESOLUTION_720_960:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_720_960;
            case RESOLUTION_720_1280:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_720_1280;
            case RESOLUTION_1080_1920:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_1080_1920;
            default:
                return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_720;
        }
    }

    /**
     * config must be non-null, since its getters are called directly. Bitrates pass through
     * unchecked, while fps and resolution go through toVideoFps and toVideoResolution with their
     * defaults.
     */
    public static RCRTCVideoStreamConfig toVideoStreamConfig(RCRTCIWVideoConfig config) {
        RCRTCVideoStreamConfig.Builder builder = RCRTCVideoStreamConfig.Builder.create();
        builder.setMinRate(config.getMinBitrate());
        builder.setMaxRate(config.getMaxBitrate());
        builder.setVideoFps(toVideoFps(config.getFps()));
        builder.setVideoResolution(toVideoResolution(config.getResolution()));
        return builder.build();
    }

    /**
     * Overload for the remote texture buffer's type, used by the texture branch of the
     * remote-frame converter.
     */
    private static RCRTCIWVideoFrame.Type toFrameTextureType(VideoFrame.TextureBuffer.Type type) {
        return type == VideoFrame.TextureBuffer.Type.OES ? RCRTCIWVideoFrame.Type.TEXTURE_OES : RCRTCIWVideoFrame.Type.TEXTURE_2D;
    }

    /**
     * Remote SDK frame to wrapper frame. NV12 and I420 pixel data are copied into newly allocated
     * arrays, and texture frames pass a texture id and matrix. A null frame, or a frame type
     * outside these branches, gives null.
     */
    public static RCRTCIWVideoFrame toVideoFrame(RCRTCRemoteVideoFrame frame) {
        if (frame != null) {
            if (frame.getFrameType() == RCRTCRemoteVideoFrame.RCRTCVideoFrameType.NV12) {
                RCRTCRemoteVideoFrame.RTCBufferNV12 buffer = (RCRTCRemoteVideoFrame.RTCBufferNV12) frame.getBuffer();
                // The array is sized to the buffer's limit. duplicate() gives a view with its own
                // position, so rewinding it to 0 copies bytes 0 to limit without moving the
                // original buffer's position. For example, a buffer with limit 1,382,400 (1280x720
                // NV12) yields a 1,382,400-byte array.
                byte[] data = new byte[buffer.getData().limit()];
                ByteBuffer source = buffer.getData().duplicate();
                ((Buffer) source).rewind();
                source.get(data, 0, data.length);
                return new RCRTCIWVideoFrame(
                        RCRTCIWVideoFrame.Type.BUFFER_NV12,
                        buffer.getWidth(),
                        buffer.getHeight(),
                        frame.getRotation(),
                        frame.getTimestampNs(),
                        data);

            } else if (frame.getFrameType() == RCRTCRemoteVideoFrame.RCRTCVideoFrameType.I420) {
                // Unlike the NV12 branch, each plane here is read through the frame's own buffer,
                // so its position and limit change. The array length is read from limit before
                // flip() because flip() moves the limit to the former position. After flip() the
                // position is 0, so the destination offset passed to get is 0.
                RCRTCRemoteVideoFrame.RTCBufferI420 buffer = (RCRTCRemoteVideoFrame.RTCBufferI420) frame.getBuffer();
                // Buffer casts keep flip() binary-compatible across JDK versions
                byte[] dataY = new byte[buffer.getDataY().limit()];
                ((Buffer) buffer.getDataY()).flip();
                buffer.getDataY().get(dataY, buffer.getDataY().position(), dataY.length);
                // The U and V planes follow the same size, flip and copy steps as Y.
                byte[] dataU = new byte[buffer.getDataU().limit()];
                ((Buffer) buffer.getDataU()).flip();
                buffer.getDataU().get(dataU, buffer.getDataU().position(), dataU.length);
                byte[] dataV = new byte[buffer.getDataV().limit()];
                ((Buffer) buffer.getDataV()).flip();
                buffer.getDataV().get(dataV, buffer.getDataV().position(), dataV.length);
                // Each plane's stride travels with its data, so consumers can handle rows padded
                // wider than the width.
                return new RCRTCIWVideoFrame(
                        buffer.getWidth(),
                        buffer.getHeight(),
                        frame.getRotation(),
                        frame.getTimestampNs(),
                        buffer.getStrideY(),
                        dataY,
                        buffer.getStrideU(),
                        dataU,
                        buffer.getStrideV(),
                        dataV);
            } else if (frame.getFrameType() == RCRTCRemoteVideoFrame.RCRTCVideoFrameType.TEXTURE_OES ||
                    frame.getFrameType() == RCRTCRemoteVideoFrame.RCRTCVideoFrameType.TEXTURE_2D) {
                // Both texture frame types use the same buffer class. The OES or 2D result comes
                // from the buffer's own type through the TextureBuffer.Type overload, not from the
                // frame type checked above.
                RCRTCRemoteVideoFrame.RTCOESTextureBuffer buffer = (RCRTCRemoteVideoFrame.RTCOESTextureBuffer) frame.getBuffer();
                RCRTCIWVideoFrame.Type texType = toFrameTextureType(buffer.getType());
                RCRTCIWVideoFrame videoFrame =
                        new RCRTCIWVideoFrame(
                                texType,
                                buffer.getWidth(),
                                buffer.getHeight(),
                                frame.getRotation(),
                                frame.getTimestampNs(),
                                buffer.getTextureId()
                        );
                // The buffer's original matrix becomes the wrapper frame's transform.
                float[] transformMatrix = buffer.getOriginalMatrix();
                videoFrame.setTransformMatrix(transformMatrix);
                return videoFrame;
            }
        }
        // Reached for a null frame and for frame types outside the three branches.
        return null;
    }

    /**
     * TEXTURE_OES maps to OES; every other type, including TEXTURE_2D, maps to RGB.
     */
    private static RCRTCVideoFrame.Type toFrameTextureType(RCRTCIWVideoFrame.Type type) {
        return type == RCRTCIWVideoFrame.Type.TEXTURE_OES ? RCRTCVideoFrame.Type.OES : RCRTCVideoFrame.Type.RGB;
    }

    /**
     * Wrapper frame to local SDK frame. Only BUFFER_NV21, TEXTURE_2D and TEXTURE_OES are handled;
     * BUFFER_NV12 and any other type fall out of the switch and return null, as does a null frame.
     */
    public static RCRTCVideoFrame toVideoFrame(RCRTCIWVideoFrame frame) {
        if (frame != null) {
            switch (frame.getType()) {
                case BUFFER_NV21:
                    return new RCRTCVideoFrame(frame.getWidth(),
                            frame.getHeight(),
                            frame.getRotation(),
                            frame.getTimestamp(),
                            frame.getData());
                case TEXTURE_2D:
                case TEXTURE_OES:
                    RCRTCVideoFrame.Type texType = toFrameTextureType(frame.getType());
                    RCRTCVideoFrame videoFrame =
                            new RCRTCVideoFrame(frame.getWidth(),
                                    frame.getHeight(),
                                    frame.getRotation(),
                                    frame.getTimestamp(),
                                    frame.getTextureId(),
                                    texType
                            );
                    // The transform matrix is set after construction, the same way as in the other
                    // texture paths.
                    float[] transformMatrix = frame.getTransformMatrix();
                    videoFrame.setTransformMatrix(transformMatrix);
                    return videoFrame;
            }
        }
        return null;
    }
}
