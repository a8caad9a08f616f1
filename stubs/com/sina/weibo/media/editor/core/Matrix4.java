// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.core;

import android.opengl.Matrix;

/** A 4x4 transform (column major, as OpenGL has it). */
public class Matrix4 {
    private final float[] data = new float[16];

    public Matrix4() {
        Matrix.setIdentityM(data, 0);
    }

    /** Turns by angle (radians) about the axis x, y, z; returns this matrix. */
    public Matrix4 rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(data, 0, (float) Math.toDegrees(angle), x, y, z);
        return this;
    }

    public float[] data() {
        return data;
    }
}
