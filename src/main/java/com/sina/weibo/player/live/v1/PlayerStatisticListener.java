package com.sina.weibo.player.live.v1;

import com.sina.weibo.wbliveplayer.WBLivePlayerTypes;

/**
 * Holds a strong reference to its wrapper and is registered through setOnPlayerStatisticListener.
 */
public final class PlayerStatisticListener implements WBLivePlayerTypes.OnPlayerStatisticListener {
    public final WBLivePlayerWrapper wrapper;

    public PlayerStatisticListener(WBLivePlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
