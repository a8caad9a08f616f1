package com.sina.weibo.player.live.ijk;

import com.sina.weibo.player.ijk.WBIjkPlayer;
import com.sina.weibo.player.live.strategy.LiveDecodeFpsStrategy;
import com.sina.weibo.player.live.strategy.LivePlayerStateAnalyzer;

/**
 * The live player on IJK: a WBIjkPlayer with the live strategies listening, not reused, and its
 * requests going through the live HTTP config ("live" callback key).
 */
public class WBIjkLivePlayer extends WBIjkPlayer {

    @Override
    protected void attachInternalListeners() {
        super.attachInternalListeners();
        addPlaybackListener(new LiveDecodeFpsStrategy());
        addPlaybackListener(new LivePlayerStateAnalyzer());
    }

    @Override
    public boolean canReuse() {
        return false;
    }

    @Override
    protected String httpCallbackKey() {
        return "live";
    }
}
