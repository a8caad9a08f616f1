/*
 * Holds three public float coordinates, set together by the constructor and open to change
 * afterward.
 */
package com.sina.weibo.avkit.core;

/** A point in space. */
public class EditorPosition3D {
    public float x;
    public float y;
    public float z;

    public EditorPosition3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
