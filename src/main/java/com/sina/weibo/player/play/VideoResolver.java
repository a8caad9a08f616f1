package com.sina.weibo.player.play;

import android.text.TextUtils;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.dash.MpdInfo;
import com.sina.weibo.player.dash.MpdLoadManager;
import com.sina.weibo.player.dash.MpdResolver;
import com.sina.weibo.player.dash.MpdUtils;
import com.sina.weibo.player.logger2.model.ResolveInfo;
import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.model.QualityConfig;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;

import java.util.List;

/**
 * Turns a source into something to play, off the main thread: the host's media policy for its
 * type first, then the manifest of its media ("video_protocol") through the resolver that serves
 * it, and the track chosen from it; without a manifest the source's own URL is the track.
 */
public final class VideoResolver {

    /**
     * The host's rule for sources of a video type, applied before resolving (e.g. to set the path).
     */
    public interface MediaPolicy {
        void apply(VideoSource source);
    }

    public static class ResolveResult {
        public VideoTrack playTrack;
        public List<VideoTrack> tracks;
        public int displayQuality;
    }

    private VideoResolver() {
    }

    public static void resolveVideoSource(VideoSource source) {
        if (source == null) return;
        PlayParams params = source.getPlayParams();
        if (params == null) {
            params = PlayParamPolicy.create(PlayParamPolicy.SCENE_DEFAULT);
            source.setPlayParams(params);
        }
        MediaPolicy policy = WBPlayerSDK.globalConfig().findMediaPolicy(source.getVideoType());
        if (policy != null) policy.apply(source);

        MediaInfo mediaInfo = source.getBusinessInfo("video_protocol", MediaInfo.class);
        MpdResolver resolver = MpdUtils.findResolver(mediaInfo);
        if (resolver != null) {
            ResolveInfo resolveInfo = new ResolveInfo();
            source.putBusinessInfo("resolve_info", resolveInfo);
            MpdInfo mpd = MpdLoadManager.getInstance().loadPlayingMpd(mediaInfo, params, resolveInfo);
            if (mpd != null) {
                source.putBusinessInfo("video_manifest", mpd);
                params.suggestedQuality = mpd.suggestedQuality;
                params.qualityIndexSuggestionForce = mpd.qualityIndexSuggestionForce;
                QualityConfig manifestConfig = mpd.qualityConfig;
                if (manifestConfig != null && manifestConfig.retrieve(params.scene, params.uicode) != null) {
                    params.qualityConfig = manifestConfig.retrieve(params.scene, params.uicode);
                }
                ResolveResult result = resolver.resolvePlayTrack(mpd, mpd.protocol, params);
                if (result != null && result.playTrack != null) {
                    source.setPlayTrack(result.playTrack);
                    source.setTracks(result.tracks);
                    if (!TextUtils.isEmpty(result.playTrack.videoUrl)) source.setPath(result.playTrack.videoUrl);
                    return;
                }
            }
        }
        if (source.getPlayTrack() == null && !TextUtils.isEmpty(source.getPath())) {
            source.setPlayTrack(new VideoTrack(source.getPath(), "url"));
        }
    }

    /**
     * Picks the track to play among tracks sorted best first; null without tracks or a choice.
     */
    public static ResolveResult selectTrack(List<VideoTrack> tracks, PlayParams params) {
        if (tracks == null || tracks.isEmpty() || params == null) return null;
        VideoTrack selected = PlayTrackSelector.select(tracks, params);
        if (selected == null) return null;
        ResolveResult result = new ResolveResult();
        result.playTrack = selected;
        result.tracks = tracks;
        result.displayQuality = selected.qualityLabelInt;
        return result;
    }
}
