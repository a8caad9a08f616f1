/*
 * Base for custom video effects drawn with OpenGL ES 2.0 through the NvsCustomVideoFx renderer
 * callbacks. onInit allocates the vertex buffer and an effect-manager proxy, and
 * onPreloadResources asks the subclass to build its shader program. onCleanup deletes the program,
 * releases the proxy and frees the offscreen framebuffer. Subclasses compile shaders with
 * createProgram, size the offscreen framebuffer and texture through setFrameSize, and draw a
 * full-screen quad with flipDraw. A key-value extra-data map is kept alongside and pushed to the
 * proxy when set, once the proxy exists. Each instance gets a random id and takes its name from
 * the last segment of its path.
 */
package com.sina.weibo.avkit.editor.nvs;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.meicam.sdk.NvsCustomVideoFx;
import com.sina.weibo.avkit.editor.utils.log.ELog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import weibo.sina.com.wb3dmodel.WBEffectManagerProxy;

abstract class WBNvsVideoFx implements NvsCustomVideoFx.Renderer{
    protected static final String EXTRA_BACKGROUND_COLOR = "BackgroundColor";
    /**
     * Mode values passed to flipDraw; a negative one such as MODE_NONE skips setting the mode
     * uniform.
     */
    protected static final int MODE_NORMAL = 0;
    protected static final int MODE_PERMNITIPLY = 1;
    protected static final int MODE_NONE = -1;
    /**
     * Four vertices of four floats each, laid out as x, y, u, v.
     */
    private final float[] m_verticesData = new float[16];
    protected final HashMap<String, Object> mExtraData = new HashMap<>();
    /**
     * 64-byte direct buffer (16 floats) created in onInit and set to null in onCleanup, so
     * flipDraw only works between the two.
     */
    private FloatBuffer m_verticesBuffer;
    protected WBEffectManagerProxy mEffectManagerProxy;
    /**
     * Last size given to setFrameSize; both start at 0, so the first nonzero size builds the
     * framebuffer.
     */
    private int mImageHeight;
    private int mImageWidth;
    protected String mFxName;
    protected final String mFxPath;
    protected String mId;
    protected int m_shaderProgram = 0;
    /**
     * Offscreen framebuffer and its color texture, rebuilt by setFrameSize at the frame size.
     */
    protected final int[] topUpFramebuffer = new int[1];
    protected final int[] topUpTextures = new int[1];
    /**
     * Locations used by flipDraw; they start at -1.
     */
    protected int m_program_attrLoc_pos = -1;
    protected int m_program_attrLoc_texCoord = -1;
    protected int m_mode_attrLoc = -1;
    protected WBNvsAlbumPlayWatcher mAlbumPlayWatcher;


    /**
     * The id is a random UUID unless replaced through setId.
     */
    WBNvsVideoFx(String fxPath) {
        mFxPath = fxPath;
        setFxName(fxPath);
        mId = UUID.randomUUID().toString();
    }

    /**
     * GL silently ignores name 0, so this is harmless before the first setFrameSize has created
     * anything.
     */
    private void deleteTopUpFBO() {
        GLES20.glDeleteFramebuffers(1, this.topUpFramebuffer, 0);
        GLES20.glDeleteTextures(1, this.topUpTextures, 0);
    }

