/*
 * Supplies the P2P proxy the player talks to. ensureProxy returns the proxy set in the SDK global
 * config, or a shared no-op instance when none is set, so callers need no null check. Proxy
 * combines playback listener callbacks with HTTP request and response hooks and with detection
 * start and end calls.
 */
package com.sina.weibo.player.utils;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.core.PlaybackListenerAdapter;
import com.sina.weibo.player.core.WBMediaPlayer;

import java.util.HashMap;
import java.util.HashSet;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

/**
 * P2P模块辅助类。
 */
public class P2PHelper {

    /**
     * Every method is empty, so without a configured proxy all P2P hooks are ignored.
     */
    static final Proxy DEFAULT = new Proxy() {
        @Override
        public void onRequest(FFMPEGHttpCallbackInfo info, int code) {

        }

        @Override
        public void onResponse(FFMPEGHttpCallbackInfo info, int code) {

        }

        @Override
        public void init() {

        }

        @Override
        public void startDetect(String mediaId) {

        }

        @Override
        public void endDetect(final WBMediaPlayer player, String readyReasonForHTTP) {

        }
    };

    public static Proxy ensureProxy() {
        Proxy proxy = WBPlayerSDK.globalConfig().getP2pProxy();
        return proxy != null ? proxy : DEFAULT;
    }

    public static abstract class Proxy extends PlaybackListenerAdapter {

        /**
         * Per-instance map from a string key to a set of strings, reachable by subclasses.
         */
        protected HashMap<String, HashSet<String>> playedMediaIdMap = new HashMap<>();

        public abstract void onRequest(FFMPEGHttpCallbackInfo callbackInfo, int level);

        public abstract void onResponse(FFMPEGHttpCallbackInfo callbackInfo, int level);

        public abstract void init();

        public abstract void startDetect(String mediaId);

        public abstract void endDetect(WBMediaPlayer player, String readyReasonForHTTP);
    }
}
