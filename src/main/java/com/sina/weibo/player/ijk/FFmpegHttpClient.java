package com.sina.weibo.player.ijk;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

/**
 * The older hook on the engine's HTTP requests.
 */
public final class FFmpegHttpClient {
    @Deprecated
    public interface Interceptor {
        void intercept(FFMPEGHttpCallbackInfo info);
    }

    private FFmpegHttpClient() {
    }
}
