/*
 * Abstract control of one audio clip: trim and timeline points, speed, fades, left and right
 * volume gain, and an ordered list of audio effects appended, inserted at an index or removed by
 * index. changeSpeed comes in two forms, one with the same ripple flag the trim changes take, and
 * the trim changes return a long.
 */
package com.sina.weibo.avkit.core;

/** An audio clip of an editor timeline. */
public abstract class EditorAudioClip {

    public abstract EditorAudioFx appendFx(String fxName);

    public abstract void changeSpeed(double speed);

    public abstract long changeTrimInPoint(long offset, boolean ripple);

    public abstract long changeTrimOutPoint(long offset, boolean ripple);

    public abstract long getFadeInDuration();

    public abstract long getFadeOutDuration();

    public abstract String getFilePath();

    public abstract EditorAudioFx getFxByIndex(int index);

    public abstract int getFxCount();

    public abstract long getInPoint();

    public abstract int getIndex();

    public abstract long getOutPoint();

    public abstract double getSpeed();

    public abstract long getTrimIn();

    public abstract long getTrimOut();

    public abstract int getType();

    public abstract EditorVolume getVolumeGain();

    public abstract EditorAudioFx insertFx(String fxName, int index);

    public abstract boolean removeFx(int index);

    public abstract void setFadeInDuration(long duration);

    public abstract void setFadeOutDuration(long duration);

    public abstract void setVolumeGain(float leftVolume, float rightVolume);

    public abstract void changeSpeed(double speed, boolean ripple);
}
