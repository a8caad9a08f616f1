package com.sina.weibo.player.ijk;

import com.sina.weibo.player.WBPlayerSDK;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Loads the engine once, through the host's library loader when it gives one, hands it the HTTP
 * callback and starts following the app's foreground state.
 */
public final class IjkLoader {
    private static boolean sLoaded;

    private IjkLoader() {
    }

    public static synchronized void load() {
        if (sLoaded) return;
        IjkMediaPlayer.loadLibrariesOnce(WBPlayerSDK.globalConfig().getLibLoader());
        IjkMediaPlayer.setHttpCallback(new FFmpegHttpClient());
        IjkGlobalConfig.init();
        sLoaded = true;
    }
}
