/*
 * Contract a host network engine implements for text requests and file downloads.
 */
package com.sina.weibo.camerakit.net;

public interface WBNetEngineInterface {

  void getRequest(IRequest request, IResponse response);

  void getFile(IRequest request, String destPath, IFileResponse response);

}
