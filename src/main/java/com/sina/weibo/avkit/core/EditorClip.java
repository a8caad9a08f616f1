package com.sina.weibo.avkit.core;

/** A clip of an editor timeline. */
public abstract class EditorClip {

    public abstract String getFilePath();

    public abstract EditorVolume getVolumeGain();

    public abstract void setVolumeGain(float leftVolume, float rightVolume);
}
