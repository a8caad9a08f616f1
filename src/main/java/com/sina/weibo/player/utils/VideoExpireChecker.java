/*
 * Keeps video URLs on anti-leech CDN hosts playable. It reads their Expires query parameter and
 * fetches a freshly signed URL from a remote API when needed. isExpired and tryFindCache both go
 * through parseExpireFrom, which treats a URL as signed only when its host is on the configured or
 * built-in domain list. Refreshed URLs go into a lazily created static map guarded by class-level
 * synchronization. requestRefreshing(VideoSource) wraps the string overloads and records the
 * outcome on the source.
 */
package com.sina.weibo.player.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.logger2.model.AntiLeechInfo;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.net.NetUtils;

import app.upload.net.ApiException;
import app.upload.net.ApiRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 反盗链视频防盗链校验工具
 */
public class VideoExpireChecker {

    private static final String TAG = "AntiLeech";

    // 视频防盗链参数(Expires)，值为视频过期时间
    public static final String WEIBO_VIDEO_URL_PARAM_EXPIRES = "Expires";

    // 视频防盗链参数(ssig)
    public static final String WEIBO_VIDEO_URL_PARAM_SSIG = "ssig";

    /**
     * 用于保存刷新后的可播放url缓存
     */
    private static Map<String, String> sAntiLeechCache = null;

    /**
     * 反盗链详细信息的Key
     */
    public static final String ANTILEECH_INFO = "antileech_info";

    // 默认反盗链域名列表
    private static final List<String> ANTILEECH_DOMAINS = Arrays.asList("ad.us.sinaimg.cn", "us.sinaimg.cn", "locallimit.us.sinaimg.cn", "mp.us.sinaimg.cn", "s3.us.sinaimg.cn", "tc.us.sinaimg.cn",
            "bjintdl.us.sinaimg.cn", "video.us.sinaimg.cn", "g.us.sinaimg.cn", "v.us.sinaimg.cn", "dslb.cdn.krcom.cn", "f.us.sinaimg.cn", "us.cdn.krcom.cn", "fus.cdn.krcom.cn",
            "s.us.sinaimg.cn", "sus.cdn.krcom.cn", "f.video.weibocdn.com", "f1.video.weibocdn.com", "f2.video.weibocdn.com", "f3.video.weibocdn.com", "f4.video.weibocdn.com",
            "f5.video.weibocdn.com", "ad.video.weibocdn.com", "miaopai.video.weibocdn.com", "oasis.video.weibocdn.com", "oasis.us.sinaimg.cn", "oasis.video.videoself.cn",
            "xmr.video.weibocdn.com", "xmr.us.sinaimg.cn", "xmr.video.videoself.cn", "planet.video.weibocdn.com", "planet.us.sinaimg.cn", "planet.video.videoself.cn",
            "miaopai.us.sinaimg.cn", "miaopai.video.videoself.cn");

