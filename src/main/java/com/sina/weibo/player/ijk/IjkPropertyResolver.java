/*
 * Answers size, aspect and property queries for one player, asking the WBIjkPlayer for the size
 * and the IjkMediaPlayer it returns for everything else. Once release() has dropped the player, or
 * while there is no engine, each query falls back to a fixed default: 0 for sizes, 1 for aspect,
 * -1 for float properties and null for statistics.
 */
package com.sina.weibo.player.ijk;

import android.os.Bundle;

import com.sina.weibo.player.core.PlayerPropertyResolverCompat;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Reads the properties of a WBIjkPlayer's engine.
 */
class IjkPropertyResolver implements PlayerPropertyResolverCompat {
    private WBIjkPlayer player;

    IjkPropertyResolver(WBIjkPlayer player) {
        this.player = player;
    }

    private IjkMediaPlayer engine() {
        return player != null ? player.getIjkPlayer() : null;
    }

    @Override
    public int getVideoWidth() {
        return player != null ? player.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return player != null ? player.getVideoHeight() : 0;
    }

    @Override
    public float getVideoSar() {
        IjkMediaPlayer engine = engine();
        // A zero or negative numerator or denominator gives no usable ratio, so square pixels (1)
        // are assumed. For example, 16 and 15 give about 1.067.
        if (engine == null || engine.getVideoSarNum() <= 0 || engine.getVideoSarDen() <= 0) return 1f;
        return engine.getVideoSarNum() / (float) engine.getVideoSarDen();
    }

    @Override
    public float getPropertyFloat(int property) {
        IjkMediaPlayer engine = engine();
        // -1 is also the value handed to the engine as the default for an unknown property, so
        // callers can't tell "no engine" apart from "no value".
        return engine != null ? engine.getPropertyFloat(property, -1f) : -1f;
    }

    /**
     * The engine's play statistics.
     */
    Bundle getPlayerLog() {
        IjkMediaPlayer engine = engine();
        return engine != null ? engine.getMediaMeta() : null;
    }

    @Override
    public void release() {
        player = null;
    }
}
