package com.sina.weibo.avkit.core;

/** A colour: red, green, blue and alpha from 0 to 1. */
public class EditorColor {
    public float r;
    public float g;
    public float b;
    public float a;

    public EditorColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
