package com.sina.weibo.avkit.core;

/** A point on the canvas. */
public class EditorPosition2D {
    public float x;
    public float y;

    public EditorPosition2D(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
