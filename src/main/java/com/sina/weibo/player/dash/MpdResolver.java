package com.sina.weibo.player.dash;

import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.play.VideoResolver;

import java.util.List;
import java.util.Map;

import app.upload.net.ApiException;

/**
 * One manifest protocol family: which media it serves, how its manifest is requested, cached and
 * turned into the track to play.
 */
public interface MpdResolver {
    boolean isManifestSupported(MediaInfo mediaInfo);

    String prepareRequestProtocols(MediaInfo mediaInfo);

    MpdResponse loadMpd(List<String> mediaIds, Params params) throws ApiException;

    String getPlaybackStrategyType();

    VideoResolver.ResolveResult resolvePlayTrack(MpdInfo mpd, String protocol, PlayParams playParams);

    /**
     * Whether a failed request of this protocol lets the source play its plain URL instead.
     */
    boolean skipWhenError();

    String getMpdCacheKey(String mediaId, String requestProtocol, String clientKey, String cacheType, String playStrategy);

    class Params {
        public String protocol;
        public String clientInfo;
        public String clientKey;
        public String cacheType;
        public String playStrategy;
        public String type;
        public boolean shouldChangeStrategy;
        public Map<String, Object> customParams;
    }
}
