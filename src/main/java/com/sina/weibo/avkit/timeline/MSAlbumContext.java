/*
 * Adapts a photo-album template package on disk to the editor's AlbumContext contract, using Nvs
 * timelines. The constructor reads the package's album config and extension through
 * MSPhotoAlbumHelper. Slot definitions come from an AlbumConfigContext when one is given, and
 * otherwise from the shotTime entries of albumExtension.json. LEGACY_createTimeline ties the steps
 * together: it fetches the slots, fills empty ones with filled ones, turns the slots into file
 * paths and passes them to MSEditingTimeline.createAlbum. It then records the resulting Nvs
 * timeline in the session's shared MSLogRecorder.
 */
package com.sina.weibo.avkit.timeline;

import android.text.TextUtils;

import com.sina.weibo.avkit.editor.utils.EditorFileUtil;
import com.sina.weibo.avkit.editor.utils.log.ELog;
import com.sina.weibo.media.editor.EditingTimeline;
import com.sina.weibo.media.editor.Exporter;
import com.sina.weibo.media.editor.album.AlbumAssetParam;
import com.sina.weibo.media.editor.album.AlbumConfigContext;
import com.sina.weibo.media.editor.album.AlbumContentParam;
import com.sina.weibo.media.editor.album.AlbumContext;
import com.sina.weibo.media.editor.album.AlbumHelper;
import com.sina.weibo.media.editor.album.AlbumSettings;
import com.sina.weibo.media.editor.album.AlbumType;
import com.sina.weibo.media.editor.core.EditingAsset;
import com.sina.weibo.media.editor.core.FileAsset;
import com.sina.weibo.media.editor.utils.EditingLogger;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MSAlbumContext extends AlbumContext {
    private static final String TAG = MSAlbumContext.class.getSimpleName();

    private final String mPackagePath;
    private final AlbumConfigContext mConfigContext;
    private final MSLogRecorder mMSLogRecorder;

    /**
     * Both stay null if reading the package throws in the constructor, and duration() then falls
     * back to -1 when there is no config context either.
     */
    private MSPhotoAlbumHelper.AlbumConfig mAlbumConfig;
    private MSPhotoAlbumHelper.Extension mExtension;

    protected MSAlbumContext(String packagePath, MSLogRecorder logRecorder) {
        this(packagePath, null, logRecorder);
    }

    /**
     * configContext may be null, which the legacy constructor always passes; contentParams and
     * duration then read the package itself.
     */
    protected MSAlbumContext(String packagePath, AlbumConfigContext configContext, MSLogRecorder logRecorder) {
        mPackagePath = packagePath;
        mConfigContext = configContext;
        mMSLogRecorder = logRecorder;
        try {
            mAlbumConfig = MSPhotoAlbumHelper.getMSAlbumConfig(packagePath);
            mExtension = MSPhotoAlbumHelper.getMSExtension(packagePath);
        } catch (Exception e) {
            EditingLogger.e(TAG, "", e);
        }
    }

    /**
     * Replaces, in place, each AlbumAssetParam whose asset is null with a filled slot, taking
     * filled slots round-robin, and returns the index of the last slot that held an asset before
     * filling. Example: [A, empty, B, empty, empty] gives validAssets [A, B] and lastValidIndex 2,
     * and the list becomes [A, A, B, B, A]. The same slot object is placed at several positions.
     * Params that are not AlbumAssetParam are left untouched.
     */
    private int fillSlot(List<AlbumContentParam> contentParams) {
        // Starts at 0, so a list with no filled slot also reports 0.
        int lastValidIndex = 0;
        boolean shouldRepeatPhoto = false;
        List<AlbumAssetParam> validAssets = new ArrayList<>();
        for (int i = 0; i < contentParams.size(); i++) {
            AlbumContentParam asset = contentParams.get(i);
            if (asset instanceof AlbumAssetParam) {
                AlbumAssetParam assetSlot = (AlbumAssetParam) asset;
                if (assetSlot.asset != null) {
                    lastValidIndex = i;
                    validAssets.add(assetSlot);
                } else {
                    shouldRepeatPhoto = true;
                }
            }
        }

        // With no empty slot there is nothing to fill and the list stays unchanged.
        if (!shouldRepeatPhoto) {
            return lastValidIndex;
        }

        ELog.d("MeiShe Album fill slot with repeat photos");
        int loopAssetCount = 0;
        for (int i = 0; i < contentParams.size(); i++) {
			AlbumContentParam slotParam = contentParams.get(i);
            if (slotParam instanceof AlbumAssetParam) {
                AlbumAssetParam assetSlot = (AlbumAssetParam) slotParam;
                if (assetSlot.asset == null) {
                    AlbumAssetParam validSlot = validAssets.get(loopAssetCount % validAssets.size());
                    contentParams.set(i, validSlot);
                    loopAssetCount++;
                }
            }
        }
        return lastValidIndex;
    }

    /**
     * Only a FileAsset carries a path here; any other asset type yields null.
     */
    private String parsePath(EditingAsset asset) {
        if (asset instanceof FileAsset) {
            return ((FileAsset) asset).path;
        }
        return null;
    }

    /**
     * Collects one path per AlbumAssetParam. With trimOnAssets it reads only entries
     * 0..lastValidSlot, so with lastValidSlot 2 the repeated fillers after index 2 are dropped;
     * without it, the whole list is read. Non-asset params are skipped, so the result can be
     * shorter than the range read.
     */
    private List<String> slotConvertString(List<AlbumContentParam> contents, int lastValidSlot, boolean trimOnAssets) {
        int size = lastValidSlot + 1;
        if (!trimOnAssets) {
            size = contents.size();
        }
        List<String> paths = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            AlbumContentParam content = contents.get(i);
            if (content instanceof AlbumAssetParam) {
                paths.add(parsePath(((AlbumAssetParam) content).asset));
            }
        }
        return paths;
    }

    @Override
    public EditingTimeline LEGACY_createTimeline(AlbumSettings settings) {
        // These are static fields of MSEditingTimeline, so they must be set before createAlbum
        // builds the timeline, and every timeline shares them.
        MSEditingTimeline.sAssetType = EditingAsset.AssetType.PHOTOALBUM;
        MSEditingTimeline.sAssembleLogParameters = AlbumHelper.assembleLogParameters(this, settings);
        List<AlbumContentParam> content = contentParams();
        // fillSlot must run first because it both fills the gaps and supplies the cut-off index
        // that slotConvertString needs.
        int lastValidIndex = fillSlot(content);
        List<String> photoAssets = slotConvertString(content, lastValidIndex, settings.trimOnAssets);
        MSEditingTimeline timeline = MSEditingTimeline.createAlbum(WBVideoEditingSdk.context(), mPackagePath, photoAssets, settings);
        if (timeline == null) {
            return null;
        }
        mMSLogRecorder.recordNvsTimeline(timeline.getNvsTimeline());
        return timeline;
    }

    @Override
    public boolean LEGACY_supportsVideoAsset() {
        return false;
    }

    @Override
    public void prefetchResources() {

    }

    @Override
    public AlbumType albumType() {
        return AlbumType.NVS;
    }

    /**
     * A config context's params are returned directly. Otherwise each shotTime entry of
     * albumExtension.json becomes an MSAlbumSlotInfo spanning its in and out points. A missing
     * file gives null, an empty file gives an empty list, and a parse exception gives whatever
     * slots were added before it.
     */
    @Override
    public List<AlbumContentParam> contentParams() {
        List<AlbumContentParam> params = null;
        if (mConfigContext != null) {
            params = mConfigContext.contentParams();
        } else {
            final File file = new File(mPackagePath, "albumExtension.json");
            if (!file.exists()) {
                return null;
            }
            params = new ArrayList<>();
            String json = EditorFileUtil.openFile(file.getAbsoluteFile());
            try {
                if (TextUtils.isEmpty(json)) {
                    return params;
                }
                Gson parser = new Gson();
                MSPhotoAlbumHelper.Extension extension = parser.fromJson(json, MSPhotoAlbumHelper.Extension.class);
                ArrayList<MSPhotoAlbumHelper.ShotTimeModel> shotTime = extension.shotTime;
                for (int i = 0; i < shotTime.size(); i++) {
                    MSPhotoAlbumHelper.ShotTimeModel model = shotTime.get(i);
                    MSAlbumSlotInfo slotInfo = new MSAlbumSlotInfo(model.inPoint, model.outPoint);
                    params.add(slotInfo);
                }
            } catch (Exception ignored) {}
        }
        return params;
    }

    @Override
    public long duration() {
        if (mConfigContext != null) {
            return mConfigContext.duration();
        } else if (mExtension != null) {
            return mExtension.getDuration();
        }
        return -1;
    }

    @Override
    public TaskHandler createTimeline(AlbumSettings settings, Callback callback) {
        EditingTimeline timeline = LEGACY_createTimeline(settings);
        callback.onCompleted(timeline, null);
        return null;
    }

    @Override
    public Exporter.Settings preferredPreprocessSettings(EditingAsset asset) {
        if (mConfigContext != null) {
            return mConfigContext.preferredPreprocessSettings(asset);
        }
        return null;
    }

    @Override
    public void release() {

    }
}
