/*
 * Chooses a play track from a live manifest. parseVideo groups the video tracks by delivery type
 * (FLV over HTTP, RTMP or HLS), using parseLiveType. select copies the manifest's quality hints
 * into the play params. It then asks VideoResolver to pick from each group in turn, in PRIORITY
 * order, and returns the first result.
 */
package com.sina.weibo.player.live;

import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.player.dash.MpdInfo;
import com.sina.weibo.player.dash.MpdUtils;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.play.VideoResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LiveTrackSelector {

    private static final String MIME_FLV = "video/x-flv";

    /**
     * Never matched against a track's mime directly; it is assigned only to FLV tracks whose URL
     * scheme is rtmp.
     */
    private static final String MIME_RTMP = "rtmp/flv";

    private static final String MIME_M3U8 = "application/x-mpegurl";

    /**
     * The order in which select tries the groups: HTTP FLV, then HLS, then RTMP.
     */
    private static final String[] PRIORITY = {
            MIME_FLV, MIME_M3U8, MIME_RTMP
    };

    private static Map<String, List<VideoTrack>> parseVideo(MpdInfo mpd) throws JSONException {
        // Type 1 details are JSON strings. If there are none, the method returns null. A bad entry
        // throws and aborts the whole grouping.
        List<String> ret = mpd.getDetailsByType(1);
        if (ret != null && !ret.isEmpty()) {
            Map<String, List<VideoTrack>> result = new HashMap<>();
            for (String json : ret) {
                if (!TextUtils.isEmpty(json)) {
                    VideoTrack track = new VideoTrack(new JSONObject(json));
                    String type = parseLiveType(track);
                    // Tracks with no URL, no mime or an unrecognised mime are dropped.
                    if (TextUtils.isEmpty(type)) {
                        continue;
                    }
                    List<VideoTrack> list = result.get(type);
                    if (list == null) {
                        list = new ArrayList<>();
                        result.put(type, list);
                    }
                    list.add(track);
                }
            }
            return result;
        }
        return null;
    }

    private static String parseLiveType(VideoTrack track) {
        String url = track.videoUrl;
        String mime = track.mime;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mime)) {
            return null;
        }
        // With mime "video/x-flv", a URL whose scheme is rtmp is grouped under "rtmp/flv". Any
        // other scheme, such as http, stays under "video/x-flv".
        if (MIME_FLV.equalsIgnoreCase(mime)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("rtmp".equals(scheme)) {
                return MIME_RTMP;
            }
            return MIME_FLV;
        }
        // Both HLS mime spellings fall into one group.
        if (MIME_M3U8.equalsIgnoreCase(mime) || "vnd.apple.mpegurl".equalsIgnoreCase(mime)) {
            return MIME_M3U8;
        }
        return null;
    }

    static VideoResolver.ResolveResult select(MpdInfo mpd, PlayParams params) {
        Map<String, List<VideoTrack>> groups = null;
        try {
            // A JSONException leaves groups null, so select returns null without touching params.
            groups = parseVideo(mpd);
        } catch (JSONException ignored) {
            // ignored
        }
        if (groups != null && !groups.isEmpty()) {
            // The hints are written onto params before any selection, so selectTrack sees them.
            // They are written only when at least one track was usable.
            params.suggestedQuality = mpd.suggestedQuality;
            params.qualityIndexSuggestionForce = mpd.qualityIndexSuggestionForce;
            if (mpd.qualityConfig != null) {
                params.qualityConfig = mpd.qualityConfig.retrieve(params.scene, params.uicode);
            }
            // For a missing group, selectTrack is still called with null tracks. The loop moves to
            // the next type only when the result is null.
            for (String type : PRIORITY) {
                List<VideoTrack> tracks = groups.get(type);
                if (tracks != null && !tracks.isEmpty()) {
                    // Each group is sorted in place by quality before it is offered for selection.
                    Collections.sort(tracks, MpdUtils.sQualityComparator);
                }
                VideoResolver.ResolveResult ret = VideoResolver.selectTrack(tracks, params);
                if (ret != null) {
                    return ret;
                }
            }
        }
        return null;
    }
}
