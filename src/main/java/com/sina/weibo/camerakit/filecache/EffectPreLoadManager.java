/*
 * Process-wide coordinator for downloadable effect models. It holds the HTTP parameter provider,
 * the latest resource list and one EffectDownloadTask per AssetType. getResourcePath and tryLoad
 * first accept a verified local file through EffectModel.checkEffectModelFile, then fall back to
 * downloadModel. getResourcePath waits for the result, while tryLoad only starts the downloads.
 */
package com.sina.weibo.camerakit.filecache;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.camerakit.effect.WBEffectContext;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class EffectPreLoadManager {

  /**
   * At most one task per type at a time. A task is removed only after a synchronous wait returns a
   * path.
   */
  private ConcurrentHashMap<AssetType, EffectDownloadTask> mTaskList = new ConcurrentHashMap<>();
  private EffectHttpProvider mEffectHttpProvider;
  private EffectModel mEffectModel;

  /**
   * Holder class: the instance is created the first time getInstance runs.
   */
  private static class Inner {

    public final static EffectPreLoadManager instance = new EffectPreLoadManager();
  }

  private EffectPreLoadManager() {

  }

  public static EffectPreLoadManager getInstance() {
    return Inner.instance;
  }

  public EffectHttpProvider getEffectHttpProvider() {
    return mEffectHttpProvider;
  }

  public synchronized EffectModel getEffectModel() {
    return mEffectModel;
  }

  /**
   * Blocks for up to the task timeout if no verified local file exists, so it should not run on a
   * thread that must stay responsive.
   */
  public String getResourcePath(Context context, AssetType type) {
    String modelPath = EffectModel.checkEffectModelFile(context, getEffectModel(), type);
    if(!TextUtils.isEmpty(modelPath)){
      return modelPath;
    }
    String path = downloadModel(context, type, true);
    return path;
  }

  public void setEffectHttpProvider(EffectHttpProvider mEffectHttpProvider) {
    this.mEffectHttpProvider = mEffectHttpProvider;
  }

  public synchronized void setEffectModel(EffectModel effectModel) {
    this.mEffectModel = effectModel;
  }

  /**
   * Starts downloads without waiting. Types that already have a verified file are skipped.
   */
  public void tryLoad(List<AssetType> types) {
    final Context context = WBEffectContext.getAppContext();
    if(types.isEmpty()){
      return;
    }
    for (int i = 0; i < types.size(); i++) {
      AssetType type = types.get(i);
      String modelPath = EffectModel.checkEffectModelFile(context, getEffectModel(), type);
      if(!TextUtils.isEmpty(modelPath)){
        continue;
      }
      downloadModel(context,type,false);
    }
  }

  /**
   * putIfAbsent makes only the thread whose task was stored start it. A thread that loses the race
   * waits on the existing task instead.
   */
  private String downloadModel(final Context context, AssetType type, boolean sync) {
    EffectDownloadTask task = null;
    if (mTaskList.get(type) == null) {
      task = new EffectDownloadTask(type);
      EffectDownloadTask existing = mTaskList.putIfAbsent(type, task);
      if (existing == null) {
        task.tryDownload(context);
      } else {
        task = existing;
      }
    } else {
      task = mTaskList.get(type);
    }

    if (sync) {
      String path = task.getDownloadPath(context);
      // A failed or timed-out task stays in the map, so the next synchronous call reuses it, and
      // getDownloadPath retries it if it is marked failed.
      if(!TextUtils.isEmpty(path)){
        mTaskList.remove(type);
      }
      return path;
    } else {
      return "";
    }
  }
}
