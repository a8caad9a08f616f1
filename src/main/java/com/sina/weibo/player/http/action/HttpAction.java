package com.sina.weibo.player.http.action;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackCompletion;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpDnsCallbackInfo;

/**
 * One step the player's HTTP callback runs on each request, response or host lookup of the
 * engine. By default a step does nothing; a lookup answers with no addresses.
 */
public abstract class HttpAction {
    public void onRequest(FFMPEGHttpCallbackInfo info) {
    }

    public void onResponse(FFMPEGHttpCallbackInfo info) {
    }

    public void onResolveHost(FFMPEGHttpDnsCallbackInfo info, FFMPEGHttpCallbackCompletion completion) {
        completion.invoke(null);
    }
}
