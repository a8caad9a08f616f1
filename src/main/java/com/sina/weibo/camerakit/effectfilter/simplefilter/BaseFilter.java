/*
 * Base for OpenGL ES 2.0 filters that draw a textured quad into an offscreen framebuffer. The
 * constructor compiles a program (a pass-through shader pair by default) and caches its locations.
 * A subclass calls initFBO to create the target texture, sets attribute pointers and uniforms
 * itself, then calls clear and draw. Every method issues GL calls, so each must run where a GL
 * context is current.
 */
package com.sina.weibo.camerakit.effectfilter.simplefilter;

import android.opengl.GLES20;

import com.sina.weibo.camerakit.effectfilter.utils.OpenGLUtils;
import com.sina.weibo.camerakit.effectfilter.utils.WBTextureUtils;

public abstract class BaseFilter {
    protected static final String mFragmentShaderString = "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\ngl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
    /**
     * The position is multiplied on the left of modelMatrix, so an identity matrix leaves the quad
     * unchanged.
     */
    protected static final String mVertexShaderString = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nuniform mat4 modelMatrix;\nvoid main()\n{\ngl_Position = position*modelMatrix;\ntextureCoordinate = inputTextureCoordinate.xy;\n}";
    protected int mFrameBufferId;
    protected int mGlProgram;
    protected int mInputTextureUniform;
    protected int mModelMatrixUniform;
    protected int mPositionAttribute;
    /**
     * Full-screen quad corners in triangle-strip order; subclasses overwrite these to change the
     * drawn area.
     */
    protected float[] mSquareVertices = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    protected float[] mTextureCoordinates = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    protected int mTextureCoordinateAttribute;
    protected int mTextureId;

    BaseFilter() {
        this(mVertexShaderString, mFragmentShaderString);
    }

    /**
     * Locations are looked up once here and the program is unbound again, so callers must call
     * glUseProgram before drawing.
     */
    BaseFilter(String vertexShader, String fragmentShader) {
        this.mGlProgram = OpenGLUtils.loadProgram(vertexShader, fragmentShader);
        GLES20.glUseProgram(this.mGlProgram);
        this.mPositionAttribute = GLES20.glGetAttribLocation(this.mGlProgram, "position");
        this.mTextureCoordinateAttribute = GLES20.glGetAttribLocation(this.mGlProgram, "inputTextureCoordinate");
        this.mInputTextureUniform = GLES20.glGetUniformLocation(this.mGlProgram, "inputImageTexture");
        this.mModelMatrixUniform = GLES20.glGetUniformLocation(this.mGlProgram, "modelMatrix");
        GLES20.glUseProgram(0);
    }

    protected void clear() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // 16640 is GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT; the target is cleared to opaque
        // black.
        GLES20.glClear(16640);
    }

    /**
     * Relies on the caller having set the program and both attribute pointers; the arrays stay
     * enabled only during this draw.
     */
    protected void draw() {
        GLES20.glEnableVertexAttribArray(this.mPositionAttribute);
        GLES20.glEnableVertexAttribArray(this.mTextureCoordinateAttribute);
        // 5 is GL_TRIANGLE_STRIP: four vertices give the two triangles of the quad.
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(this.mPositionAttribute);
        GLES20.glDisableVertexAttribArray(this.mTextureCoordinateAttribute);
    }

    /**
     * Each call makes a new framebuffer and texture and overwrites the stored ids, so call it once
     * per filter.
     */
    protected void initFBO(int width, int height) {
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(36160, fbo[0]);
        this.mFrameBufferId = fbo[0];
        this.mTextureId = WBTextureUtils.getDefaultTextureID();
        GLES20.glBindTexture(3553, this.mTextureId);
        // 36160, 3553, 6408 and 5121 are GL_FRAMEBUFFER, GL_TEXTURE_2D, GL_RGBA and
        // GL_UNSIGNED_BYTE; storage is allocated with no initial data.
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
        // 36064 is GL_COLOR_ATTACHMENT0, so draws into this framebuffer land in mTextureId.
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.mTextureId, 0);
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);
    }

    public void release() {
        GLES20.glDeleteFramebuffers(1, new int[]{this.mFrameBufferId}, 0);
        GLES20.glDeleteTextures(1, new int[]{this.mTextureId}, 0);
        GLES20.glDeleteProgram(this.mGlProgram);
    }
}
