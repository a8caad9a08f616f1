package com.sina.weibo.player.core;

/**
 * The players' states: -1 error, 0 idle, 1 initialized, 2 preparing, 3 prepared, 4 playing,
 * 5 paused, 6 stopped, 7 completed, 8 paused after completion.
 */
public final class PlayerState {
    private static final String[] NAMES = {"IDLE", "INITIALIZED", "PREPARING", "PREPARED", "PLAYING",
            "PAUSED", "STOPPED", "COMPLETED", "COMPLETED_PAUSED"};

    private volatile int state;

    public int get() {
        return state;
    }

    public void set(int state) {
        this.state = state;
    }

    public static String textOf(int state) {
        if (state == -1) return "ERROR";
        return state >= 0 && state < NAMES.length ? NAMES[state] : "UNKNOWN(" + state + ")";
    }
}
