package com.sina.weibo.avkit.core;

/** A timeline's audio sample rate and channels. */
public class EditorAudioResolution {
    public int sampleRate;
    public int channelCount;
}