    /**
     * Returns the shader name, or 0 after logging the compile log and deleting the shader when
     * compilation fails.
     */
    private int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        checkGlError("glCreateShader type=" + type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            ELog.e("Could not compile shader " + type + ":" + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private void setFxName(String fxPath) {
        if (fxPath == null) {
            ELog.w("fx is null, please check your fx path");
            return;
        }
        // Keeps the text after the last slash: "a/b/c" gives "c". A path with no slash is used
        // whole because lastIndexOf returns -1, and a trailing slash gives an empty name.
        mFxName = fxPath.substring(fxPath.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(mFxName)) {
            ELog.w("fx name is null, please check your fx path");
        }
    }

    abstract WBNvsVideoFx cloneData();

    /**
     * Ignores null keys or values and, unlike setExtraData, does not push the map to the proxy.
     */
    void addExtraData(String key, Object value) {
        if (key != null && value != null) {
            mExtraData.put(key, value);
        }
    }

    /**
     * Copies every entry as given, nulls included, without pushing to the proxy.
     */
    void addExtraData(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        mExtraData.putAll(map);
    }

    /**
     * Logs the pending GL error and throws RuntimeException; GL error 0 means none.
     */
    public void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != 0) {
            ELog.e(op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * Clears only once onInit has created the proxy; entries added before that are kept so onInit
     * can push them.
     */
    void clearExtraData() {
        if (mEffectManagerProxy != null) {
            mExtraData.clear();
        }
    }

    /**
     * For each slot, creates a framebuffer and an RGBA texture of width x height with linear
     * filtering and edge clamping, then attaches the texture as color attachment 0. Both are left
     * unbound afterwards. textures must be at least as long as framebuffers.
     */
    public void createFboAndTexture(int[] framebuffers, int[] textures, int width, int height) {
        for (int index = 0; index < framebuffers.length; index++) {
            GLES20.glGenFramebuffers(1, framebuffers, index);
            GLES20.glGenTextures(1, textures, index);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[index]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[index], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            checkGlError("gen FB" + index);
        }
    }

    /**
     * Returns the linked program, or 0 on compile or link failure. The shaders are flagged for
     * deletion after linking, and GL keeps them alive while attached to the program.
     */
    protected int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            ELog.e("Could not create program");
        }
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, fragmentShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != 1) {
            ELog.e("Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    /**
     * Draws textureId as a four-vertex triangle strip covering the whole viewport with nearest
     * sampling. It needs onInit to have run and m_shaderProgram and the attribute locations to be
     * valid.
     */
    protected void flipDraw(NvsCustomVideoFx.RenderContext renderContext, int textureId, int mode) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(this.m_shaderProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // Flip the v texture coordinate when the input texture is not upside down
        float flip = renderContext.inputVideoFrame.isUpsideDownTexture ? 1.0f : 0.0f;
        // Strip order is top-left, bottom-left, top-right, bottom-right. With flip 0 the top edge
        // samples v=0 and the bottom v=1. With flip 1, for upside-down input, the top edge samples
        // v=1.
        float[] vertices = this.m_verticesData;
        vertices[0] = -1.0f;
        vertices[1] = 1.0f;
        vertices[2] = 0.0f;
        vertices[3] = flip;
        vertices[4] = -1.0f;
        vertices[5] = -1.0f;
        vertices[6] = 0.0f;
        vertices[7] = 1.0f - flip;
        vertices[8] = 1.0f;
        vertices[9] = 1.0f;
        vertices[10] = 1.0f;
        vertices[11] = flip;
        vertices[12] = 1.0f;
        vertices[13] = -1.0f;
        vertices[14] = 1.0f;
        vertices[15] = 1.0f - flip;
        ((Buffer) this.m_verticesBuffer).position(0);
        this.m_verticesBuffer.put(this.m_verticesData);
        ((Buffer) this.m_verticesBuffer).position(0);
        // Stride 16 bytes is four floats per vertex; the texture-coordinate pointer below starts
        // at float 2 of the same buffer.
        GLES20.glVertexAttribPointer(this.m_program_attrLoc_pos, 2, GLES20.GL_FLOAT, false, 16, this.m_verticesBuffer);
        ((Buffer) this.m_verticesBuffer).position(2);
        GLES20.glVertexAttribPointer(this.m_program_attrLoc_texCoord, 2, GLES20.GL_FLOAT, false, 16, this.m_verticesBuffer);
        GLES20.glEnableVertexAttribArray(this.m_program_attrLoc_pos);
        GLES20.glEnableVertexAttribArray(this.m_program_attrLoc_texCoord);
        // A negative mode leaves the uniform's previous value in place.
        if (mode >= 0) {
            GLES20.glUniform1i(this.m_mode_attrLoc, mode);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.m_program_attrLoc_pos);
        GLES20.glDisableVertexAttribArray(this.m_program_attrLoc_texCoord);
    }

    /**
     * Read-only view, so later changes to the map show through it.
     */
    Map<String, Object> getExtraData() {
        return Collections.unmodifiableMap(this.mExtraData);
    }

    String getFxPath() {
        return this.mFxPath;
    }

    String getId() {
        return this.mId;
    }

    String getName() {
        return this.mFxName;
    }

    @Override
    public void onCleanup() {
        // Zero means no program was built or it has already been deleted.
        if (this.m_shaderProgram != 0) {
            GLES20.glDeleteProgram(this.m_shaderProgram);
            this.m_shaderProgram = 0;
        }
        clearExtraData();
        this.m_verticesBuffer = null;
        // Requires onInit to have run, since the proxy is created there.
        mEffectManagerProxy.release();
        deleteTopUpFBO();
    }

    @Override
    public void onInit() {
        // 16 floats x 4 bytes = 64, matching m_verticesData; glVertexAttribPointer with client
        // arrays needs a direct buffer in native byte order.
        m_verticesBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mEffectManagerProxy = new WBEffectManagerProxy();
        // Pushes any extra data that was set before the proxy existed.
        updateExtraData();
    }

    @Override
    public void onPreloadResources() {
        prepareShaderProgram();
    }

    abstract boolean prepareShaderProgram();

    void removeExtraData(String key) {
        mExtraData.remove(key);
    }

    public void setAlbumWatcher(WBNvsAlbumPlayWatcher watcher) {
        mAlbumPlayWatcher = watcher;
    }

    /**
     * Same filtering as addExtraData, but also pushes the whole map to the proxy.
     */
    void setExtraData(String key, Object value) {
        if (key != null && value != null) {
            mExtraData.put(key, value);
            updateExtraData();
        }
    }

    void setExtraData(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        this.mExtraData.putAll(map);
        updateExtraData();
    }

    /**
     * Does nothing when the size is unchanged. Otherwise it updates the proxy's image and screen
     * size and rebuilds the offscreen framebuffer. For example, going from 720x1280 to 1080x1920
     * deletes the old texture and allocates a new one.
     */
    protected void setFrameSize(int width, int height) {
        if (this.mImageWidth == width && this.mImageHeight == height) {
            return;
        }
        this.mEffectManagerProxy.setImageSize(width, height);
        this.mEffectManagerProxy.setScreenSize(width, height);
        this.mImageWidth = width;
        this.mImageHeight = height;
        deleteTopUpFBO();
        createFboAndTexture(this.topUpFramebuffer, this.topUpTextures, this.mImageWidth, this.mImageHeight);
    }

    protected void setId(String id) {
        this.mId = id;
    }

    /**
     * Pushes and then clears, so the proxy receives the entries once and later pushes skip until
     * new entries arrive.
     */
    void updateAndClearExtraData() {
        updateExtraData();
        clearExtraData();
    }

    void updateExtraData() {
        // An empty map is never sent to the proxy.
        if (mExtraData.isEmpty()) {
            return;
        }
        if (mEffectManagerProxy != null) {
            mEffectManagerProxy.setExtraData(mExtraData);
        }
    }

    /**
     * Immutable RGBA color held as four floats.
     */
    static class WBNvsColor {
        final float a;
        final float b;
        final float g;
        final float r;

        WBNvsColor(float r, float g, float b, float a) {
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
        }
    }
}
