package com.sina.weibo.camerakit.effectfilter.simplefilter;

import android.opengl.Matrix;

/**
 * Flips a 2D texture vertically into its own target of the frame size.
 */
public class TextureMirrorFilter extends TextureRotateFilter {
    private final float[] mFlipMatrix = new float[16];

    public TextureMirrorFilter() {
        super();
        Matrix.setIdentityM(mFlipMatrix, 0);
        Matrix.scaleM(mFlipMatrix, 0, 1f, -1f, 1f);
    }

    public int process(int width, int height, int inputTexture) {
        return process(width, height, inputTexture, mFlipMatrix);
    }
}
