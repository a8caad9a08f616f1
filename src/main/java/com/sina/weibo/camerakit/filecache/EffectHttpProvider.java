package com.sina.weibo.camerakit.filecache;

/**
 * Given by the app through EffectPreLoadManager.setEffectHttpProvider: the request parameters of
 * the effect source list.
 */
public interface EffectHttpProvider {
    EffectHttpParams getHttpParams();
}
