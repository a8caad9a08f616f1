/*
 * Wraps one WBCacheManager behind a lazily created singleton and passes task creation,
 * destruction, configuration and lookup calls through to it with little change to the arguments.
 * The constructor reads the PlayerOptionConstant flags once and sets the manager's switches around
 * createCacheManager, with the manager rooted at the video cache path from
 * VideoCacheHelper.ensureConfig. The cache type constants also serve as task priorities, and
 * VideoCacheSweeper relies on this when it sorts cache entries by the priority in their
 * parameters.
 */
package com.sina.weibo.player.cache;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.ijk.DownloaderOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.chromium.net.CronetEngine;

import tv.danmaku.ijk.media.player.cache.WBCacheManager;
import tv.danmaku.ijk.media.player.cache.WBCacheSegment;
import tv.danmaku.ijk.media.player.cache.WBCacheTaskInfo;
import tv.danmaku.ijk.media.player.streamadaptor.StreamTrack;

public class VideoCacheManager {

  /**
   * Volatile so that the double-checked lock in getInstance hands other threads a fully built
   * instance.
   */
  private static volatile VideoCacheManager sInstance;

  /**
   * Results of checkCacheExist; 0 means nothing is cached, and callers compare against it rather
   * than against a particular source.
   */
  public static final int CACHE_TYPE_NO_CACHE = 0;
  public static final int CACHE_TYPE_PLAYER_CACHE = 1;
  public static final int CACHE_TYPE_PREFETCH = 2;
  public static final int CACHE_TYPE_DOWNLOAD = 3;

  /**
   * Each priority equals the cache type of the same name, so a priority read back from cache
   * parameters can be compared with either set of constants.
   */
  public static final int PRIORITY_PLAYER_CACHE = CACHE_TYPE_PLAYER_CACHE;
  public static final int PRIORITY_PREFETCH = CACHE_TYPE_PREFETCH;
  public static final int PRIORITY_DOWNLOAD = CACHE_TYPE_DOWNLOAD;

  /**
   * Maps a cache type to its label; any other value, such as -1, gives null.
   */
  public static String cacheType2String(int type) {
    switch (type) {
      case CACHE_TYPE_NO_CACHE: return "NOT_HINT";
      case CACHE_TYPE_PLAYER_CACHE: return "PLAYER_CACHE";
      case CACHE_TYPE_PREFETCH: return "PREFETCH_CACHE";
      case CACHE_TYPE_DOWNLOAD: return "DOWNLOAD_CACHE";
      default: break;
    }
    return null;
  }

  private WBCacheManager mCacheManager;

  /**
   * The first check skips the lock once the instance exists; the second check, made inside the
   * lock, ensures the constructor runs only once and so creates the underlying manager only once.
   */
  public static VideoCacheManager getInstance() {
    if (sInstance == null) {
      synchronized (VideoCacheManager.class) {
        if (sInstance == null)
          sInstance = new VideoCacheManager();
      }
    }
    return sInstance;
  }

  public void setCacheDirectoryForKey(String cacheKey, String cacheDirectoryPath) {
    mCacheManager.setCacheDirectoryForKey(cacheKey, cacheDirectoryPath);
  }

  /**
   * create cache directory path to put directory object
   */
  public File getCacheDir(String cacheKey) {
    // getCacheRootDir goes through ensureConfig, so this call may create the default cache
    // directories.
    if (getCacheRootDir() == null) {
      return null;
    }
    if (cacheKey == null) {
      return null;
    }
    // The manager supplies the path for the key; this method only wraps it in a File and does not
    // create anything on disk.
    String cacheFullPath = mCacheManager.getCacheFullPath(cacheKey);
    if (TextUtils.isEmpty(cacheFullPath)) {
      return null;
    }

    return new File(cacheFullPath);
  }

  public int checkCacheExist(String cacheKey) {
    // The current root from ensureConfig is passed with every lookup.
    return mCacheManager.checkCacheExist(getCacheRootDir(), cacheKey);
  }

  @Deprecated
  public int checkCacheType(String cacheKey) {
    return mCacheManager.checkCacheType(cacheKey);
  }

  public String getCacheRootDir() {
    return VideoCacheHelper.ensureConfig().videoCachePath;
  }

  private VideoCacheManager() {
    mCacheManager = new WBCacheManager();
    // The Dash3 demux switch and, with Cronet on, the downloader values are set before
    // createCacheManager; the other switches are set after it.
    mCacheManager.setDash3DemuxEnable(PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DASH_EXT_ENABLE) ? 1 : 0);

