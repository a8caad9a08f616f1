package com.sina.weibo.player.strategy;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The strategy stores by play type ("video", "wb-live", ...). A store holds the strategy in use,
 * says why the next manifest request should ask for another, and takes the one that comes back.
 */
public final class PlayStrategyConfig {
    public interface Store {
        VideoStrategy getStrategy();

        JSONObject reasonIfNeedSwitch();

        boolean update(VideoStrategy strategy, SwitchCondition condition);
    }

    private static final Map<String, Store> STORES = new ConcurrentHashMap<>();

    private PlayStrategyConfig() {
    }

    public static void add(String playType, Store store) {
        if (playType != null && store != null) STORES.put(playType, store);
    }

    public static Store get(String playType) {
        return playType != null ? STORES.get(playType) : null;
    }
}
