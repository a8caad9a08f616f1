package com.sina.weibo.player.ijk;

import com.sina.weibo.player.core.PlaybackListenerDispatcher;
import com.sina.weibo.player.dash.MpdInfo;
import com.sina.weibo.player.dash.MpdUtils;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.play.PlayTrackSelector;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The track switching of a WBIjkPlayer: which video track plays now (the source's play track
 * until a switch), the audio track of the manifest, and switches (a null target returns to the
 * resolved track), told to the listeners as onTrackChanged.
 */
public class IjkDashWrapper {
    /**
     * Extra info key of a player: switch without waiting for the buffered data to run out.
     */
    public static final String FAST_SWITCH = "dash_fast_switch";

    private WBIjkPlayer player;
    private PlaybackListenerDispatcher dispatcher;
    private VideoTrack current;

    IjkDashWrapper(WBIjkPlayer player, PlaybackListenerDispatcher dispatcher) {
        this.player = player;
        this.dispatcher = dispatcher;
    }

    private VideoSource source() {
        return player != null ? player.getDataSource() : null;
    }

    VideoTrack getCurrentTrack() {
        if (current != null) return current;
        VideoSource source = source();
        return source != null ? source.getPlayTrack() : null;
    }

    VideoTrack getAudioTrack() {
        VideoSource source = source();
        MpdInfo mpd = source != null ? source.getBusinessInfo("video_manifest", MpdInfo.class) : null;
        List<String> audios = mpd != null ? mpd.getDetailsByType(2) : null;
        if (audios == null || audios.isEmpty()) return null;
        List<VideoTrack> tracks = new ArrayList<>();
        for (String audio : audios) {
            try {
                tracks.add(new VideoTrack(new JSONObject(audio)));
            } catch (JSONException ignored) {
            }
        }
        Collections.sort(tracks, MpdUtils.sQualityComparator);
        return PlayTrackSelector.selectAudio(tracks);
    }

    void switchTrack(VideoTrack target) {
        VideoTrack old = getCurrentTrack();
        current = target;
        VideoTrack now = getCurrentTrack();
        if (old != now && dispatcher != null && player != null) {
            WBIjkPlayer host = player;
            dispatcher.dispatch(l -> l.onTrackChanged(host, old, now));
        }
    }

    void release() {
        player = null;
        dispatcher = null;
        current = null;
    }
}
