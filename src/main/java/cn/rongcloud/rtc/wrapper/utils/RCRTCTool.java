/*
 * Static helpers over room, user and stream objects: one wraps a single video layout in a new mix
 * configuration, and the others select streams by the wrapper media type.
 * getRemoteUserStreamByType collects the matching remote users from every room, pools their
 * streams and hands them to getIStreamsByType, which does the filtering. getOStreamsByType reads
 * only the local user's default streams. No state is kept between calls.
 */
package cn.rongcloud.rtc.wrapper.utils;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;

import java.util.ArrayList;
import java.util.List;

public class RCRTCTool {
    private static final  String TAG = "RCRTCRoomTool";


    /**
     * Only one layout is set. When isTiny is true the tiny-stream layout is filled, otherwise the
     * normal one, and the other keeps whatever the new VideoConfig holds.
     */
    public static RCRTCMixConfig createMixConfigByVideoLayout(RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout videoLayout, boolean isTiny) {
        RCRTCMixConfig rcrtcMixConfig = new RCRTCMixConfig();
        RCRTCMixConfig.MediaConfig mediaConfig = new RCRTCMixConfig.MediaConfig();
        RCRTCMixConfig.MediaConfig.VideoConfig videoConfig = new RCRTCMixConfig.MediaConfig.VideoConfig();
        if (isTiny) {
            videoConfig.setTinyVideoLayout(videoLayout);
        } else {
            videoConfig.setVideoLayout(videoLayout);
        }
        mediaConfig.setVideoConfig(videoConfig);
        rcrtcMixConfig.setMediaConfig(mediaConfig);
        return rcrtcMixConfig;
    }


    /**
     * 从已有的流 List 中获取指定的 RCRTCIWMediaType 类型的 list,
     * 如从 LocalUser 和 RemoteUser 的 list 中获取
     *
     * @param type
     * @param streams
     * @param outputStreamOnly
     * @return
     */
    public static List<RCRTCInputStream> getIStreamsByType(RCRTCIWMediaType type, List<RCRTCInputStream> streams, boolean outputStreamOnly) {
        // A null type returns null rather than an empty list, before streams is read.
        if (type == null) {
            return null;
        }
        List<RCRTCInputStream> rcrtcInputStreamList = new ArrayList<>();
        for (RCRTCInputStream stream : streams) {
            // With outputStreamOnly set, any stream whose type is not DEFAULT is dropped before
            // the media check. For example, type AUDIO over [DEFAULT audio, DEFAULT video,
            // non-DEFAULT audio] keeps only the first stream.
            if (outputStreamOnly && !(stream.getType() == RCRTCStream.RCRTCType.DEFAULT)) {
                continue;
            }
            // AUDIO_VIDEO keeps every stream that is left, whatever its media type. AUDIO and
            // VIDEO keep only exact matches, in input order.
            if (type == RCRTCIWMediaType.AUDIO_VIDEO) {
                rcrtcInputStreamList.add(stream);
            } else if (type == RCRTCIWMediaType.AUDIO && stream.getMediaType() == RCRTCMediaType.AUDIO) {
                rcrtcInputStreamList.add(stream);
            } else if (type == RCRTCIWMediaType.VIDEO && stream.getMediaType() == RCRTCMediaType.VIDEO) {
                rcrtcInputStreamList.add(stream);
            }
        }
        return rcrtcInputStreamList;
    }


    /**
     * 从 localUser 中获取指定的 RCRTCIWMediaType 类型的 list
     *
     * @param type
     * @param localUser
     * @return
     */
    public static List<RCRTCOutputStream> getOStreamsByType(RCRTCIWMediaType type, RCRTCLocalUser localUser) {
        List<RCRTCOutputStream> rcrtcOutputStreamList = new ArrayList<>();
        // Each case adds the results of the default-stream getters as they are, with audio before
        // video for AUDIO_VIDEO. Any other value returns null.
        switch (type) {
            case AUDIO_VIDEO:
                rcrtcOutputStreamList.add(localUser.getDefaultAudioStream());
                rcrtcOutputStreamList.add(localUser.getDefaultVideoStream());
                break;
            case VIDEO:
                rcrtcOutputStreamList.add(localUser.getDefaultVideoStream());
                break;
            case AUDIO:
                rcrtcOutputStreamList.add(localUser.getDefaultAudioStream());
                break;
            default:
                return null;
        }
        return rcrtcOutputStreamList;
    }


    /**
     * 从 roomList 中根据 userId 获取对应的 remoteUser
     *
     * @param roomList 房间列表
     * @param userId
     * @return
     */
    public static RCRTCRemoteUser getRemoteUser(List<RCRTCBaseRoom> roomList, String userId) {
        // Rooms are searched in list order and the first non-null user wins. Null comes back if no
        // room has the id or roomList is empty.
        RCRTCRemoteUser remoteUser = null;
        for (RCRTCBaseRoom rcrtcBaseRoom : roomList) {
            remoteUser = rcrtcBaseRoom.getRemoteUser(userId);
            if (remoteUser != null) {
                break;
            }
        }
        return remoteUser;
    }

    /**
     * 从 userId list 获取指定 remoteUser 指定的 RCRTCIWMediaType 类型流的 list
     *
     * @param roomList 房间列表
     * @param userIds
     * @param type
     * @return
     */
    public static List<RCRTCInputStream> getRemoteUserStreamByType(List<RCRTCBaseRoom> roomList, List<String> userIds, RCRTCIWMediaType type) {

        // A null or empty userIds, or a null type, is logged and answered with null.
        if (RCCollections.isNullOrEmpty(userIds) || type == null) {
            FinLog.e(TAG, "[getRemoteUserStreamByType] ==>  userId List or RCRTCIWMediaType is Null");
            return null;
        }

        List<RCRTCRemoteUser> rcrtcRemoteUserList = new ArrayList<>();
        // Every room is queried for every id, so a user present in two rooms is added twice and
        // its streams appear twice later. Ids found in no room are skipped without a log.
        for (String u : userIds) {
            for (RCRTCBaseRoom rcrtcBaseRoom : roomList) {
                RCRTCRemoteUser remoteUser = rcrtcBaseRoom.getRemoteUser(u);
                if (remoteUser != null) {
                    rcrtcRemoteUserList.add(remoteUser);
                }
            }
        }
        // Null is returned only when no id matched. An empty list from the end of this method
        // means users were found but none of their streams passed the filter.
        if (RCCollections.isNullOrEmpty(rcrtcRemoteUserList)) {
            FinLog.e(TAG, "[getRemoteUserStreamByType] ==>  not find RCRTCRemoteUser, uids:" + RCCollections.toString(userIds));
            return null;
        }
        List<RCRTCInputStream> streams = new ArrayList<RCRTCInputStream>();
        for (RCRTCRemoteUser rcrtcRemoteUser : rcrtcRemoteUserList) {
            streams.addAll(rcrtcRemoteUser.getStreams());
        }
        // Passing true limits the result to DEFAULT-type streams before the media-type filter is
        // applied.
        return getIStreamsByType(type, streams, true);
    }
}
