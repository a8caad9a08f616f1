package com.sina.weibo.player.net;

/**
 * The host's view of the network, used in place of the system's when set: 0 none, 1 mobile, 2 wifi.
 */
public interface NetworkStateProvider {
    int getNetworkState();
}
