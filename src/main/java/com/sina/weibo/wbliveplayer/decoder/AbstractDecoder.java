package com.sina.weibo.wbliveplayer.decoder;

import android.view.Surface;

import com.sina.weibo.wbliveplayer.WBLiveCorePlayer;

public abstract class AbstractDecoder {

    private Surface surface;

    public boolean setSurface(Surface surface) {
        this.surface = surface;
        return true;
    }

    public void setListener(WBLiveCorePlayer.DataListener listener) {}

    /**
     * Where decoded frames are drawn when the engine renders itself; null stops it.
     */
    public void setRenderCallback(Object callback) {}

    /**
     * Probes with a throwaway AvcDecoder. The result is true only for the sizes it has parameter
     * sets for.
     */
    public boolean canDecode(int width, int height) {
        return new AvcDecoder().configure2(width, height);
    }
}
