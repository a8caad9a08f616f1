/*
 * Callback contract for file downloads: the file on success, a message on failure, and progress.
 */
package com.sina.weibo.camerakit.net;

import java.io.File;

public interface IFileResponse {

  void onSuccess(File file);

  void onFailed(String errorMessage);

  void onProgress(float progress);

}
