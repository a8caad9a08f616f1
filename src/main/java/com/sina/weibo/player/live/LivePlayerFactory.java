/*
 * Sets up live playback support and builds the player for each live source. The constructor
 * registers the live manifest resolver, HTTP config, display modes, play strategies and log
 * consumers with the SDK. When an option is on, it also registers a media logging module.
 * createPlayer picks an implementation in a fixed order: recording first, then the track's player
 * type, then the video type. It tags each player with a "player_impl" value.
 */
package com.sina.weibo.player.live;

import com.sina.weibo.mediatools.log.medialog.MediaLogClient;
import com.sina.weibo.mediatools.log.medialog.MediaLogStats;
import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.core.PlayerFactory;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.live.ijk.IjkLiveOptions;
import com.sina.weibo.player.live.ijk.IjkLiveOptionsHelper;
import com.sina.weibo.player.live.ijk.LivePlayHttpConfig;
import com.sina.weibo.player.live.ijk.WBIjkLivePlayer;
import com.sina.weibo.player.live.logger.LiveGiftPlayLogConsumer;
import com.sina.weibo.player.live.logger.LivePlayLogConsumer;
import com.sina.weibo.player.live.strategy.LivePlayStrategy;
import com.sina.weibo.player.live.v1.WBLivePlayerWrapper;
import com.sina.weibo.player.logger2.LoggerOptions;
import com.sina.weibo.player.logger2.LoggerOptionsHelper;
import com.sina.weibo.player.model.VideoSource;

import app.core.SdkManager;

public final class LivePlayerFactory implements PlayerFactory {


    /**
     * The key used both to look up an existing logging service in the global config and to
     * register the module with SdkManager.
     */
    public static final String LOG_SERVICE_TYPE_PLAY_LIVE = "live_play";

    /**
     * These values are compared against the track's playerType in createPlayer.
     */
    public static final String PLAYER_TYPE_IJK =  "ijkPlayer";
    public static final String PLAYER_TYPE_LIVE = "livePlayer";

    public LivePlayerFactory() {
        // Registration is a side effect of construction. "live-gift" gets a display mode and a log
        // consumer here but no play strategy.
        WBPlayerSDK.globalConfig().registerMpdResolver(new LiveMpdResolver())
                .addPlayerHttpConfig(new LivePlayHttpConfig())
                .registerViewDisplayMode("wb-live", 1)
                .registerViewDisplayMode("live-gift", 1)
                .registerViewDisplayMode("wb-live2", 1)
                .registerPlayStrategyConfig("wb-live", LivePlayStrategy.global())
                .registerPlayStrategyConfig("wb-live2", LivePlayStrategy.global());
        // "wb-live" and "wb-live2" each get their own LivePlayLogConsumer instance.
        WBPlayerSDK.loggerConfig().registerLogConsumer("wb-live", new LivePlayLogConsumer())
                .registerLogConsumer("wb-live2", new LivePlayLogConsumer())
                .registerLogConsumer("live-gift", new LiveGiftPlayLogConsumer());

        if(IjkLiveOptionsHelper.isEnable(IjkLiveOptions.LIVE_NEW_LOG_SERVICE)){
            // A logging service already held by the global config is reused. Otherwise a new
            // MediaLogClient is created, using HTTP only when VIDEO_NEW_LOG_FORCE_HTTP_SERVICE is
            // enabled.
            if (WBPlayerSDK.globalConfig().getMediaLoggingService(LOG_SERVICE_TYPE_PLAY_LIVE) != null) {
                SdkManager.registerModule(LOG_SERVICE_TYPE_PLAY_LIVE, WBPlayerSDK.globalConfig().getMediaLoggingService(LOG_SERVICE_TYPE_PLAY_LIVE));
            } else {
                MediaLogClient client = new MediaLogClient();
                client.setUseHttp(LoggerOptionsHelper.isEnable(LoggerOptions.VIDEO_NEW_LOG_FORCE_HTTP_SERVICE));
                SdkManager.registerModule(LOG_SERVICE_TYPE_PLAY_LIVE, client);
            }
            if(IjkLiveOptionsHelper.isEnable(IjkLiveOptions.LIVE_NEW_LOG_SERVICE_TRACE)){
                // The trace option turns on SdkManager.debugEnabled process-wide and loads the
                // stats counters.
                SdkManager.debugEnabled = true;
                MediaLogStats.loadCounters();
            }
        }
    }

    @Override
    public WBMediaPlayer createPlayer(VideoSource source) {
        if (source != null) {
            // Recording takes precedence over everything else. A source with enableRecord set and
            // track type "livePlayer" still gets WBIjkLivePlayer.
            if (source.getPlayParams() != null && source.getPlayParams().enableRecord) {
                WBMediaPlayer player = new WBIjkLivePlayer();
                player.saveExtraInfo("player_impl", "IJKLive");
                return player;
            }
            // A track playerType other than the two constants falls through to the video-type
            // checks.
            if (source.getPlayTrack() != null) {
                if (PLAYER_TYPE_IJK.equals(source.getPlayTrack().playerType)) {
                    WBMediaPlayer player = new WBIjkLivePlayer();
                    player.saveExtraInfo("player_impl", "IJKLive");
                    return player;
                }
                if (PLAYER_TYPE_LIVE.equals(source.getPlayTrack().playerType)) {
                    WBMediaPlayer player = new WBLivePlayerWrapper();
                    player.saveExtraInfo("player_impl", "LivePlayer");
                    return player;
                }
            }
            // "wb-live2" always uses the IJK player, unlike "wb-live", which honours
            // DISABLE_IJK_PLAY_LIVE.
            if ("wb-live2".equals(source.getVideoType())) {
                WBMediaPlayer player = new WBIjkLivePlayer();
                player.saveExtraInfo("player_impl", "IJKLive");
                return player;
            }
            if ("wb-live".equals(source.getVideoType())) {
                final WBMediaPlayer player;
                String type;
                if (!IjkLiveOptionsHelper.isEnable(IjkLiveOptions.DISABLE_IJK_PLAY_LIVE)) {
                    player = new WBIjkLivePlayer();
                    type = "IJKLive";
                } else {
                    player = new WBLivePlayerWrapper();
                    type = "LivePlayer";
                }
                player.saveExtraInfo("player_impl", type);
                return player;
            }
        }
        // Reached for a null source and for other video types such as "live-gift" with no matching
        // track or recording flag.
        return null;
    }
}
