// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): the engine: one room at a time for the local user, sub rooms beside it, the default camera and microphone streams and the sound effects.
package cn.rongcloud.rtc.api;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.base.RTCErrorCode;

public class RCRTCEngine {
    private static RCRTCEngine instance;

    private final Map<String, RCRTCOtherRoom> otherRooms = new LinkedHashMap<>();
    private Context context;
    private RCRTCConfig config;
    private String userId = "local";
    private RCRTCRoom room;
    private RCRTCMicOutputStream audioStream;
    private RCRTCCameraOutputStream videoStream;
    private AudioEffectManager effectManager;

    public static synchronized RCRTCEngine getInstance() {
        if (instance == null) {
            instance = new RCRTCEngine();
        }
        return instance;
    }

    /** The local user is the one the IM connection logged in. */
    public void init(Context context, RCRTCConfig config, String userId) {
        this.context = context;
        this.config = config;
        this.userId = userId;
        room = null;
        otherRooms.clear();
        audioStream = null;
        videoStream = null;
        effectManager = null;
    }

    String getUserId() {
        return userId;
    }

    public RCRTCRoom getRoom() {
        return room;
    }

    public RCRTCMicOutputStream getDefaultAudioStream() {
        if (audioStream == null) {
            audioStream = new RCRTCMicOutputStream(userId, RCRTCRoom.DEFAULT_TAG);
        }
        return audioStream;
    }

    public RCRTCCameraOutputStream getDefaultVideoStream() {
        if (videoStream == null) {
            videoStream = new RCRTCCameraOutputStream(userId, RCRTCRoom.DEFAULT_TAG);
        }
        return videoStream;
    }

    public IAudioEffectManager getAudioEffectManager() {
        if (effectManager == null) {
            effectManager = new AudioEffectManager();
        }
        return effectManager;
    }

    /**
     * This succeeds at once and calls back on the caller's thread without contacting any service.
     * The RongCloud SDK joins through its server and reports the result asynchronously.
     */
    public void joinRoom(String roomId, RCRTCRoomConfig config, IRCRTCResultDataCallback<RCRTCRoom> callback) {
        if (roomId == null || roomId.isEmpty()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            return;
        }
        room = new RCRTCRoom(this, roomId, config);
        callback.onSuccess(room);
    }

    public void leaveRoom(IRCRTCResultCallback callback) {
        if (room == null) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        room = null;
        otherRooms.clear();
        callback.onSuccess();
    }

    public void joinOtherRoom(String roomId, IRCRTCResultDataCallback<RCRTCOtherRoom> callback) {
        if (room == null) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        RCRTCOtherRoom other = new RCRTCOtherRoom(roomId);
        otherRooms.put(roomId, other);
        room.addOtherRoom(roomId);
        callback.onSuccess(other);
    }

    public void leaveOtherRoom(String roomId, boolean disband, IRCRTCResultCallback callback) {
        RCRTCOtherRoom other = otherRooms.remove(roomId);
        if (other != null && room != null) {
            room.removeOtherRoom(roomId);
        }
        if (callback == null) {
            return;
        }
        if (other == null) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
        } else {
            callback.onSuccess();
        }
    }

    /** A local file given as a path or a file: uri. */
    static String localPath(String uri) {
        return uri != null && uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri;
    }
}
