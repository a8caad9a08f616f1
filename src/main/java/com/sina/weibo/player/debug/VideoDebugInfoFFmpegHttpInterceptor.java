package com.sina.weibo.player.debug;

import com.sina.weibo.player.ijk.FFmpegHttpClient;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

/**
 * Where the debug overlay would see each request the engine makes; the overlay is not in this
 * tree, so the requests pass on unchanged.
 */
public class VideoDebugInfoFFmpegHttpInterceptor implements FFmpegHttpClient.Interceptor {
    @Override
    public void intercept(FFMPEGHttpCallbackInfo info) {
    }
}
