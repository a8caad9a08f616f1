// Stand-in for the Meishe effect SDK (com.meicam.effect.sdk; a native renderer, not served): renders a
// texture through an effect into a new texture (no pixels are drawn; each result is a new texture id).
package com.meicam.effect.sdk;

public class NvsEffectRenderCore {
    private static int nextTexture = 1000;
    private boolean initialized;

    public boolean initialize(int flags) {
        initialized = true;
        return true;
    }

    /** The output texture, or the input one unchanged without an effect or before initialize. */
    public synchronized int renderEffect(NvsEffect effect, int inputTexId, int width, int height, long timestampNs, int flags) {
        if (!initialized || effect == null) {
            return inputTexId;
        }
        return nextTexture++;
    }

    public void cleanUp() {
        initialized = false;
    }
}
