/*
 * Static helpers that need a current GL context on the calling thread. loadProgram compiles both
 * shaders through loadShader and links them, returning 0 on any failure. floatArrayToBuffer wraps
 * arrays for attribute and uniform uploads. getRotateModelMatrix multiplies a translation and
 * rotation onto a matrix the caller provides.
 */
package com.sina.weibo.camerakit.effectfilter.utils;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shader programs, vertex buffers and model matrices for the simple filters.
 */
public class OpenGLUtils {
    private static final String TAG = "OpenGLUtils";

    /**
     * On a compile error it logs the info log, deletes the shader and returns 0.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Returns the linked program, or 0 when a shader does not compile or the link fails.
     */
    public static int loadProgram(String vertexShader, String fragmentShader) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        // A failed vertex shader returns before the fragment shader is compiled.
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        if (fragment == 0) {
            // Frees the already compiled vertex shader, which would otherwise be left behind.
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // The linked program no longer needs the shader objects, and GL frees them once they are
        // detached.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (linked[0] == 0) {
            Log.e(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static FloatBuffer floatArrayToBuffer(float[] array) {
        // Uses 4 bytes per float, so 8 floats take 32 bytes. The buffer is direct and in native
        // order so GL reads the values as written.
        FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Resets the position so GL reads from the first element.
        buffer.put(array).position(0);
        return buffer;
    }

    /**
     * Moves the matrix to (x, y) and rotates it by degrees about the z axis.
     */
    public static void getRotateModelMatrix(float[] modelMatrix, float x, float y, float degrees) {
        // Both calls multiply onto the existing matrix, so the caller starts from identity. A
        // vertex is rotated about the origin first and then moved to (x, y).
        Matrix.translateM(modelMatrix, 0, x, y, 0);
        Matrix.rotateM(modelMatrix, 0, degrees, 0, 0, 1);
    }
}
