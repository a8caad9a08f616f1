package com.sina.weibo.player.live.v1;

import com.sina.weibo.wbliveplayer.WBLivePlayerTypes;

/**
 * Holds a strong reference to its wrapper and is registered through setOnSeiListener.
 */
public final class SeiDataListener implements WBLivePlayerTypes.SeiCallback {
    public final WBLivePlayerWrapper wrapper;

    public SeiDataListener(WBLivePlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
