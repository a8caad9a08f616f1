package com.sina.weibo.avkit.core;

/** An effect and its parameters. */
public abstract class EditorFx {

    public abstract void setMenuValAtTime(String paramName, String value, long timeStamp);

    public abstract EditorFxDescription getDescription();
}
