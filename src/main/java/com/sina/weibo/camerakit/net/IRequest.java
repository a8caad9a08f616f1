/*
 * Holds the URL of a request that is handed to the network engine.
 */
package com.sina.weibo.camerakit.net;

public class IRequest {

  private String url;

  public IRequest(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }
}
