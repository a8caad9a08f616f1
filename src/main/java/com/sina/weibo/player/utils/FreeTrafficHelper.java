/*
 * Picks the host's proxy or a pass-through default, so callers always get a non-null Proxy.
 */
package com.sina.weibo.player.utils;

import com.sina.weibo.player.WBPlayerSDK;

import java.util.HashMap;

/**
 * The carrier's free-traffic proxy, as the host gives it; without one, requests stay as they are.
 */
public final class FreeTrafficHelper {
    public interface Proxy {
        String getMultiMediaUnicomProxyUrl(String url);

        HashMap<String, String> getMultiMediaUnicomProxyHeaders(String url);
    }

    /**
     * Returns the URL unchanged and null headers, the same as having no proxy at all.
     */
    static final Proxy DEFAULT = new Proxy() {
        @Override
        public String getMultiMediaUnicomProxyUrl(String url) {
            return url;
        }

        @Override
        public HashMap<String, String> getMultiMediaUnicomProxyHeaders(String url) {
            return null;
        }
    };

    private FreeTrafficHelper() {
    }

    public static Proxy ensureProxy() {
        // Read on each call, so a proxy the host sets later takes effect at once.
        Proxy proxy = WBPlayerSDK.globalConfig().getFreeTrafficProxy();
        return proxy != null ? proxy : DEFAULT;
    }
}