    /**
     * 判断一个域名是否是反盗链域名
     *
     * @param host_name 需要判断的域名
     * @return true or false
     */
    public static final boolean isCdnAntileechDomain(String host_name) {
        // A non-empty list from the global config replaces the built-in list entirely. Matching is
        // exact and case-insensitive, so a subdomain of a listed host does not match, and a null
        // host never matches.
        List<String> domains = WBPlayerSDK.globalConfig().getAntileechDomains();
        if (domains == null || domains.isEmpty())
            domains = ANTILEECH_DOMAINS;
        if (domains != null && !domains.isEmpty()) {
            for (String h : domains) {
                if (!TextUtils.isEmpty(h) && h.equalsIgnoreCase(host_name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前url是否已经过期(10秒冗余时间)
     */
    public static boolean isExpired(String url) {
        long expireAt = parseExpireFrom(url);
        // A result of -1 (blank URL, unlisted host or parse failure) counts as not expired. A
        // missing Expires on a listed host yields 0, which does count. Example: Expires=1000 s
        // with now=995000 ms leaves 5000 ms, which is under the 10 s margin, so the URL is treated
        // as expired.
        return expireAt >= 0 && expireAt * 1000 - System.currentTimeMillis() < 10000;
    }

    private static String keyForAntiLeech(String url) {
        // Passes the URL through NetUtils.filterQueryParameter for Expires and then for ssig. The
        // result is the cache key that both putInCache and tryFindCache use.
        return !TextUtils.isEmpty(url) ? NetUtils.filterQueryParameter(NetUtils.filterQueryParameter(url, WEIBO_VIDEO_URL_PARAM_EXPIRES), WEIBO_VIDEO_URL_PARAM_SSIG) : null;
    }

    public static boolean needAntileech(VideoSource source) {
        return needAntileech(source != null ? source.getPath() : null);
    }

    private static long parseExpireFrom(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getAuthority();
                if (isCdnAntileechDomain(host)) {
                    String expires = uri.getQueryParameter(VideoExpireChecker.WEIBO_VIDEO_URL_PARAM_EXPIRES);
                    // Expires is in seconds, as the callers multiply it by 1000 against
                    // currentTimeMillis. A non-numeric value throws NumberFormatException, which
                    // the catch below logs before -1 is returned.
                    return !TextUtils.isEmpty(expires) ? Long.parseLong(expires) : 0;
                }
            } catch (Exception ex) {
                VLogger.e(TAG, ex);
            }
        }
        return -1;
    }

    /**
     * 对于防盗链URL，加入缓存
     */
    private static synchronized void putInCache(String url) {
        if (!TextUtils.isEmpty(url)) {
            String key = keyForAntiLeech(url);
            if (!TextUtils.isEmpty(key)) {
                if (sAntiLeechCache == null) {
                    sAntiLeechCache = new HashMap<>();
                }
                sAntiLeechCache.put(key, url);
            }
        }
    }

    /**
     * 申请各类视频url
     *
     * @param source 视频源
     * @return 返回可播放的url
     */
    public static String requestRefreshing(VideoSource source) {
        if (source == null)
            return null;

        String url = source.getPath();
        if (TextUtils.isEmpty(url))
            return null;

        // Attached to the source before the request, so the record exists even when the refresh
        // fails; expiredUrl keeps the URL being replaced.
        AntiLeechInfo redInfo = new AntiLeechInfo();
        source.putBusinessInfo(ANTILEECH_INFO, redInfo);
        redInfo.expiredUrl = url;

        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("media_id", source.getUniqueId());
            // The source's unique id travels as the media_id HTTP header. The result may come from
            // the cache without any network call.
            url = VideoExpireChecker.requestRefreshing(url, headers);
            redInfo.status = "success";
            return url;
        } catch (ApiException ex) {
            VLogger.e(TAG, ex);
            redInfo.status = "fail";
            redInfo.errorCode = ex.code;
            redInfo.errorMessage = ex.message;
        }

        return null;
    }

    private static synchronized String tryFindCache(String url) {
        if (sAntiLeechCache != null && !TextUtils.isEmpty(url)) {
            String key = keyForAntiLeech(url);
            String result = null;
            if (!TextUtils.isEmpty(key)) {
                result = sAntiLeechCache.get(key);
            }
            if (!TextUtils.isEmpty(result)) {
                long expires = parseExpireFrom(result);
                // A cached URL is reused only with more than 10 minutes (600000 ms) left. Example:
                // Expires 2000 s against now 1500000 ms leaves 500000 ms, so the entry is removed.
                // An unlisted host or a missing Expires also removes it.
                if (expires > 0 && expires * 1000 - System.currentTimeMillis() > 10 * 60 * 1000) {
                    return result;
                } else {
                    sAntiLeechCache.remove(key);
                }
            }
        }
        return null;
    }

    /**
     * 判断url是否是反盗链url
     */
    public static boolean needAntileech(String path) {
        // Any non-empty path not starting with '/' counts. A local path such as /sdcard/a.mp4 does
        // not, while any URL with a scheme does, whatever its host.
        return !TextUtils.isEmpty(path) && !path.startsWith("/");
    }

    /**
     * 申请各类视频url
     *
     * @param url     过期的url
     * @param headers http接口请求所携带的http header,携带media_id
     * @return 返回可播放的url
     * @throws ApiException 返回错误结果
     */
    public static String requestRefreshing(String url, Map<String, String> headers) throws ApiException {
        return requestRefreshing(url, null, headers);
    }

    /**
     * 申请各类视频url
     *
     * @param url     过期的url
     * @param type    请求类型
     * @param headers http接口请求所携带的http header,携带media_id
     * @return 返回可播放的url
     * @throws ApiException 返回错误结果
     */
    public static String requestRefreshing(String url, String type, Map<String, String> headers) throws ApiException {

        if (TextUtils.isEmpty(url))
            return null;

        // 1. 尝试从缓存中获得
        String result = tryFindCache(url);
        if (!TextUtils.isEmpty(result)) {
            VLogger.d(TAG, "use cache",result);
            return result;
        }

        ApiRequest<String> impl = new ApiRequest<>();
        String host = "http://api.media.example";
        impl.setUrlWithPath(host, "/2/multimedia/get_ssig_url.json");
        impl.addQueryParam("url", url);
        impl.addQueryParam("type", type);
        impl.addHeaders(headers);

        impl.setParser(new ApiRequest.ResponseParser<String>() {

            @Override
            public String parse(String in) throws Exception {

                JSONObject root = new JSONObject(in);
                // Only result 0 yields the ssig_url field of result_data; optString gives an empty
                // string when that field is absent. Any other code, or no result_data, makes the
                // parser return null.
                boolean success = root.getInt("result") == 0;
                if (success) {
                    JSONObject result_data = root.optJSONObject("result_data");
                    return result_data != null ? result_data.optString("ssig_url") : null;
                }
                return null;
            }
        });

        result = impl.execute();
        if (TextUtils.isEmpty(result)) {
            throw new ApiException(9102, "response is NULL");
        }
        VLogger.d(TAG, "new url", result);
        // Stored under the URL with Expires and ssig filtered out, so a later request whose
        // filtered URL matches can be answered by tryFindCache.
        putInCache(result);
        return result;
    }
}
