/*
 * Holds a strong reference to its wrapper and is registered with the engine through
 * setOnCompletionListener.
 */
package com.sina.weibo.player.live.v1;

import com.sina.weibo.wbliveplayer.WBLivePlayerTypes;

public final class CompleteListener implements WBLivePlayerTypes.OnCompletionListener {
    public final WBLivePlayerWrapper wrapper;

    public CompleteListener(WBLivePlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
