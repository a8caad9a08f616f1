/*
 * Describes one album slot as a fixed time span taken from the template. Its duration is max minus
 * min, so in 1000 and out 3500 give 2500. It accepts only image assets, needs no remote processing
 * and always reports association ID 0.
 */
package com.sina.weibo.avkit.timeline;

import com.sina.weibo.media.editor.album.AlbumAssetParam;
import com.sina.weibo.media.editor.core.EditingAsset;

import java.util.Set;

class MSAlbumSlotInfo extends AlbumAssetParam {
    private final long mMinTime;
    private final long mMaxTime;

    public MSAlbumSlotInfo(long min , long max)
    {
        this.mMinTime = min;
        this.mMaxTime = max;
    }

    @Override
    public long duration() {
        return mMaxTime - mMinTime;
    }

    @Override
    public long slotMinTimePosition() {
        return mMinTime;
    }

    @Override
    public long slotMaxTimePosition() {
        return mMaxTime;
    }

    @Override
    public int associationID() {
        return 0;
    }

    @Override
    public boolean requireRemoteAssetProcess() {
        return false;
    }

    @Override
    public Set<EditingAsset.AssetType> supportedAssetTypes() {
        // A new set is built on each call, so callers may change it freely.
        Set<EditingAsset.AssetType> set = new android.util.ArraySet<>();
        set.add(EditingAsset.AssetType.IMAGE);
        return set;
    }
}
