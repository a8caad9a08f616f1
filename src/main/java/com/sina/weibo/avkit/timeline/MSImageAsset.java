/*
 * Pairs an effect package path with an image path; the image path also serves as the file asset's
 * path.
 */
package com.sina.weibo.avkit.timeline;

import com.sina.weibo.media.editor.core.FileAsset;

public class MSImageAsset extends FileAsset {
    public String fxPath;
    public String imagePath;

    public MSImageAsset(String fxPath, String imagePath) {
        super(imagePath);
        this.fxPath = fxPath;
        this.imagePath = imagePath;
    }
}
