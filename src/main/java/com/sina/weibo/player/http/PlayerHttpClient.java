/*
 * Chooses and runs the HTTP actions for each engine request and response. The player type comes
 * from the request's callback key. Registered configs are tried in the order they were added and
 * the first that accepts the type wins; otherwise the built-in VOD chain serves "video" or an
 * empty type, and any other type gets no actions. A global option turns the actions off, but
 * storage actions still run on responses.
 */
package com.sina.weibo.player.http;

import android.text.TextUtils;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.http.action.AntileechAction;
import com.sina.weibo.player.http.action.ApplyStrategyOnRequest;
import com.sina.weibo.player.http.action.CommonHttpHeaderAction;
import com.sina.weibo.player.http.action.FreeTrafficAction;
import com.sina.weibo.player.http.action.HttpAction;
import com.sina.weibo.player.http.action.HttpDnsAction;
import com.sina.weibo.player.http.action.StorageAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

/**
 * The player's HTTP steps: those of the config for the request's player type ("video" for VOD,
 * others registered by the live factory) run on each request and response of the engine, then
 * the host's storage actions on responses.
 */
public final class PlayerHttpClient {

    /**
     * The steps for the requests of one player type.
     */
    public interface Config {
        boolean accept(String playerType);

        List<HttpAction> actions();
    }

    private static final PlayerHttpClient INSTANCE = new PlayerHttpClient();

    /**
     * Copy-on-write lists let add run while another thread iterates them, with no locking and no
     * ConcurrentModificationException.
     */
    private final List<Config> configs = new CopyOnWriteArrayList<>();
    private final List<StorageAction> storageActions = new CopyOnWriteArrayList<>();
    private final Config vod = new Config() {
        // Actions run in this list order, so HttpDnsAction sees the request as the first three
        // left it and ApplyStrategyOnRequest sees all of them.
        private final List<HttpAction> actions = Arrays.asList(new CommonHttpHeaderAction(),
                new AntileechAction(), new FreeTrafficAction(), new HttpDnsAction(true),
                new ApplyStrategyOnRequest(true));

        @Override
        public boolean accept(String playerType) {
            return "video".equals(playerType);
        }

        @Override
        public List<HttpAction> actions() {
            return actions;
        }
    };

    private PlayerHttpClient() {
    }

    public static PlayerHttpClient singleton() {
        return INSTANCE;
    }

    public void add(Config config) {
        if (config != null) configs.add(config);
    }

    public void add(StorageAction action) {
        if (action != null) storageActions.add(action);
    }

    private List<HttpAction> actionsFor(String playerType) {
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_PLAYER_HTTP_CLIENT)) return new ArrayList<>();
        for (Config config : configs) {
            if (config.accept(playerType)) return config.actions();
        }
        // Reached when no registered config accepts the type: a null type, from a callback key
        // without a comma, still gets the VOD chain.
        return vod.accept(playerType) || TextUtils.isEmpty(playerType) ? vod.actions() : new ArrayList<>();
    }

    public void onRequest(FFMPEGHttpCallbackInfo info) {
        for (HttpAction action : actionsFor(HttpUtils.parseType(info))) action.onRequest(info);
    }

    public void onResponse(FFMPEGHttpCallbackInfo info) {
        for (HttpAction action : actionsFor(HttpUtils.parseType(info))) action.onResponse(info);
        // Storage actions run after the type's actions on every response, whatever the type or the
        // disable option.
        for (StorageAction action : storageActions) action.onResponse(info);
    }
}
