package com.sina.weibo.avkit.core;

/** The transition after an audio clip. */
public abstract class EditorAudioTransition {

    public abstract EditorFxDescription getDescription();

    public abstract void setMenuValAtTime(String paramName, String value, long timeStamp);
}
