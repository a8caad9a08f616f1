package com.sina.weibo.player;

import android.content.Context;

/**
 * The player test set-up (PlayerTestEnv) for the plugin tests of other packages.
 */
public final class PlayerSdkAccess {
    private PlayerSdkAccess() {
    }

    public static void ensure(Context context) throws Exception {
        PlayerTestEnv.ensure(context);
    }

    /**
     * Runs the main looper until the condition holds (at most 5 s), while background work goes on.
     */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        PlayerTestEnv.await(condition);
    }

    /**
     * Serves the bytes on the local server; returns their URL.
     */
    public static String serve(String path, byte[] body) {
        PlayerTestEnv.ROUTES.put(path, body);
        return PlayerTestEnv.base + path;
    }
}
