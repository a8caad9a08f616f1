/*
 * Resolves live streams through a manifest (MPD) for the "live_general" protocol.
 * isManifestSupported and prepareRequestProtocols decide whether a media item takes this path.
 * loadMpd then posts a form-encoded request whose single "data" parameter carries the stream ids,
 * rewritten client info and custom parameters. parse turns the response into an MpdResponse and
 * fills in the requested protocol wherever an entry lacks one. resolvePlayTrack passes a loaded
 * manifest to LiveTrackSelector.
 */
package com.sina.weibo.player.live;

import android.text.TextUtils;

import com.sina.weibo.player.dash.MpdInfo;
import com.sina.weibo.player.dash.MpdResolver;
import com.sina.weibo.player.dash.MpdResponse;
import com.sina.weibo.player.dash.MpdSaver;
import com.sina.weibo.player.live.ijk.IjkLiveOptions;
import com.sina.weibo.player.live.ijk.IjkLiveOptionsHelper;
import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.play.VideoResolver;
import com.sina.weibo.player.register.VideoPlayCapability;

import app.upload.net.ApiRequest;
import app.upload.net.ApiException;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LiveMpdResolver implements MpdResolver {

    @Override
    public boolean isManifestSupported(MediaInfo info) {
        // Without a media library id there is nothing to request a manifest for, so the protocol
        // list is never examined.
        if (TextUtils.isEmpty(info.mediaLibraryId)) {
            return false;
        }
        List<String> protocols = info.protocols;
        // The DISABLE_LIVE_GENERAL_MANIFEST option turns this path off whatever the protocols are,
        // and a null list also counts as unsupported.
        if (IjkLiveOptionsHelper.isEnable(IjkLiveOptions.DISABLE_LIVE_GENERAL_MANIFEST) || protocols == null) {
            return false;
        }
        // Only "live_general" qualifies: ["hls", "live_general"] gives true, while ["hls"] or an
        // empty list gives false.
        for (String p : protocols) {
            if ("live_general".equals(p)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String prepareRequestProtocols(MediaInfo info) {
        // Returns the matching entry itself as the protocol to request, or null. Unlike
        // isManifestSupported, it does not check the library id or the disable option.
        List<String> protocols = info.protocols;
        if (protocols != null) {
            for (String p : protocols) {
                if ("live_general".equals(p)) {
                    return p;
                }
            }
        }
        return null;
    }

    @Override
    public MpdResponse loadMpd(List<String> mediaLibraryIds, Params params) throws ApiException {
        ApiRequest<MpdResponse> request = new ApiRequest<>();
        request.setUrlWithPath("http://live.stream.api.example", "/manager/stream/play.json");
        request.setMethod(2);
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");

        JSONObject data = new JSONObject();
        // Every put runs inside one try. If, for example, clientInfo is not valid JSON, building
        // stops there and the request is still sent with streamIds but without clientInfo.
        try {
            JSONArray ids = new JSONArray();
            // A null list and empty ids are skipped, so streamIds can be an empty array.
            if (mediaLibraryIds != null) {
                for (String id : mediaLibraryIds) {
                    if (!TextUtils.isEmpty(id)) {
                        ids.put(id);
                    }
                }
            }
            data.put("streamIds", ids);
            if (!TextUtils.isEmpty(params.clientInfo)) {
                JSONObject cInfo = new JSONObject(params.clientInfo);
                // The parsed client info is rewritten: "network" becomes "ap" and "cpu_model"
                // becomes "cpuModel". A key that is absent stays absent.
                replaceKey(cInfo, "network", "ap");
                replaceKey(cInfo, "cpu_model", "cpuModel");
                JSONObject caps = VideoPlayCapability.resolveDecodeCapabilityJson();
                if (caps != null) {
                    cInfo.put("decodeCapability", caps);
                }
                data.put("clientInfo", cInfo);
                // Custom params are merged only inside the clientInfo branch, so they are sent
                // only when clientInfo is non-empty.
                if (params.customParams != null) {
                    for (Map.Entry<String, Object> entry : params.customParams.entrySet()) {
                        if (entry != null) {
                            // Entries go to the top level of data, so a custom key named
                            // "streamIds" or "clientInfo" replaces that value.
                            data.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
            // ignored
        }
        request.addQueryParam("data", data);
        // The lambda captures params.protocol so that parse can stamp it onto manifests that come
        // back without a protocol.
        request.setParser(responseText -> parse(responseText, params.protocol));
        return request.execute();
    }

    @Override
    public String getMpdCacheKey(String retryHost, String retryPath, String mediaLibraryId, String protocol, String streamId) {
        // streamId is not passed on (null goes in its place), so every stream id with the same
        // host, path, library id and protocol shares one cache key.
        return MpdSaver.generateCacheKey(retryHost, retryPath, mediaLibraryId, protocol, null);
    }

    @Override
    public VideoResolver.ResolveResult resolvePlayTrack(MpdInfo mpd, String protocol, PlayParams params) {
        // Tracks are selected only for "live_general" with non-null params. Any other case returns
        // null.
        if ("live_general".equals(protocol) && params != null) {
            return LiveTrackSelector.select(mpd, params);
        }
        return null;
    }

    @Override
    public boolean skipWhenError() {
        return false;
    }

    @Override
    public String getPlaybackStrategyType() {
        return "wb-live";
    }

    /**
     * JSONObject.remove returns the removed value or null, so a missing old key never adds the new
     * key.
     */
    private void replaceKey(JSONObject json, String oldKey, String newKey) throws JSONException {
        Object value = json.remove(oldKey);
        if (value != null) {
            json.put(newKey, value);
        }
    }

    /**
     * An empty body or a response without a "data" object yields null. A malformed body throws
     * JSONException out to the request's parser.
     */
    private static MpdResponse parse(String body, String requiredProtocol) throws JSONException {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        MpdResponse ret = null;
        JSONObject json = new JSONObject(body);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            ret = new MpdResponse(data);
            List<MpdInfo> list = ret.getMpdList();
            if (list != null) {
                for (MpdInfo mpd : list) {
                    // The protocol is written both to the field and to rawJson so that both views
                    // of the entry agree.
                    if (mpd != null && TextUtils.isEmpty(mpd.protocol)) {
                        mpd.protocol = requiredProtocol;
                        mpd.rawJson.put("protocol", requiredProtocol);
                    }
                }
            }
        }
        return ret;
    }
}
