/*
 * Video implementation of MpdResolver. It chooses the manifest protocols to request: "dash"
 * always, and "general" unless an option disables it. It fetches manifests in one batch request
 * and turns a stored MpdInfo into a playable track. isManifestSupported and
 * prepareRequestProtocols intersect the media's protocol list with the supported list. loadMpd
 * sends that joined string together with the client and member parameters. Cache keys come from
 * MpdSaver.generateCacheKey.
 */
package com.sina.weibo.player.dash;

import android.text.TextUtils;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.play.VideoResolver;
import com.sina.weibo.player.utils.StringUtils;

import app.upload.net.ApiRequest;
import app.upload.net.ApiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VideoMpdResolver implements MpdResolver {
    
    /**
     * Static but rebuilt by every constructor, and the option is read at construction time, so the
     * latest construction decides the list for all instances.
     */
    private static List<String> SUPPORTED_PROTOCOLS;

    public VideoMpdResolver() {
        SUPPORTED_PROTOCOLS = new ArrayList<>(2);
        SUPPORTED_PROTOCOLS.add("dash");
        if(!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_GENERAL_MANIFEST)) {
            SUPPORTED_PROTOCOLS.add("general");
        }
    }

    @Override
    public boolean isManifestSupported(MediaInfo mediaInfo) {
        // An empty or null library id means no manifest. A null mediaInfo throws.
        if (TextUtils.isEmpty(mediaInfo.mediaLibraryId)) {
            return false;
        }
        List<String> protocols = mediaInfo.protocols;
        // For example, given ["general"] with "general" disabled, the result is false. When the
        // media lists no protocols the result is true, because "dash" is always supported.
        if (protocols != null && !protocols.isEmpty()) {
            for (String supported : SUPPORTED_PROTOCOLS) {
                for (String given : protocols) {
                    if (!TextUtils.isEmpty(given) && given.equals(supported)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return !SUPPORTED_PROTOCOLS.isEmpty();
    }

    @Override
    public String prepareRequestProtocols(MediaInfo mediaInfo) {
        List<String> protocols = mediaInfo.protocols;
        if (protocols != null && !protocols.isEmpty()) {
            List<String> requestProtocols = new ArrayList<>(2);
            // The outer loop runs over the supported list, so the output follows its order. Given
            // ["general","dash"], the result is "dash,general". Duplicate given entries are
            // repeated.
            for (String supported : SUPPORTED_PROTOCOLS) {
                for (String given : protocols) {
                    if (!TextUtils.isEmpty(given) && given.equals(supported)) {
                        requestProtocols.add(given);
                    }
                }
            }
            return StringUtils.concat(',', requestProtocols);
        }
        return StringUtils.concat(',', SUPPORTED_PROTOCOLS);
    }

    @Override
    public MpdResponse loadMpd(List<String> mediaIds, MpdResolver.Params params) throws ApiException {
        String protocols = params.protocol;
        // Returns null for an empty protocol string or null ids. An empty id list is still sent.
        // ApiException propagates, and an empty body parses to null.
        if (TextUtils.isEmpty(protocols) || mediaIds == null) {
            return null;
        }
        String mediaIdTxt = StringUtils.concat(',', mediaIds);
        ApiRequest<MpdResponse> request = new ApiRequest<>();
        request.setUrlWithPath("https://api.mediaplay.example", "/2/multimedia/playback/batch_get.json");
        request.addQueryParam("media_ids", mediaIdTxt);
        request.addQueryParam("protocols", protocols);
        request.addQueryParam("types", "video,audio,scrubber,danmaku");
        String clientInfo = params.clientInfo;
        if (clientInfo != null) {
            request.addQueryParam("client_info", clientInfo);
        }
        String clientKey = params.clientKey;
        if (!TextUtils.isEmpty(clientKey)) {
            request.addQueryParam("client_key", clientKey);
        }
        request.addQueryParam("supported_mode", "p60");
        // The member flag mirrors the trailing VIP digit in generateCacheKey, so member and
        // non-member manifests are stored under different names.
        request.addQueryParam("member", PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIP_USER) ? 1 : 0);
        String cacheType = params.cacheType;
        if (cacheType != null) {
            request.addQueryParam("client_cache_type", cacheType);
        }
        // These are set as request extras, not query parameters.
        request.addExtra("strategy_changed", params.shouldChangeStrategy);
        request.addExtra("resolve_type", params.type);
        request.setParser(body -> {
            if (!TextUtils.isEmpty(body)) {
                return new MpdResponse(body);
            }
            return null;
        });
        MpdResponse response = request.execute();
        return response;
    }

    @Override
    public String getPlaybackStrategyType() {
        return "video";
    }

    @Override
    public VideoResolver.ResolveResult resolvePlayTrack(MpdInfo mediaInfo, String protocol, PlayParams playParams) {
        // The dash branch needs the localPath that MpdSaver.save recorded, and returns null if the
        // file was never saved. Quality 0 is written to both the result and the caller's selected
        // quality.
        if ("dash".equals(protocol)) {
            String path = mediaInfo.localPath;
            if (!TextUtils.isEmpty(path)) {
                VideoResolver.ResolveResult result = new VideoResolver.ResolveResult();
                VideoTrack videoTrack=new VideoTrack(path,"dashMediaId");
                result.playTrack =videoTrack;
                result.displayQuality = 0;
                if(playParams!=null) {
                    playParams.userSelectedQuality = 0;
                }
                videoTrack.isP2PEnable = mediaInfo.isEnableP2P();
                return result;
            }
        } else if ("general".equals(protocol)) {
            // The general branch flags every parsed track for P2P, sorts the tracks with
            // MpdUtils.sQualityComparator, and then lets VideoResolver.selectTrack pick one using
            // the play params.
            List<VideoTrack> videoTracks =  mediaInfo.parsePlayTrack();
            if (videoTracks != null && !videoTracks.isEmpty()) {
                //设置普通视频的P2P属性
                for (VideoTrack track : videoTracks) {
                    track.isP2PEnable = mediaInfo.isEnableP2P();
                }
                Collections.sort(videoTracks, MpdUtils.sQualityComparator);
                VideoResolver.ResolveResult result = VideoResolver.selectTrack(videoTracks,playParams);
                result.playTrack.isP2PEnable = mediaInfo.isEnableP2P();
                return result;
            }
        }
        // Any other protocol, or a branch without usable data, gives null.
        return null;
    }

    @Override
    public boolean skipWhenError() {
        return true;
    }

    @Override
    public String getMpdCacheKey(String mediaId, String requestProtocol, String clientKey, String cacheType, String playStrategy){
        return MpdSaver.generateCacheKey(mediaId, requestProtocol, clientKey, cacheType, playStrategy);
    }
}
