/*
 * Keeps a strong reference to its wrapper; the wrapper's constructor registers it through
 * setOnInfoListener.
 */
package com.sina.weibo.player.live.v1;

import com.sina.weibo.wbliveplayer.WBLivePlayerTypes;

public final class InfoListener implements WBLivePlayerTypes.OnInfoListener {
    public final WBLivePlayerWrapper wrapper;

    public InfoListener(WBLivePlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
