package com.sina.weibo.player.register;

/**
 * The host's hook for the config that device registration returns.
 */
public interface RegisterClient {
    void onRegistered(RegisteredConfig config);
}
