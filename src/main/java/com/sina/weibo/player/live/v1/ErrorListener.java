package com.sina.weibo.player.live.v1;

import com.sina.weibo.wbliveplayer.WBLivePlayerTypes;

/**
 * Holds a strong reference to its wrapper and is registered through setOnErrorListener.
 */
public final class ErrorListener implements WBLivePlayerTypes.OnErrorListener {
    public final WBLivePlayerWrapper wrapper;

    public ErrorListener(WBLivePlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
