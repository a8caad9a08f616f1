// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.album;

import java.util.Set;
import com.sina.weibo.media.editor.core.*;

public abstract class AlbumAssetParam extends AlbumContentParam {
    public EditingAsset asset;

    public abstract long duration();
    public abstract long slotMinTimePosition();
    public abstract long slotMaxTimePosition();
    public abstract int associationID();
    public abstract boolean requireRemoteAssetProcess();
    public abstract Set<EditingAsset.AssetType> supportedAssetTypes();
}
