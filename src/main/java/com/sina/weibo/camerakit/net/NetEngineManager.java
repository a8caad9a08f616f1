/*
 * Lazily created singleton, guarded by a lock, that holds the pluggable network engine; getEngine
 * returns null until init has stored one.
 */
package com.sina.weibo.camerakit.net;

public class NetEngineManager {

  private WBNetEngineInterface mEngine;
  private static NetEngineManager instance;

  private NetEngineManager() {
  }

  public static synchronized NetEngineManager getInstance() {
    if (null == instance) {
      instance = new NetEngineManager();
    }
    return instance;
  }

  public void init(WBNetEngineInterface engine) {
    mEngine = engine;
  }

  public WBNetEngineInterface getEngine() {
    return mEngine;
  }
}
