// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.album;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.sina.weibo.media.editor.core.*;
import com.sina.weibo.media.editor.clip.*;
import com.sina.weibo.media.editor.track.*;
import com.sina.weibo.media.editor.effect.*;
import com.sina.weibo.media.editor.*;

public abstract class AlbumAssetParam extends AlbumContentParam {
    public EditingAsset asset;

    public abstract long duration();
    public abstract long slotMinTimePosition();
    public abstract long slotMaxTimePosition();
    public abstract int associationID();
    public abstract boolean requireRemoteAssetProcess();
    public abstract Set<EditingAsset.AssetType> supportedAssetTypes();
}
