package com.sina.weibo.avkit.editor.model;

/** A colour of the editor API: red, green, blue and alpha from 0 to 1. */
public class WBColor {
    public float r;
    public float g;
    public float b;
    public float a;

    public WBColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
