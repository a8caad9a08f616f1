// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.album;

import com.sina.weibo.media.editor.Exporter;
import com.sina.weibo.media.editor.core.EditingAsset;

import java.util.List;

/** An album configuration given from outside the package; it takes priority over the package's own. */
public abstract class AlbumConfigContext {
    public abstract List<AlbumContentParam> contentParams();

    public abstract long duration();

    public abstract Exporter.Settings preferredPreprocessSettings(EditingAsset asset);
}
