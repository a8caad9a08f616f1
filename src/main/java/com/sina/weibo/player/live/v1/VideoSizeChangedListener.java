/*
 * Keeps a strong reference to its wrapper; the wrapper's constructor passes it to the engine's
 * setOnVideoSizeChangedListener.
 */
package com.sina.weibo.player.live.v1;

import com.sina.weibo.wbliveplayer.WBLivePlayerTypes;

public final class VideoSizeChangedListener implements WBLivePlayerTypes.OnVideoSizeChangedListener {
    public final WBLivePlayerWrapper wrapper;

    public VideoSizeChangedListener(WBLivePlayerWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
