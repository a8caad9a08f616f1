/*
 * Converts each SDK status report into wrapper stats objects and pushes them to one
 * IRCRTCIWStatsListener in a fixed order: network stats first, then local audio sends, local video
 * sends, remote audio receives and remote video receives. Default streams go to the plain
 * callbacks. Custom, screen share and CDN streams, and for receives any type other than DEFAULT or
 * LIVE, are keyed by a tag taken from the last underscore-separated part of the stream id. Remote
 * entries are tied to a room through the RTCRoomWrapper and dropped when no room is found.
 */
package cn.rongcloud.rtc.wrapper.core.listenerimp;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.report.RCRTCLiveAudioState;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.center.stream.RCTinyVideoOutStream;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLocalAudioStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLocalVideoStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWNetworkStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWNetworkType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRemoteAudioStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRemoteVideoStats;
import cn.rongcloud.rtc.wrapper.core.wrapper.RTCRoomWrapper;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWStatsListener;

import java.util.List;

public class IRCRTCStatusReportListenerImpl extends IRCRTCStatusReportListener {
    private final RTCRoomWrapper wrapper;
    private final IRCRTCIWStatsListener listener;

    public IRCRTCStatusReportListenerImpl(RTCRoomWrapper wrapper, IRCRTCIWStatsListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void onConnectionStats(StatusReport statusReport) {
        RCRTCIWNetworkStats networkStats = new RCRTCIWNetworkStats(
                RCRTCIWNetworkType.toNetworkType(statusReport.networkType),
                statusReport.ipAddress,
                statusReport.bitRateSend,
                statusReport.bitRateRcv,
                statusReport.rtt
        );
        this.listener.onNetworkStats(networkStats);

        // For local audio, a null id only matters to the custom branch. Default entries are
        // reported even without an id.
        for (StatusBean bean : statusReport.statusAudioSends.values()) {
            RCRTCIWLocalAudioStats stats = new RCRTCIWLocalAudioStats(
                    bean.codecName,
                    bean.bitRate,
                    bean.audioLevel,
                    bean.packetLostRate,
                    bean.rtt
            );
            RCRTCStream.RCRTCType type = bean.streamType;
            if (type == RCRTCStream.RCRTCType.CUSTOMIZED || type == RCRTCStream.RCRTCType.SCREEN_SHARE || type == RCRTCStream.RCRTCType.CDN) {
                if (bean.id == null) {
                    continue;
                }
                // Tag example: the id "u1_share" splits into [u1, share] and gives the tag
                // "share". An id with no underscore gives length 1 and produces no callback. So
                // does an id like "u1_", because String.split drops its trailing empty part.
                String[] id = bean.id.split("_");
                if (id.length > 1) {
                    this.listener.onLocalCustomAudioStats(id[id.length - 1], stats);
                }
            } else {
                this.listener.onLocalAudioStats(stats);
            }
        }

        for (StatusBean bean : statusReport.statusVideoSends.values()) {
            // Here null ids are skipped for every type, because the default branch below also
            // calls endsWith on the id.
            if (bean.id == null) {
                continue;
            }
            RCRTCStream.RCRTCType type = bean.streamType;
            if (type == RCRTCStream.RCRTCType.CUSTOMIZED || type == RCRTCStream.RCRTCType.SCREEN_SHARE || type == RCRTCStream.RCRTCType.CDN) {
                String[] id = bean.id.split("_");
                if (id.length > 1) {
                    // Custom local video is always reported with tiny set to false.
                    this.listener.onLocalCustomVideoStats(id[id.length - 1], new RCRTCIWLocalVideoStats(false, bean.codecName, bean.bitRate, bean.frameRate,
                            bean.frameWidth, bean.frameHeight, bean.packetLostRate, bean.rtt));
                }
            } else {
                // A default stream counts as tiny when its id ends with the string form of
                // RCTinyVideoOutStream.TINY. Otherwise it is reported as not tiny.
                boolean isTiny = bean.id.endsWith(RCTinyVideoOutStream.TINY.toString());
                RCRTCIWLocalVideoStats stats = new RCRTCIWLocalVideoStats(isTiny, bean.codecName, bean.bitRate, bean.frameRate,
                        bean.frameWidth, bean.frameHeight, bean.packetLostRate, bean.rtt);
                this.listener.onLocalVideoStats(stats);
            }
        }

        for (StatusBean bean : statusReport.statusAudioRcvs.values()) {
            RCRTCIWRemoteAudioStats stats = new RCRTCIWRemoteAudioStats(bean.codecName, bean.bitRate,
                    bean.audioLevel, bean.packetLostRate, bean.rtt);
            RCRTCStream.RCRTCType type = bean.streamType;
            // There are three routes. DEFAULT goes per user with that user's room id. LIVE goes to
            // the live mix callback with no room lookup. Every other type is treated as a custom
            // stream that needs a tag.
            if (type == RCRTCStream.RCRTCType.DEFAULT) {
                RCRTCBaseRoom room = this.wrapper.getRemoteUserRoom(bean.uid);
                // A null room means the wrapper knows no room for this user, so the entry is
                // dropped without any callback.
                if (room != null) {
                    this.listener.onRemoteAudioStats(room.getRoomId(), bean.uid, stats);
                }
            } else if (type == RCRTCStream.RCRTCType.LIVE) {
                this.listener.onLiveMixAudioStats(stats);
            } else {
                if (bean.id == null) {
                    continue;
                }
                String[] id = bean.id.split("_");
                // Same tag rule as the local loops: the last underscore part is used, and nothing
                // is reported when the id has only one part.
                if (id.length > 1) {
                    RCRTCBaseRoom room = this.wrapper.getRemoteUserRoom(bean.uid);
                    if (room != null) {
                        this.listener.onRemoteCustomAudioStats(room.getRoomId(), bean.uid, id[id.length - 1], stats);
                    }
                }
            }
        }

        for (StatusBean bean : statusReport.statusVideoRcvs.values()) {
            RCRTCIWRemoteVideoStats stats = new RCRTCIWRemoteVideoStats(bean.codecName, bean.bitRate, bean.frameRate,
                    bean.frameWidth, bean.frameHeight, bean.packetLostRate, bean.rtt);
            RCRTCStream.RCRTCType type = bean.streamType;
            // Mirrors the remote audio loop: default streams per user and room, live mix with no
            // room, and anything else as a tagged custom stream.
            if (type == RCRTCStream.RCRTCType.DEFAULT) {
                RCRTCBaseRoom room = this.wrapper.getRemoteUserRoom(bean.uid);
                if (room != null) {
                    this.listener.onRemoteVideoStats(room.getRoomId(), bean.uid, stats);
                }
            } else if (type == RCRTCStream.RCRTCType.LIVE) {
                this.listener.onLiveMixVideoStats(stats);
            } else {
                if (bean.id == null) {
                    continue;
                }
                String[] id = bean.id.split("_");
                if (id.length > 1) {
                    RCRTCBaseRoom room = this.wrapper.getRemoteUserRoom(bean.uid);
                    if (room != null) {
                        this.listener.onRemoteCustomVideoStats(room.getRoomId(), bean.uid, id[id.length - 1], stats);
                    }
                }
            }
        }


    }

    @Override
    public void reportLiveAudioStates(List<RCRTCLiveAudioState> states) {
        // Iterates the values of the map that the wrapper builds from the reported states, not the
        // raw list.
        for (RCRTCLiveAudioState liveAudioState : this.wrapper.getFullAudioStates(states).values()) {
            // The tag is whatever follows the user id plus one separator character. streamId is
            // assumed to begin with userId and must be longer than it, or substring throws
            // StringIndexOutOfBoundsException. For user "u1", "u1_RongCloudRTC" gives
            // "RongCloudRTC" and "u1_music" gives "music".
            String tag = liveAudioState.streamId.substring(liveAudioState.userId.length() + 1);
            // Only the exact tag "RongCloudRTC" goes to member audio stats. Any other tag is
            // reported as custom member audio under that tag.
            if (tag.equals("RongCloudRTC")) {
                this.listener.onLiveMixMemberAudioStats(liveAudioState.userId, liveAudioState.audioLevel);
            } else {
                this.listener.onLiveMixMemberCustomAudioStats(liveAudioState.userId, tag, liveAudioState.audioLevel);
            }
        }
    }
}
