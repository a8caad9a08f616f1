/*
 * Fetches the remote resource list for one AssetType, then returns a verified local model file or
 * downloads one, and lets a caller wait for the result with a timeout. tryDownload starts the
 * asynchronous work through EffectNetApi, and its callbacks set mStatus and mPath and then open
 * mConditionVariable. getDownloadPath closes the condition and blocks on it. The list and the MD5
 * of each downloaded file are stored in SharedPreferences, where EffectModel.checkEffectModelFile
 * later reads them.
 */
package com.sina.weibo.camerakit.filecache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.sina.weibo.camerakit.util.FileUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;

public class EffectDownloadTask {

  /**
   * Longest time getDownloadPath waits, in milliseconds: 5000.
   */
  private static long TIME_OUT = 5 * 1000L;
  private AssetType mType;
  private String mPath = "";
  private ConditionVariable mConditionVariable = new ConditionVariable();
  /**
   * Volatile because network callback threads write it and the caller of getDownloadPath reads it.
   */
  private volatile Status mStatus = Status.PREPARE;

  public enum Status {
    PREPARE, RUNNING, FAILED, FINISH
  }


  public EffectDownloadTask(AssetType assetType) {
    mType = assetType;
  }

  /**
   * A finished task returns its path at once. A failed task starts a new attempt before waiting. A
   * running task is only waited on. When the wait times out, the result is whatever mPath holds at
   * that moment, "" if nothing has finished yet.
   */
  public String getDownloadPath(final Context context) {

    if (mStatus == Status.FINISH) {
      return mPath;
    }

    // The condition is closed before waiting, so an open left by an earlier attempt cannot release
    // this wait early.
    mConditionVariable.close();
    if(mStatus == Status.FAILED) {
      tryDownload(context);
    }
    mConditionVariable.block(TIME_OUT);

    return mPath;
  }

  /**
   * Sets RUNNING before any request goes out, so getDownloadPath waits instead of starting another
   * attempt.
   */
  public void tryDownload(final Context context) {
    mStatus = Status.RUNNING;
    final String path = AndroidFileCache.getStModelDir(context);
    EffectNetApi.getSourceList(new EffectNetApi.HttpCallback() {
      @Override
      public void onError(String message, Object err) {
        // When the list request fails, the last list saved in SharedPreferences is still given to
        // the manager so that later local checks can resolve files. This attempt is marked failed
        // all the same.
        SharedPreferences sp = context.getSharedPreferences(EffectConstants.SP_CAMERA_EFFECT_NAME, Context.MODE_PRIVATE);
        String saveModelList = sp.getString(EffectConstants.SP_MODEL_LIST_NAME, "");
        EffectModel saveModel = new Gson().fromJson(saveModelList,EffectModel.class);
        if(saveModel != null && saveModel.getSourceList()!=null && !saveModel.getSourceList().isEmpty()){
          EffectPreLoadManager.getInstance().setEffectModel(saveModel);
        }
        mStatus = Status.FAILED;
        mConditionVariable.open();
      }

      @Override
      public void onSuccess(String result, Object o) {
        EffectModel effectModel;
        try {
          // A body that is not valid JSON ends the attempt as failed without touching the saved
          // list.
          effectModel = new Gson().fromJson(result,EffectModel.class);
        } catch (JsonParseException e) {
          mStatus = Status.FAILED;
          mConditionVariable.open();
          return;
        }
        // Only a non-empty list replaces the manager's model and the saved copy. An empty list
        // still goes on to the lookup below.
        if (effectModel != null && effectModel.getSourceList() != null && !effectModel.getSourceList().isEmpty()) {
          EffectPreLoadManager.getInstance().setEffectModel(effectModel);
          SharedPreferences sp = context.getSharedPreferences(EffectConstants.SP_CAMERA_EFFECT_NAME, Context.MODE_PRIVATE);
          SharedPreferences.Editor spEdit = sp.edit();
          spEdit.putString(EffectConstants.SP_MODEL_LIST_NAME, result).apply();
        }

        EffectModel.Item fileItem = EffectModel.getEffectModelType(effectModel,mType);

        // A file that already exists with a matching stored MD5 finishes the task without
        // downloading.
        String modelPath = EffectModel.checkEffectModelFile(context,effectModel,mType);
        if (!TextUtils.isEmpty(modelPath)) {
          mPath = modelPath;
          mStatus = Status.FINISH;
          mConditionVariable.open();
          return;
        }
        // Downloads into the shared model directory. A null fileItem makes download report failure
        // straight away.
        EffectNetApi.download(fileItem, path, new EffectNetApi.DownloadCallBack() {
          @Override
          public void onSuccess(String downloadPath) {
            mPath = downloadPath;
            mStatus = Status.FINISH;
            File modelFile = new File(mPath);
            if (modelFile.exists()) {
              // The MD5 of the unpacked file is saved under the item name. checkEffectModelFile
              // compares against this value when it later checks the same path.
              String md5 = FileUtil.getMD5(modelFile);
              if (fileItem != null && !TextUtils.isEmpty(fileItem.getName())) {
                SharedPreferences sp = context.getSharedPreferences(EffectConstants.SP_CAMERA_EFFECT_NAME, Context.MODE_PRIVATE);
                sp.edit().putString(fileItem.getName(), md5).apply();
              }
            }
            mConditionVariable.open();
          }

          @Override
          public void onFailure(String error) {
            mStatus = Status.FAILED;
            mConditionVariable.open();
          }
        });
      }
    });
  }
}
