/*
 * Renders a sticker effect as a custom video filter, frame by frame. The input texture is first
 * drawn into an offscreen framebuffer and handed to the effect manager proxy for sticker drawing.
 * The texture it returns is then drawn back into the output frame's texture. prepareShaderProgram
 * must succeed before any drawing happens; it builds the passthrough program once and resets the
 * sticker from mFxPath. Entries in mExtraData set the output viewport's aspect ratio and its clear
 * colour.
 */
package com.sina.weibo.avkit.editor.nvs;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoFx;

class WBNvsCustomVideoFx extends WBNvsVideoFx
{
    /**
     * Passes each vertex position straight to clip space and forwards its texture coordinate to
     * the fragment stage.
     */
    private static final String VERTEX_SHADER = "attribute highp vec2 posAttr;\n" +
            "attribute highp vec2 texCoordAttr;\n" +
            "varying highp vec2 texCoord;\n" +
            "void main()\n" +
            "{\n" +
            "    texCoord = texCoordAttr;\n" +
            "    gl_Position = vec4(posAttr, 0, 1);\n" +
            "}\n";

    /**
     * Outputs the sampled texel unchanged; the sampler is pointed at texture unit 0 in
     * prepareShaderProgram.
     */
    private static final String FRAGMENT_SHADER = "uniform sampler2D sampler;\n" +
            "varying highp vec2 texCoord;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(sampler, texCoord);\n" +
            "    gl_FragColor = vec4(color.rgb, color.a);\n" +
            "}\n";

    WBNvsCustomVideoFx(String fxPath)
    {
        super(fxPath);
    }

    @Override
    WBNvsCustomVideoFx cloneData()
    {
        // The clone gets the same path, id and extra-data entries; GL state such as the shader
        // program is not carried over by this method.
        WBNvsCustomVideoFx customVideoFx = new WBNvsCustomVideoFx(this.mFxPath);
        customVideoFx.setId(this.mId);
        customVideoFx.mExtraData.putAll(this.mExtraData);
        return customVideoFx;
    }

    @Override
    public void onRender(NvsCustomVideoFx.RenderContext renderContext)
    {
        // If the program cannot be built, nothing is drawn into the output frame for this call.
        if (!prepareShaderProgram()) {
            return;
        }

        final int[] originBufferId = new int[1];
        // Saves the caller's framebuffer so the final pass can draw into it after the offscreen
        // pass, which rebinds the default framebuffer.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, originBufferId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        setFrameSize(renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);

        flipTexture(renderContext);
        // The input frame, now held in topUpTextures[0], goes to the effect manager, which returns
        // the texture with the sticker result for the final pass.
        int nextTexture = mEffectManagerProxy.drawSticker(topUpTextures[0], null, null, 6);

        //填充resultBuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, originBufferId[0]);
        // Back on the caller's framebuffer, the output frame's texture becomes its colour
        // attachment so the final draw writes into the frame.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderContext.outputVideoFrame.texId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, renderContext.outputVideoFrame.texId, 0);

        float frameWidth = renderContext.outputVideoFrame.width;
        float frameHeight = renderContext.outputVideoFrame.height;
        float lastResultWidth = frameWidth;
        float lastResultHeight = frameHeight;

        // Both keys must be present and must hold Float objects; the casts below throw if another
        // type was stored.
        Object adaptionWidth = mExtraData.get("AdaptionFrameWidth");
        Object adaptionHeight = mExtraData.get("AdaptionFrameHeight");
        if (adaptionWidth != null && adaptionHeight != null) {
            float adapteFxWidth = (Float) adaptionWidth;
            float adapteFxHeight = (Float) adaptionHeight;

            // Fit the adaption aspect ratio to the output frame, keeping the larger side
            if (adapteFxWidth / adapteFxHeight <= frameWidth / frameHeight) {
                // Example: a 1:1 adaption on a 1920x1080 frame gives a width of 1080, and padx
                // below becomes 420, so the image is centred horizontally.
                lastResultWidth = (int) (adapteFxWidth * frameHeight / adapteFxHeight);
            } else {
                lastResultHeight = (int) (adapteFxHeight * frameWidth / adapteFxWidth);
            }
        }

        // Takes half of the leftover space so the reduced viewport sits centred; with no adaption
        // data, both offsets are 0.
        int padx = -1 * (int) (lastResultWidth - frameWidth) / 2;
        int pady = -1 * (int) (lastResultHeight - frameHeight) / 2;
        GLES20.glViewport(padx, pady, (int) lastResultWidth, (int) lastResultHeight);

        WBNvsColor color = (WBNvsColor) mExtraData.get("BackgroundColor");
        if (color == null) {
            // Without a stored colour, the clear colour is opaque black.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        } else {
            GLES20.glClearColor(color.r, color.g, color.b, color.a);
        }

        flipDraw(renderContext, nextTexture, -1);

        // Detaches the output texture so the caller's framebuffer no longer renders into it after
        // this call.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
    }


    /**
     * Draws the input frame into the offscreen top-up framebuffer at full output size, then
     * rebinds the default framebuffer.
     */
    private void flipTexture(NvsCustomVideoFx.RenderContext ctx){
            // Draw to TopUpFrameBuffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, topUpFramebuffer[0]);
            GLES20.glViewport(0, 0, ctx.outputVideoFrame.width, ctx.outputVideoFrame.height);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            flipDraw(ctx, ctx.inputVideoFrame.texId, -1);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    protected boolean prepareShaderProgram()
    {
        // The program is built once and reused on later frames.
        if (m_shaderProgram != 0) {
            return true;
        }

        m_shaderProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (m_shaderProgram == 0) {
            return false;
        }
        m_program_attrLoc_pos = GLES20.glGetAttribLocation(m_shaderProgram, "posAttr");
        m_program_attrLoc_texCoord = GLES20.glGetAttribLocation(m_shaderProgram, "texCoordAttr");

        int samplerIdx = GLES20.glGetUniformLocation(m_shaderProgram, "sampler");

        GLES20.glUseProgram(m_shaderProgram);
        GLES20.glUniform1i(samplerIdx, 0);

        if(mEffectManagerProxy != null){
            // Appending the current time makes the material id differ on each reset.
            mEffectManagerProxy.resetSticker(mFxPath + "/", "" + "material.id" + System.currentTimeMillis(),mFxPath, 6);
            mEffectManagerProxy.setExtraData(mExtraData);
        }

        return true;
    }

}
