package com.sina.weibo.player.debug;

import com.sina.weibo.player.http.HttpUtils;
import com.sina.weibo.player.ijk.FFmpegHttpClient;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

/**
 * Feeds the debug overlay with each request the engine makes.
 */
public class VideoDebugInfoFFmpegHttpInterceptor implements FFmpegHttpClient.Interceptor {
    @Override
    public void intercept(FFMPEGHttpCallbackInfo info) {
        VideoDebugInfoUtil.recordRequest(HttpUtils.parseObjectId(info), HttpUtils.parseRequestUrl(info));
    }
}
