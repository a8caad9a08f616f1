// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.core;

/** Something an editor can work on: a file, a photo album or a timeline. */
public interface EditingAsset {
    enum AssetType { IMAGE, VIDEO, AUDIO, PHOTOALBUM, TIMELINE }
}
