package com.sina.weibo.player.live.v1;

import com.sina.weibo.wbliveplayer.WBLivePlayerTypes;

/**
 * Holds a strong reference to its wrapper and is registered through setOnAudioInfoListener.
 */
public final class AudioInfoListener implements WBLivePlayerTypes.AudioInfoCallback {
    public final WBLivePlayerWrapper wrapper;

    public AudioInfoListener(WBLivePlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
