/*
 * Renders an album template through the effect manager proxy on each frame. The input frame is
 * first drawn into an intermediate texture. The play watcher is then moved to the frame's effect
 * time, the proxy draws from that texture, and the result is drawn into the output frame over a
 * background color. A small shader program is built on the first render; its mode uniform chooses
 * plain sampling or multiplying color by alpha.
 */
package com.sina.weibo.avkit.editor.nvs;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoFx;

class WBNvsAlbumVideoFx extends WBNvsVideoFx {
    private static final String VERTEX_SHADER =
            "attribute highp vec2 posAttr;\n" +
                    "attribute highp vec2 texCoordAttr;\n" +
                    "varying highp vec2 texCoord;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    texCoord = texCoordAttr;\n" +
                    "    gl_Position = vec4(posAttr, 0, 1);\n" +
                    "}\n";
    /**
     * When mode is 1 the RGB channels are multiplied by alpha; any other mode passes the sampled
     * color through.
     */
    private static final String FRAGMENT_SHADER =
            "uniform sampler2D sampler;\n" +
                    "uniform int mode;\n" +
                    "varying highp vec2 texCoord;\n" +
                    "void main()\n" +
                    "{\n" +
                    "  lowp vec4 color = texture2D(sampler, texCoord);\n" +
                    "   if(mode==1){   color = vec4(color.r*color.a,color.g*color.a,color.b*color.a,color.a );     }    gl_FragColor = color ;\n" +
                    "}\n";

    WBNvsAlbumVideoFx(String path) {
        super(path);
    }

    /**
     * Draws the input frame with mode 0 into the intermediate framebuffer at output size, then
     * rebinds the default framebuffer.
     */
    private void flipTexture(NvsCustomVideoFx.RenderContext renderContext) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, topUpFramebuffer[0]);
        NvsCustomVideoFx.VideoFrame outputVideoFrame = renderContext.outputVideoFrame;
        GLES20.glViewport(0, 0, outputVideoFrame.width, outputVideoFrame.height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        NvsCustomVideoFx.VideoFrame inputVideoFrame = renderContext.inputVideoFrame;
        flipDraw(renderContext, inputVideoFrame.texId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    WBNvsAlbumVideoFx cloneData() {
        // Only the path, id and extra data entries are carried over here; the copy builds its own
        // shader program on its first render.
        WBNvsAlbumVideoFx copyFx = new WBNvsAlbumVideoFx(mFxPath);
        copyFx.setId(mId);
        copyFx.mExtraData.putAll(mExtraData);
        return copyFx;
    }

    @Override
    public void onRender(NvsCustomVideoFx.RenderContext renderContext) {
        // If the program cannot be built, the output frame is left as it is for this frame.
        if (!prepareShaderProgram()) {
            return;
        }

        // Saves the framebuffer bound on entry so the final draw goes back into it.
        int[] fbo = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        setFrameSize(renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
        flipTexture(renderContext);

        // 更新渲染时间
        if (mAlbumPlayWatcher != null) {
            // Updating the watcher before drawSticker lets the sticker draw with the values for
            // this frame's time.
            mAlbumPlayWatcher.setCurrentTime(renderContext.effectTime);
        }

        int inputTexture = topUpTextures[0];
        int textureID = mEffectManagerProxy.drawSticker(inputTexture, null, null, 6);

        // 绑定 FBO 并渲染
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderContext.outputVideoFrame.texId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // The output texture is attached only for the final draw and detached again at the end of
        // onRender.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, renderContext.outputVideoFrame.texId, 0);
        GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
        // BackgroundColor is optional; without it the output is cleared to transparent black.
        WBNvsVideoFx.WBNvsColor color = (WBNvsVideoFx.WBNvsColor) mExtraData.get("BackgroundColor");
        if (color == null) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        } else {
            GLES20.glClearColor(color.r, color.g, color.b, color.a);
        }
        // Mode 1 makes the shader multiply color by alpha in the final draw.
        flipDraw(renderContext, textureID, 1);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
    }

    @Override
    protected boolean prepareShaderProgram() {
        // The program is built once and then reused; a zero handle means it was never built or the
        // build failed.
        if (m_shaderProgram != 0) {
            return true;
        }
        m_shaderProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (m_shaderProgram == 0) {
            return false;
        } else {
            m_program_attrLoc_pos = GLES20.glGetAttribLocation(m_shaderProgram, "posAttr");
            m_program_attrLoc_texCoord = GLES20.glGetAttribLocation(m_shaderProgram, "texCoordAttr");
            m_mode_attrLoc = GLES20.glGetUniformLocation(m_shaderProgram, "mode");
            GLES20.glUseProgram(m_shaderProgram);
            // The sampler reads from texture unit 0.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(m_shaderProgram, "sampler"), 0);
            if (mEffectManagerProxy != null) {
                // The sticker is reset only when the program is first built, with a material id
                // that includes the current time in milliseconds, so each build gets a new id.
                mEffectManagerProxy.resetSticker(mFxPath + "/", "material.id" + System.currentTimeMillis(), mFxPath, 6);
                mEffectManagerProxy.setExtraData(mExtraData);
            }
        }

        return true;
    }
}
