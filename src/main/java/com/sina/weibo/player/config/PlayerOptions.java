package com.sina.weibo.player.config;

/**
 * The player options by index (the ordinal of PlayerOptionConstant), as older callers read them.
 */
public final class PlayerOptions {
    private PlayerOptions() {
    }

    public static boolean isEnable(int index) {
        PlayerOptionConstant[] options = PlayerOptionConstant.values();
        return index >= 0 && index < options.length && PlayerOptionConstantHelper.isEnable(options[index]);
    }
}
