package com.sina.weibo.player.live.v1;

import com.sina.weibo.wbliveplayer.WBLivePlayerTypes;

/**
 * Holds a strong reference to its wrapper and is registered through setOnVideoDataListener.
 */
public final class VideoDataListener implements WBLivePlayerTypes.OnVideoDataListener {
    public final WBLivePlayerWrapper wrapper;

    public VideoDataListener(WBLivePlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
