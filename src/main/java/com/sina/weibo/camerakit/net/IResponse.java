/*
 * Callback contract for text requests: the result string on success, a message on failure.
 */
package com.sina.weibo.camerakit.net;

public interface IResponse {

  void onSuccess(String result);

  void onFailed(String errorMessage);

}
