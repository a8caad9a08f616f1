package com.sina.weibo.player.http.action;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

/**
 * The host's hook on the engine's responses, e.g. to keep what was downloaded.
 */
public interface StorageAction {
    void onResponse(FFMPEGHttpCallbackInfo info);
}
