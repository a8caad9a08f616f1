package com.sina.weibo.player.model;

/**
 * One decoded audio buffer as the player hands it to listeners.
 */
public class AudioInfo {
    public long pts;
    public byte[] data;
    public int dataSize;
    public int samples;
    public int bytesPerSample;
    public int channels;
    public int samplesPerSec;
}