    WBCacheManager.CacheModuleType cacheModuleType = WBCacheManager.CacheModuleType.WeiboCache;
    if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_CRONET)) {
      // With Cronet on, downloader values are looked up for the keys the manager reports, and the
      // module type becomes MediaDownloader instead of WeiboCache.
      mCacheManager.setDownloaderFeatureValues(DownloaderOptions.retrieveValues(mCacheManager.getDownloaderFeatureKeys()));
      cacheModuleType = WBCacheManager.CacheModuleType.MediaDownloader;
      try {
        // Initialises Cronet's global state; any exception is swallowed, so construction goes on
        // with MediaDownloader still selected.
        CronetEngine.Builder cronetBuilder = new CronetEngine.Builder(WBPlayerSDK.globalConfig().context());
        cronetBuilder.ensureGlobalStateInitialized();
      } catch (Exception e) {
      }
    }
    mCacheManager.createCacheManager(getCacheRootDir(), cacheModuleType, PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.USE_CACHE_WRAPPER) ? 1 : 0);

    if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DNS_CALLBACK)) {
      mCacheManager.enableHostResolutionCallback();
    }
    if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.HLS_PLAYBACK_CACHE)) {
      mCacheManager.setHlsCacheEnable(1);
    }
    if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_HTTP_ASYNC_OPEN)) {
      mCacheManager.setHttpOpenAsyncEnable(0);
    }

    // 默认启用Dash播放
    mCacheManager.setDashPlaybackEnable(1);

    if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DASH_DEMUX_REFACTOR)) {
      mCacheManager.setDashDemuxRefactorEnable(1);
    }
	}

	public StreamTrack[] getStreamTrackForUrl(String url) {
    // A null URL gives null without calling the manager.
    if (url == null) {
      return null;
    }
    return mCacheManager.getStreamTrackForUrl(url);
  }

	/*---------------------
	***** CacheTask *****
	----------------------*/
  public List<String> getAllUnCompleteTaskIds() {
    String[] allUnCompleteTaskIds = mCacheManager.getAllUncompleteTaskIds();
    // Returns a new empty list when there are no task ids; otherwise Arrays.asList gives a
    // fixed-size view of the array, so callers cannot add or remove entries.
    if (allUnCompleteTaskIds == null || allUnCompleteTaskIds.length <= 0) {
      return new ArrayList<>(0);
    }
    return Arrays.asList(allUnCompleteTaskIds);
  }

  public int createNewCacheTask(WBCacheTaskInfo taskInfo) {
    // Wraps the single task in a list so that both entry points go through createNewCacheTasks.
    ArrayList<WBCacheTaskInfo> taskInfoList = new ArrayList<>();
    taskInfoList.add(taskInfo);
    return this.createNewCacheTasks(taskInfoList);
  }

  public int createNewCacheTasks(ArrayList<WBCacheTaskInfo> taskInfoList) {
    return mCacheManager.createNewCacheTasks(taskInfoList);
  }

  public int createCacheEntryWithInfo(String cacheKey,
                                      String resourceIdentifier,
                                      String cacheId,
                                      long fileSize,
                                      long lastModifiedTimestamp,
                                      WBCacheSegment segmentInfo) {
    // The one segment is put in a one-element list because the manager takes a list of segments.
    ArrayList<WBCacheSegment> segmentInfoList = new ArrayList<>(1);
    segmentInfoList.add(segmentInfo);
    return mCacheManager.createCacheEntryWithInfo(cacheKey, resourceIdentifier, cacheId, fileSize, lastModifiedTimestamp, segmentInfoList);
  }

  public void destroyCacheTask(String cacheKey,
                               int cachePriority) {
    // Passes -1 as the task id to the three-argument overload.
    this.destroyCacheTask(-1, cacheKey, cachePriority);
  }

  public void destroyCacheTask(int taskId,
                               String cacheKey,
                               int cachePriority) {
    mCacheManager.destroyCacheTask(taskId, cacheKey, cachePriority);
  }

  public void destroyCacheTasks(int cachePriority) {
    // sweepCacheByUser passes cache type constants here; this works because each priority equals
    // its cache type.
    mCacheManager.destroyCacheTaskByPriority(cachePriority);
  }

  public void destroyCacheTasks(ArrayList<String> cacheKeyList,
                                int cachePriority) {
    mCacheManager.destroyCacheTasks(cacheKeyList, cachePriority);
  }

	/*------------------------
	***** Cache Help ********
	------------------------*/
  public void convertCacheFormatForKeys(String[] cacheKeys) {
    mCacheManager.convertCacheFormatForKeys(cacheKeys);
  }

  public void resetCacheForKey(String cacheKey) {
    mCacheManager.resetCacheForKey(cacheKey);
  }

  public int clearAllTask() {
    return mCacheManager.clearAllTask();
  }

  public void destroyCacheManager() {
    // sInstance stays set afterwards, so later getInstance calls return this same wrapper around
    // the same manager.
    mCacheManager.destroyCacheManager();
  }

	/*------------------------------------
	****** Cache Configuration ***********
	------------------------------------*/
  public void setMaximumNumberOfCacheTask(int maxTaskNum) {
    mCacheManager.setMaximumNumberOfCacheTask(maxTaskNum);
  }

  public void setCacheTaskFirstInLastOutEnabled(int isEnable) {
    mCacheManager.setCacheTaskFirstInLastOutEnabled(isEnable);
  }

  public void setHttpOptions(String key, String value) {
    mCacheManager.setHttpOptions(key, value);
  }

  public void setHttpOptionsLong(String key, int value) {
    // The value is an int even though the method name says Long.
    mCacheManager.setHttpOptionsLong(key, value);
  }

	/*------------------------------------
	****** Cache Information *************
	------------------------------------*/
  public Bundle getCacheParameters(String cacheKey) {
    return mCacheManager.getCacheParameters(cacheKey);
  }

  public String getCacheTraceLogString(String cacheKey) {
    return mCacheManager.getCacheTraceLogString(cacheKey);
  }

}
