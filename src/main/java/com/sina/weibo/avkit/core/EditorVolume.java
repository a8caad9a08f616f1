package com.sina.weibo.avkit.core;

/** The gains of the left and right channels. */
public class EditorVolume {
    public float leftVolume;
    public float rightVolume;

    public EditorVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }
}
