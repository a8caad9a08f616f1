/*
 * Carries out the two OkHttp requests for effect resources and reports results through callbacks
 * that run on OkHttp's worker threads. getSourceList requests the resource list with query
 * parameters from the manager's EffectHttpProvider and hands back the raw body. download fetches
 * one item's zip, checks its MD5, unpacks it into the target directory and reports the path of the
 * unpacked file.
 */
package com.sina.weibo.camerakit.filecache;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sina.weibo.camerakit.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EffectNetApi {


  private static final String SOURCE_LIST_URL = "https://api.effect-sdk.example/2/!/st_videos/tiny/effect/sdk_source_list";


  interface HttpCallback {

    void onError(String msg, Object error);

    void onSuccess(String result, Object o);
  }

  interface DownloadCallBack {

    void onFailure(String error);

    void onSuccess(String path);
  }

  /**
   * A null item or an invalid URL fails at once on the calling thread and is reported only when
   * callBack is non-null. All later outcomes call callBack directly.
   */
  public static void download(EffectModel.Item fileItem,final String zipPathRoot, final EffectNetApi.DownloadCallBack callBack) {
    if(fileItem == null){
      if(callBack != null){
        callBack.onFailure("下载数据为空");
      }
      return;
    }
    OkHttpClient okHttpClient = getOkHttpClient();
    // The zip is named after the expected MD5, so every item gets its own temporary file in
    // zipPathRoot.
    String zipName = fileItem.getFileMd5() + ".zip";
    String url = fileItem.getFileUrl();
    if (!URLUtil.isValidUrl(url)) {
      if(callBack != null){
        callBack.onFailure("下载地址无效");
      }
      return;
    }
    File zipPath = new File(zipPathRoot);
    if(!zipPath.exists()){
      zipPath.mkdirs();
    }
    File zipPathFile = new File(zipPath.getAbsolutePath(),zipName);
    Request.Builder method = new Request.Builder();
    method.url(url);
    final Request request =method.build();
    okHttpClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        callBack.onFailure("下载失败，请重试");
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
          is = response.body().byteStream();
          response.body().contentLength();
                    /*这个文件夹用来存放zip的*/
          File unzipPathFile = new File(zipPathRoot);
          if (!unzipPathFile.exists()) {
            unzipPathFile.mkdirs();
          }
          fos = new FileOutputStream(zipPathFile);
          while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
          }
          fos.flush();
          // The MD5 check runs on the downloaded zip before unpacking. On a mismatch the zip is
          // left in place and failure is reported.
          if (TextUtils.equals(FileUtil.getMD5(zipPathFile), fileItem.getFileMd5())) {
            // Unpacks into the same root as the zip. On success the reported path is root/name,
            // which assumes the archive produces a file with the item's name.
            if(FileUtil.unZipFile(zipPathRoot + "/" + zipName, zipPathRoot)){
              FileUtil.deleteFile(zipPathRoot + "/" + zipName);
              String stStoragePath = zipPathRoot + "/" + fileItem.getName();
              callBack.onSuccess(stStoragePath);
            }else {
              callBack.onFailure("解压失败，请重新下载");
            }
          } else {
            callBack.onFailure("md5不一致，下载失败");
          }
        } catch (Exception e) {
          e.printStackTrace();
          // Any exception during streaming, hashing or unpacking ends in one failure callback, and
          // the finally block still closes both streams.
          callBack.onFailure("downloadFileAndUnzip  Exception:" + e.getMessage());
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException ignored) {
            }
          }
          if (fos != null) {
            try {
              fos.close();
            } catch (IOException ignored) {
            }
          }
        }
      }
    });
  }

  /**
   * A new client is built on every call, with a 20-second read timeout and the builder's other
   * defaults.
   */
  public static OkHttpClient getOkHttpClient() {
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    clientBuilder.readTimeout(20, TimeUnit.SECONDS);
    return clientBuilder.build();
  }

  /**
   * Without a provider, onError runs synchronously on the calling thread before any request is
   * made.
   */
  public static void getSourceList(final HttpCallback call) {
    OkHttpClient mOkHttpClient = getOkHttpClient();
    HttpUrl.Builder httpBuilder = HttpUrl.get(SOURCE_LIST_URL).newBuilder();
    EffectHttpProvider httpProvider = EffectPreLoadManager.getInstance().getEffectHttpProvider();
    if (httpProvider == null) {
      call.onError("未设置上传参数", null);
      return;
    }
    Map<String, String> params = new HashMap<>();
    EffectHttpParams p = httpProvider.getHttpParams();
    // The four provider values become query parameters. HashMap order decides their order in the
    // URL.
    params.put("c", p.c);
    params.put("s", p.s);
    params.put("gsid", p.gsid);
    params.put("from", p.from);
    for (Map.Entry<String, String> entry : params.entrySet()) {
      httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
    }
    Request.Builder requestBuilder = new Request.Builder();
    requestBuilder.url(httpBuilder.build());
    mOkHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
      @Override
      public void onFailure(Call call1, IOException e) {
        call.onError("网络请求失败", e);
      }

      @Override
      public void onResponse(Call call1, Response response) throws IOException {
        // The body is passed to onSuccess whatever the HTTP status is. The caller's JSON parsing
        // decides whether it is usable.
        call.onSuccess(response.body().string(), null);
      }
    });
  }

}
