/*
 * Wraps a WBMaterial with a source tag so that materials can be compared, shown and checked for
 * download through one type. The one-argument constructor tags the wrapper WEIBO, and the
 * no-argument one leaves it NONE. Each accessor switches on that tag: a NONE wrapper gives an
 * empty name and thumbnail, the id "1" and action -1. equals and hashCode both key on
 * app_resource_id for WEIBO wrappers that hold a material, so wrappers with the same id collapse
 * together in hash sets and maps.
 */
package com.sina.weibo.camerakit.effectfilter.materialeffect.bean;

import android.text.TextUtils;

import com.sina.weibo.camerakit.effectfilter.utils.WBMaterialUtils;
import com.sina.weibo.camerakit.utils.KeepNotProguard;

/**
 * 素材的包装类
 */
@KeepNotProguard
public class MaterialWrapper {
    public static final int NONE = 0;
    // 微博的素材
    public static final int WEIBO = 1;
    // 微博素材类
    public WBMaterial wbMaterial;

    /**
     * Source tag read by every accessor and by equals/hashCode; the code handles only NONE and
     * WEIBO, and any other value falls through to the defaults.
     */
    public int from = NONE; // to identify which library it belongs to

    /**
     * Returns false for a null or non-WEIBO wrapper; for WEIBO it hands the validity check to
     * WBMaterialUtils.isValid.
     */
    public static boolean isDownloaded(MaterialWrapper mw) {
        if (mw == null) {
            return false;
        }

        if (mw.from == WEIBO) {
            return WBMaterialUtils.isValid(mw.wbMaterial);
        }

        return false;
    }

    public MaterialWrapper() {
    }

    public MaterialWrapper(WBMaterial materialWrapper) {
        this.wbMaterial = materialWrapper;
        from = WEIBO;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof MaterialWrapper) {
            MaterialWrapper other = (MaterialWrapper) obj;

            // cmp id for weibo material
            if (from == WEIBO && other.from == WEIBO && wbMaterial != null && other.wbMaterial != null) {
                return TextUtils.equals(wbMaterial.app_resource_id, other.wbMaterial.app_resource_id);
            }

        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id hashes to 0.
        if (from == WEIBO && wbMaterial != null) {
            String id = wbMaterial.app_resource_id;
            return id == null ? 0 : id.hashCode();
        }

        return super.hashCode();
    }

    public String getThumbnail() {
        String thumbnail = "";

        switch (from) {
            case WEIBO:
                // Can still return null when the material's thumbnail_url is null.
                thumbnail = wbMaterial == null ? "" : wbMaterial.thumbnail_url;
                break;
            case NONE:
                break;
        }

        return thumbnail;
    }

    /**
     * @return 外部扩展功能，需要返回具体值
     */
    public int getAction() {
        switch (from) {
            case WEIBO:
                if (!(wbMaterial == null || wbMaterial.ext_info == null)) {
                    WBMaterial.MaterialAction action = wbMaterial.ext_info.materialAction;
                    if (action == null) {
                        return -1;
                    }

                    // A non-numeric trigger value such as "abc" throws inside parseInt and is
                    // swallowed, so the method returns -1, as it does when the material, ext_info
                    // or action is missing.
                    try {
                        return Integer.parseInt(action.iTriggerAction);
                    } catch (Exception e) {
                        /*ignore*/
                    }
                }

                break;
            case NONE:
                break;
        }

        return -1;
    }

    public String getId() {
        String id = "";
        switch (from) {
            case WEIBO:
                id = wbMaterial == null ? "" : wbMaterial.app_resource_id;
                break;
            case NONE:
                // A NONE wrapper reports the fixed id "1" rather than an empty string.
                id = "1";
                break;
        }

        return id;
    }

    public String getName() {
        String name = "";
        switch (from) {
            case WEIBO:
                name = wbMaterial == null ? "" :
                        wbMaterial.name;
                break;
            case NONE:
                break;
        }

        return name;
    }

}
