// Stand-in for the ijkplayer fork's OesFilter (a GL renderer piece of the player library; not served):
// keeps the output texture, its size and the texture matrix; it draws nothing.
package tv.danmaku.ijk.media.player.surface;

import android.opengl.GLES20;

public class OesFilter {
    private final float[] textureMatrix = new float[16];
    private int outputTexture;

    public void create() {
        outputTexture = GpuUtils.createTextureID(false);
    }

    /** 0, or -1 for an empty size or without an output texture. */
    public int sizeChanged(int width, int height) {
        return width > 0 && height > 0 && outputTexture > 0 ? 0 : -1;
    }

    /** The caller fills it with the frame's transform. */
    public float[] getTextureMatrix() {
        return textureMatrix;
    }

    /** The texture the frame of oesTexture is drawn into. */
    public int drawToTexture(int oesTexture) {
        return outputTexture;
    }

    public void destroy() {
        if (outputTexture > 0) {
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            outputTexture = 0;
        }
    }
}
