/*
 * Builds cache keys for videos and tracks from a CDN type and a URL, asks VideoCacheManager
 * whether a video key is already cached, and supplies the cache directory configuration.
 * checkCacheExist derives its key through generateVideoCacheKey, so the lookup always matches how
 * keys are built. ensureConfig falls back to directories under the app cache dir and stores that
 * config in the global SDK config, so later calls reuse it.
 */
package com.sina.weibo.player.cache;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.utils.VideoExpireChecker;

import java.io.File;

public class VideoCacheHelper
{
	/**
	 * Name of the query parameter whose value becomes part of the video cache key.
	 */
	public static final String MIAOPAI_URL_FLAG = "mpflag";
	public static final String SUFFIX_STREAM_SD  = "_stream_sd";
	public static final String SUFFIX_STREAM_HD  = "_stream_hd";
	public static final String SUFFIX_MP4_720P   = "_mp4_720p";
	public static final String SUFFIX_MP4_SD     = "_mp4_sd";
	public static final String SUFFIX_MP4_HD     = "_mp4_hd";

	/**
	 * 生成 Video缓存key.
	 * 处理过程：
	 *  1. uri - base64 编码
	 *  2. 拼接cdnType
	 *  3. 拼接画质
	 */
	public static String generateVideoCacheKey(String cdnType, String uriString, String suffix) {
		// Any empty argument gives null, and checkCacheExist treats null as not cached.
		if (TextUtils.isEmpty(cdnType) || TextUtils.isEmpty(uriString) || TextUtils.isEmpty(suffix)) {
			return null;
		}
		String cacheIdBase64 = "";
		try {
			Uri uri = Uri.parse(uriString);
			if (uri != null) {
				StringBuilder cacheIdBuilder = new StringBuilder();
				// Only the URL path and the mpflag value go into the key, so the host and any
				// other query parameters do not change it; the same path served from two hosts
				// gives the same key.
				String urlPathString = uri.getPath();
				if (!TextUtils.isEmpty(urlPathString)) {
					cacheIdBuilder.append(urlPathString);
				}
				String urlMpfString = uri.getQueryParameter("mpflag");
				if (!TextUtils.isEmpty(urlMpfString)) {
					cacheIdBuilder.append("mpflag");
					cacheIdBuilder.append(urlMpfString);
				}
				String cacheIdString = cacheIdBuilder.toString();
				// Base64.DEFAULT inserts line breaks into its output, and those are removed after
				// the key is assembled.
				cacheIdBase64 = Base64.encodeToString(cacheIdString.getBytes(), Base64.DEFAULT);
			}
		} catch (Exception e) {
			cacheIdBase64 = "";
		}

		//拼接缓存key
		String cacheKey = cdnType + "_" + cacheIdBase64 + "_" + suffix;
		if (!TextUtils.isEmpty(cacheKey)) {
			// Removes the newlines from the Base64 text and any colons in cdnType or suffix, so
			// the key contains neither character.
			cacheKey = cacheKey.replace("\n", "").replace(":", "");
		}

		return  TextUtils.isEmpty(cacheKey) ? uriString : cacheKey;
	}

	/**
	 * 生成 Track缓存key.
	 */
	public static String generateTrackCacheKey(String cdnType, String uriString) {
		Uri uri = Uri.parse(uriString);
		if (uri == null) {
			return null;
		}
		//1. 获取uri路径
		String urlPathString = uri.getPath();
		String urlHostString = uri.getHost();
		// The URL needs both a host and a path; a relative or host-less URL gives null.
		if (TextUtils.isEmpty(urlPathString) || TextUtils.isEmpty(urlHostString)) {
			return null;
		}

		// On anti-leech CDN hosts only the Base64 of the path is used, so URLs that differ only in
		// their query map to one key; on other hosts the whole URL is kept as it is, colons
		// included.
		if (VideoExpireChecker.isCdnAntileechDomain(urlHostString)) {
			String cacheIdString = Base64.encodeToString(urlPathString.getBytes(), Base64.DEFAULT);
			cacheIdString = cacheIdString.replace("\n", ""); //去除可能的换行符
			uriString = cdnType + "_" + cacheIdString;
		} else {
			uriString = cdnType + "_" + uriString;
		}

		return uriString;
	}

	public static boolean checkCacheExist(String cdnType, String uriString, String suffix) {
		String cacheKey = generateVideoCacheKey(cdnType, uriString, suffix);
		// A null or empty key counts as not cached without asking the manager; any result other
		// than CACHE_TYPE_NO_CACHE counts as cached.
		return !TextUtils.isEmpty(cacheKey) && VideoCacheManager.getInstance().checkCacheExist(cacheKey) != VideoCacheManager.CACHE_TYPE_NO_CACHE;

	}

	public static CacheConfig ensureConfig()
	{
		CacheConfig config = WBPlayerSDK.globalConfig().getCacheConfig();
		// An existing config is reused only when both paths are non-empty; otherwise it is
		// replaced in full with the defaults, including any path that was already set.
		if (config != null && !TextUtils.isEmpty(config.videoCachePath) && !TextUtils.isEmpty(config.mpdCachePath))
			return config; // has config

		// Default
		String cacheRootPath = WBPlayerSDK.globalConfig().context().getCacheDir().getAbsolutePath();

		// Creates the hidden directory if it is missing, or if a plain file has that name; the
		// result of mkdirs is not checked.
		File cacheRootDir = new File(cacheRootPath + "/.video_cache");
		if (!cacheRootDir.exists() || !cacheRootDir.isDirectory())
		{
			cacheRootDir.mkdirs();
		}
		File manifestRootDir = new File(cacheRootPath + "/.manifest_cache");
		if (!manifestRootDir.exists() || !manifestRootDir.isDirectory())
		{
			manifestRootDir.mkdirs();
		}

		config = new CacheConfig();
		config.videoCachePath = cacheRootDir.getAbsolutePath();
		config.mpdCachePath = manifestRootDir.getAbsolutePath();
		// Once this default is stored, later calls take the early return above and do not touch
		// the directories again.
		WBPlayerSDK.globalConfig().setCacheConfig(config);
		return config;
	}
}
