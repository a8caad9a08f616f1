package com.sina.weibo.player.live.ijk;

import com.sina.weibo.player.ijk.WBIjkPlayer;
import com.sina.weibo.player.live.strategy.LiveDecodeFpsStrategy;
import com.sina.weibo.player.live.strategy.LivePlayerStateAnalyzer;
import com.sina.weibo.player.model.VideoSource;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The live player on IJK: a WBIjkPlayer tuned for streams (no cache, no waiting for a full
 * buffer), with the live strategies listening, and its requests going through the live HTTP
 * config ("live" callback key).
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
    protected void setPlayerOptions(VideoSource data) {
        super.setPlayerOptions(data);
        if (mPlayer == null) return;
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "disables_cache_module", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
    }

    @Override
    protected String httpCallbackKey() {
        return "live";
    }
}
