/*
 * Renders an input texture through a model matrix into an offscreen framebuffer that it owns.
 * process calls drawTo, which calls prepare to make the target match the size and then drawInto to
 * bind, set the uniforms and attributes, draw and unbind. Subclasses reuse drawTo with another
 * texture target or a fixed matrix. The returned texture id stays the same across calls of equal
 * size.
 */
package com.sina.weibo.camerakit.effectfilter.simplefilter;

import android.opengl.GLES20;

import com.sina.weibo.camerakit.effectfilter.utils.OpenGLUtils;

/**
 * Draws a 2D texture through a model matrix (a rotation) into its own target of the frame size.
 */
public class TextureRotateFilter extends BaseFilter {
    /**
     * The size last passed to initFBO, kept to detect a resize.
     */
    private int mWidth;
    private int mHeight;

    public TextureRotateFilter() {
        super();
    }

    /**
     * Lets subclasses supply their own shaders.
     */
    TextureRotateFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * The target is made on first use and made again when the size changes.
     */
    protected void prepare(int width, int height) {
        // For example, 720x1280 followed by 1080x1920 rebuilds the target, while a repeat of
        // 720x1280 skips this block.
        if (mFrameBufferId == 0 || width != mWidth || height != mHeight) {
            if (mFrameBufferId != 0) {
                // Both objects go, so any texture id returned before the resize is no longer
                // valid.
                GLES20.glDeleteFramebuffers(1, new int[]{mFrameBufferId}, 0);
                GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            }
            initFBO(width, height);
            mWidth = width;
            mHeight = height;
        }
    }

    protected int drawTo(int width, int height, int textureTarget, int inputTexture, float[] modelMatrix) {
        prepare(width, height);
        drawInto(mFrameBufferId, 0, 0, width, height, textureTarget, inputTexture, modelMatrix);
        return mTextureId;
    }

    /**
     * Draws the texture into the given framebuffer (0 is the window surface) at the viewport.
     */
    public void drawInto(int frameBuffer, int x, int y, int width, int height, int textureTarget, int inputTexture, float[] modelMatrix) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        clear();
        GLES20.glViewport(x, y, width, height);
        GLES20.glUseProgram(mGlProgram);
        // Unit 1 must match the sampler value set below, so changing one means changing the other.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(textureTarget, inputTexture);
        GLES20.glUniformMatrix4fv(mModelMatrixUniform, 1, false, OpenGLUtils.floatArrayToBuffer(modelMatrix));
        GLES20.glUniform1i(mInputTextureUniform, 1);
        // Two floats per vertex for both arrays. New direct buffers are built on every draw.
        GLES20.glVertexAttribPointer(mPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, OpenGLUtils.floatArrayToBuffer(mSquareVertices));
        GLES20.glVertexAttribPointer(mTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, OpenGLUtils.floatArrayToBuffer(mTextureCoordinates));
        draw();
        // Leaves the program, texture and framebuffer unbound, so later GL code starts from
        // framebuffer 0.
        GLES20.glUseProgram(0);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int process(int width, int height, int inputTexture, float[] modelMatrix) {
        return drawTo(width, height, GLES20.GL_TEXTURE_2D, inputTexture, modelMatrix);
    }
}
