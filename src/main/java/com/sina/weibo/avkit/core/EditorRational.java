package com.sina.weibo.avkit.core;

/** A ratio num/den (frame rates, aspect ratios, scales). */
public class EditorRational {
    public int num;
    public int den;

    public EditorRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
