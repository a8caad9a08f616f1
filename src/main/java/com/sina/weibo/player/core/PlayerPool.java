package com.sina.weibo.player.core;

import android.text.TextUtils;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.ijk.WBIjkPlayer;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.utils.VLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The players in use, one per source id. A source gets the player it already has while that one
 * can be reused; otherwise the registered factories are asked in order, and a VOD WBIjkPlayer is
 * the default.
 */
public final class PlayerPool {
    private static final PlayerPool INSTANCE = new PlayerPool();

    private final Map<String, WBMediaPlayer> players = new HashMap<>();

    private PlayerPool() {
    }

    public static PlayerPool getInstance() {
        return INSTANCE;
    }

    public synchronized WBMediaPlayer getPlayer(VideoSource source) {
        String key = source != null ? source.getUniqueId() : null;
        WBMediaPlayer player = !TextUtils.isEmpty(key) ? players.get(key) : null;
        if (player != null && player.isReleased()) {
            players.remove(key);
            return null;
        }
        return player;
    }

    public synchronized WBMediaPlayer requirePlayer(VideoSource source) {
        if (source == null || TextUtils.isEmpty(source.getUniqueId())) return null;
        WBMediaPlayer player = getPlayer(source);
        if (player != null) {
            if (player.canReuse()) return player;
            recyclePlayer(player);
        }
        player = newPlayer(source);
        if (player != null) players.put(source.getUniqueId(), player);
        return player;
    }

    /**
     * A new player for the source from the first factory that makes one, else a VOD player.
     */
    public static WBMediaPlayer newPlayer(VideoSource source) {
        List<PlayerFactory> factories = WBPlayerSDK.globalConfig().allPlayerFactories();
        if (factories != null) {
            for (PlayerFactory factory : factories) {
                WBMediaPlayer player = factory.createPlayer(source);
                if (player != null) return player;
            }
        }
        return new WBIjkPlayer();
    }

    public synchronized void recyclePlayer(WBMediaPlayer player) {
        if (player == null) return;
        players.values().remove(player);
        VLogger.v(this, "recycle", String.valueOf(player));
        player.stop();
        player.release();
    }
}
