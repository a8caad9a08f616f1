/*
 * Holds one EventBus, created at class load and shared by every caller of getInstance.
 */
package com.sina.weibo.player.utils;

import app.util.bus.EventBus;

public class PlayerBus {

    private static final EventBus bus = new EventBus();

    public static EventBus getInstance() {
        return bus;
    }
}
