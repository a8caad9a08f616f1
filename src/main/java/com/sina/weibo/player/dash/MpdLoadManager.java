/*
 * Fetches the manifest of one media before it plays. It finds the first resolver that serves the
 * media, builds the request params (protocol, client key, device info, type "play"), asks the
 * resolver, hands the response to MpdSaver and picks this media's entry from it. If any step of
 * the request throws, the copy saved under the matching cache key is read back instead, with its
 * file URI kept in localPath. A ResolveInfo, when given, gathers the protocol, error text, elapsed
 * time, and the manifest's scene strategy and log sampling config.
 */
package com.sina.weibo.player.dash;

import android.os.SystemClock;
import android.text.TextUtils;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.logger2.model.ResolveInfo;
import com.sina.weibo.player.model.LogConfig;
import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.net.NetUtils;
import com.sina.weibo.player.register.VideoPlayCapability;
import com.sina.weibo.player.utils.DeviceUtils;
import com.sina.weibo.player.utils.VLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Loads the manifest of the media about to play: asks the media's resolver for it, saves it to
 * the manifest cache and falls back to the cached copy when the request fails.
 */
public final class MpdLoadManager {
    public static final String TAG = "MpdLoadManager";

    /**
     * Created eagerly; the class keeps no mutable fields, so concurrent loads share only the
     * resolvers they look up.
     */
    private static final MpdLoadManager INSTANCE = new MpdLoadManager();

    private MpdLoadManager() {
    }

    public static MpdLoadManager getInstance() {
        return INSTANCE;
    }

    public MpdInfo loadPlayingMpd(MediaInfo mediaInfo, PlayParams playParams, ResolveInfo resolveInfo) {
        MpdResolver resolver = MpdUtils.findResolver(mediaInfo);
        if (resolver == null) return null;
        MpdResolver.Params params = new MpdResolver.Params();
        params.protocol = resolver.prepareRequestProtocols(mediaInfo);
        params.clientKey = VideoPlayCapability.getClientKey();
        params.clientInfo = clientInfo();
        params.type = "play";
        // A resolver that offers no protocol ends the load with null before any timing, network
        // call or change to resolveInfo.
        if (TextUtils.isEmpty(params.protocol)) return null;
        if (resolveInfo != null) resolveInfo.protocol = params.protocol;

        long start = SystemClock.elapsedRealtime();
        MpdInfo mpd = null;
        try {
            MpdResponse response = resolver.loadMpd(Collections.singletonList(mediaInfo.mediaLibraryId), params);
            // Saving comes before the lookup, so the response is handed to the cache even when
            // this media is not in it; if saving throws, the catch below serves the older cached
            // copy.
            MpdSaver.save(response, params, resolver);
            mpd = find(response != null ? response.getMpdList() : null, mediaInfo.mediaLibraryId);
        } catch (Exception e) {
            VLogger.e(TAG, e, "load mpd failed: " + mediaInfo.mediaLibraryId);
            if (resolveInfo != null) resolveInfo.error = e.getMessage();
            // Only an exception leads here; a response that parses but lacks this media gives null
            // without the cache being read.
            mpd = readCached(resolver, mediaInfo.mediaLibraryId, params);
        }
        if (resolveInfo != null) {
            resolveInfo.duration = SystemClock.elapsedRealtime() - start;
            if (mpd != null) {
                resolveInfo.sceneStrategy = mpd.rawJson.optString("scene_strategy", null);
                JSONObject logConfig = mpd.rawJson.optJSONObject("log_config");
                if (logConfig != null) resolveInfo.logSamplingConfig = new LogConfig(logConfig);
            }
        }
        return mpd;
    }

    private static MpdInfo find(List<MpdInfo> list, String mediaId) {
        if (list == null) return null;
        for (MpdInfo mpd : list) {
            // An entry with no media_id counts as a match, so a response without ids still
            // resolves; the first match in list order wins.
            if (mpd != null && (TextUtils.isEmpty(mpd.mediaId) || TextUtils.equals(mpd.mediaId, mediaId))) return mpd;
        }
        return null;
    }

    private static MpdInfo readCached(MpdResolver resolver, String mediaId, MpdResolver.Params params) {
        try {
            // The key source follows the MPD_CACHE_PATH_CUSTOM_ENABLE option: the resolver's own
            // key or MpdSaver's default. cacheType and playStrategy are never set in
            // loadPlayingMpd, so they are null here.
            String cacheKey = PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.MPD_CACHE_PATH_CUSTOM_ENABLE)
                    ? resolver.getMpdCacheKey(mediaId, params.protocol, params.clientKey, params.cacheType, params.playStrategy)
                    : MpdSaver.generateCacheKey(mediaId, params.protocol, params.clientKey, params.cacheType, params.playStrategy);
            String path = MpdSaver.getMpdFile(cacheKey);
            MpdInfo mpd = MpdSaver.readMpd(path);
            // localPath holds a file URI built from the path, not the bare path.
            if (mpd != null) mpd.localPath = new File(path).toURI().toString();
            return mpd;
        } catch (Exception e) {
            // Any failure while reading the cache ends as null rather than an exception.
            return null;
        }
    }

    /**
     * Device context sent with the request as JSON text; if a put throws, the fields added before
     * it are still sent.
     */
    private static String clientInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("network", NetUtils.getNetworkClass());
            info.put("cpu_model", DeviceUtils.getCpuName());
            info.put("screen_width", DeviceUtils.getScreenWidth());
            info.put("screen_height", DeviceUtils.getScreenHeight());
        } catch (JSONException ignored) {
        }
        return info.toString();
    }
}
