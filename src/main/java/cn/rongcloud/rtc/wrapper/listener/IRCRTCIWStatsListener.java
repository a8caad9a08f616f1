/*
 * Callbacks for statistics reports: network, local audio and video, remote audio and video, and
 * the live mix. Each local and remote audio or video callback has a Custom twin that takes an
 * extra tag to tell those reports apart.
 */
package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLocalAudioStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLocalVideoStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWNetworkStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRemoteAudioStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRemoteVideoStats;

public interface IRCRTCIWStatsListener {
    void onNetworkStats(RCRTCIWNetworkStats stats);

    void onLocalAudioStats(RCRTCIWLocalAudioStats stats);

    void onLocalCustomAudioStats(String tag, RCRTCIWLocalAudioStats stats);

    void onLocalVideoStats(RCRTCIWLocalVideoStats stats);

    void onLocalCustomVideoStats(String tag, RCRTCIWLocalVideoStats stats);

    /**
     * Remote callbacks name both the room and the user the stats belong to.
     */
    void onRemoteAudioStats(String roomId, String userId, RCRTCIWRemoteAudioStats stats);

    void onRemoteCustomAudioStats(String roomId, String userId, String tag, RCRTCIWRemoteAudioStats stats);

    void onRemoteVideoStats(String roomId, String userId, RCRTCIWRemoteVideoStats stats);

    void onRemoteCustomVideoStats(String roomId, String userId, String tag, RCRTCIWRemoteVideoStats stats);

    void onLiveMixAudioStats(RCRTCIWRemoteAudioStats stats);

    void onLiveMixVideoStats(RCRTCIWRemoteVideoStats stats);

    /**
     * The live mix member callbacks carry only an int volume for one user, not a stats object.
     */
    void onLiveMixMemberAudioStats(String userId, int volume);

    void onLiveMixMemberCustomAudioStats(String userId, String tag, int volume);
}
