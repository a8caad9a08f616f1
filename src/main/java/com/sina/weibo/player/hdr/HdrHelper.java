/*
 * Answers HDR questions about a source from the manifest kept in its business info under
 * "video_manifest". Each source query gives a negative answer when that manifest is missing or its
 * has_hdr flag is false. A track counts as HDR by substrings in its label, quality label and codec
 * string, and device support comes from DisplayHdrCapability.
 */
package com.sina.weibo.player.hdr;

import com.sina.weibo.player.dash.MpdInfo;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.register.DisplayHdrCapability;

import java.util.List;

/**
 * HDR playback of manifests that carry HDR tracks (their "video_codecs" or "label" name HDR).
 */
public final class HdrHelper {
    private HdrHelper() {
    }

    private static boolean isHdr(VideoTrack track) {
        // The fields are joined with spaces and lowercased, so matching ignores case and a null
        // field shows up as "null"; "hvc1.2" also matches longer codec strings that begin with it.
        String text = (track.label + " " + track.qualityLabel + " " + track.videoCodecs).toLowerCase();
        return text.contains("hdr") || text.contains("dvh1") || text.contains("hvc1.2");
    }

    public static VideoTrack getHdrTrack(VideoSource source) {
        MpdInfo mpd = source != null ? source.getBusinessInfo("video_manifest", MpdInfo.class) : null;
        List<VideoTrack> tracks = mpd != null && mpd.hasHdr ? mpd.parsePlayTrack() : null;
        if (tracks == null) return null;
        for (VideoTrack track : tracks) {
            if (isHdr(track)) return track;
        }
        return null;
    }

    public static boolean isCurrentOpenHdr() {
        return DisplayHdrCapability.isHdrSupported();
    }

    /**
     * Only one of the manifest's tracks is HDR.
     */
    public static boolean isOnlySupportSingleResHdr(VideoSource source) {
        MpdInfo mpd = source != null ? source.getBusinessInfo("video_manifest", MpdInfo.class) : null;
        List<VideoTrack> tracks = mpd != null && mpd.hasHdr ? mpd.parsePlayTrack() : null;
        int count = 0;
        if (tracks != null) {
            for (VideoTrack track : tracks) if (isHdr(track)) count++;
        }
        // Zero HDR tracks and several HDR tracks both give false.
        return count == 1;
    }

    public static boolean isForcePlayHdr(VideoSource source) {
        MpdInfo mpd = source != null ? source.getBusinessInfo("video_manifest", MpdInfo.class) : null;
        return mpd != null && mpd.hasHdr && mpd.rawJson.optBoolean("force_hdr");
    }
}
