/*
 * Center-crops an input texture to a fixed output size, scaling it to fill the output while
 * keeping its aspect ratio. process lazily builds the framebuffer at the output size, stretches
 * the base quad beyond the viewport on one axis through calcScale, and draws the input into it.
 * Every call returns the same texture id, whose contents the next call overwrites.
 */
package com.sina.weibo.camerakit.effectfilter.simplefilter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.sina.weibo.camerakit.effectfilter.utils.OpenGLUtils;

public class TextureCropFilter extends BaseFilter {
    /**
     * Stays identity, so only the quad vertices decide the crop.
     */
    private final float[] mModelMatrix = new float[16];
    private boolean init = false;
    private final int outHeight;
    private final int outWidth;

    public TextureCropFilter(int outWidth, int outHeight) {
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        Matrix.setIdentityM(this.mModelMatrix, 0);
    }

    /**
     * Picks the axis to overflow. Example: input 720x1280 into 720x720 gives 0.5625 <= 1, so scale
     * = 1280 / (720/720) / 720 ≈ 1.78; the quad spans y ±1.78 and the viewport keeps the middle
     * part.
     */
    private void calcScale(int width, int height) {
        if ((((float) width) * 1.0f) / ((float) height) <= (((float) this.outWidth) * 1.0f) / ((float) this.outHeight)) {
            float scale = ((float) height) / (((float) width) / ((float) this.outWidth));
            scale /= (float) this.outHeight;
            this.mSquareVertices[0] = -1.0f;
            this.mSquareVertices[1] = -scale;
            this.mSquareVertices[2] = 1.0f;
            this.mSquareVertices[3] = -scale;
            this.mSquareVertices[4] = -1.0f;
            this.mSquareVertices[5] = scale;
            this.mSquareVertices[6] = 1.0f;
            this.mSquareVertices[7] = scale;
            return;
        }
        // Input is wider than the output: the x extent exceeds ±1 instead, cropping left and right
        // equally.
        float scale = ((float) width) / (((float) height) / ((float) this.outHeight));
        scale /= (float) this.outWidth;
        this.mSquareVertices[0] = -scale;
        this.mSquareVertices[1] = -1.0f;
        this.mSquareVertices[2] = scale;
        this.mSquareVertices[3] = -1.0f;
        this.mSquareVertices[4] = -scale;
        this.mSquareVertices[5] = 1.0f;
        this.mSquareVertices[6] = scale;
        this.mSquareVertices[7] = 1.0f;
    }

    public int process(int width, int height, int inputTexture) {
        // The framebuffer is created on first use, so the constructor needs no GL context but
        // process does.
        if (!this.init) {
            initFBO(this.outWidth, this.outHeight);
            this.init = true;
        }
        // Recomputed each frame, so the input size may change between calls.
        calcScale(width, height);
        GLES20.glBindFramebuffer(36160, this.mFrameBufferId);
        GLES20.glViewport(0, 0, this.outWidth, this.outHeight);
        clear();
        GLES20.glUseProgram(this.mGlProgram);
        // 33985 is GL_TEXTURE1; the sampler uniform below is set to 1 to match that unit.
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, inputTexture);
        GLES20.glUniformMatrix4fv(this.mModelMatrixUniform, 1, false, OpenGLUtils.floatArrayToBuffer(this.mModelMatrix));
        GLES20.glUniform1i(this.mInputTextureUniform, 1);
        // 5126 is GL_FLOAT; two floats per vertex for both position and texture coordinates.
        GLES20.glVertexAttribPointer(this.mPositionAttribute, 2, 5126, false, 0, OpenGLUtils.floatArrayToBuffer(this.mSquareVertices));
        GLES20.glVertexAttribPointer(this.mTextureCoordinateAttribute, 2, 5126, false, 0, OpenGLUtils.floatArrayToBuffer(this.mTextureCoordinates));
        draw();
        GLES20.glUseProgram(0);
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);
        return this.mTextureId;
    }
}
