/*
 * Builds its own shader pair for the external sampler and then, per frame, loads the
 * SurfaceTexture matrix into the uvMatrix uniform before handing the texture to the parent's
 * drawTo with an identity model matrix. Only the texture coordinates are transformed, and the
 * geometry stays as drawn. The 2D texture returned is the parent's target, so each call of the
 * same size overwrites it.
 */
package com.sina.weibo.camerakit.effectfilter.simplefilter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.sina.weibo.camerakit.effectfilter.utils.OpenGLUtils;

/**
 * Copies an external OES texture (camera or decoder output) into a 2D texture, applying the
 * SurfaceTexture's transform to the texture coordinates.
 */
public class TextureOESFilter extends TextureRotateFilter {
    /**
     * Position is multiplied on the left of modelMatrix, while uvMatrix is applied on the right of
     * the coordinate.
     */
    private static final String OES_VERTEX = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nuniform mat4 modelMatrix;\nuniform mat4 uvMatrix;\nvoid main()\n{\ngl_Position = position*modelMatrix;\ntextureCoordinate = (uvMatrix * inputTextureCoordinate).xy;\n}";
    /**
     * The samplerExternalOES type needs the external image extension line to compile.
     */
    private static final String OES_FRAGMENT = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\nvoid main()\n{\ngl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
    private final int mUVMatrixUniform;
    private final float[] mIdentity = new float[16];

    public TextureOESFilter() {
        super(OES_VERTEX, OES_FRAGMENT);
        // The lookup needs the linked program, so it must follow the super call.
        mUVMatrixUniform = GLES20.glGetUniformLocation(mGlProgram, "uvMatrix");
        Matrix.setIdentityM(mIdentity, 0);
    }

    @Override
    public int process(int width, int height, int oesTexture, float[] uvMatrix) {
        // Uniforms are set on the program in use. The value persists when drawInto binds the same
        // program again.
        GLES20.glUseProgram(mGlProgram);
        GLES20.glUniformMatrix4fv(mUVMatrixUniform, 1, false, OpenGLUtils.floatArrayToBuffer(uvMatrix));
        return drawTo(width, height, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture, mIdentity);
    }
}
