// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.alphavideo;

import com.sina.weibo.media.editor.core.EditingAsset;
import com.sina.weibo.media.editor.core.Size;

/** A video with an alpha channel: the asset and its size. */
public class EditingAlphaVideo {
    private final EditingAsset asset;
    private final Size resolution;

    public EditingAlphaVideo(EditingAsset asset, Size resolution) {
        this.asset = asset;
        this.resolution = resolution;
    }

    public EditingAsset getAsset() {
        return asset;
    }

    public Size resolution() {
        return resolution;
    }
}
