package com.sina.weibo.player.live.v1;

import com.sina.weibo.wbliveplayer.WBLivePlayerTypes;

/**
 * Holds a strong reference to its wrapper and is registered through setOnAudioDataListener.
 */
public final class AudioDataListener implements WBLivePlayerTypes.OnAudioDataListener {
    public final WBLivePlayerWrapper wrapper;

    public AudioDataListener(WBLivePlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
