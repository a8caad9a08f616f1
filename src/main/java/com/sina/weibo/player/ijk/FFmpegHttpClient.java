package com.sina.weibo.player.ijk;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.http.PlayerHttpClient;

import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

/**
 * The engine's HTTP callback (set by IjkLoader): each request goes past the host's interceptors,
 * then through the steps of PlayerHttpClient for its player type, as each response does.
 */
public final class FFmpegHttpClient implements IjkMediaPlayer.HttpCallback {
    @Deprecated
    public interface Interceptor {
        void intercept(FFMPEGHttpCallbackInfo info);
    }

    @Override
    public void onRequest(FFMPEGHttpCallbackInfo info) {
        List<Interceptor> interceptors = WBPlayerSDK.globalConfig().getFFmpegHttpInterceptors();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) interceptor.intercept(info);
        }
        PlayerHttpClient.singleton().onRequest(info);
    }

    @Override
    public void onResponse(FFMPEGHttpCallbackInfo info) {
        PlayerHttpClient.singleton().onResponse(info);
    }
}
