/*
 * Holds a public int width and height, set by the constructor and mutable afterward.
 */
package com.sina.weibo.avkit.core;

/** A width and height. */
public class EditorSize {
    public int width;
    public int height;

    public EditorSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
