// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.core;

/** A file on disk as an editing asset. */
public class FileAsset implements EditingAsset {
    public final String path;

    public FileAsset(String path) {
        this.path = path;
    }
}
