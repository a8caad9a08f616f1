/*
 * Holds the fields of one material, whose identity is app_resource_id alone: equals and hashCode
 * compare only that id. convertMaterials turns a list of these records into WEIBO-tagged
 * MaterialWrappers.
 */
package com.sina.weibo.camerakit.effectfilter.materialeffect.bean;

import android.text.TextUtils;

import com.sina.weibo.camerakit.utils.KeepNotProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材数据类
 */
@KeepNotProguard
public class WBMaterial {

    public String name;
    public String app_resource_id;
    public int resource_type;
    public String thumbnail_url;
    public String description;
    public String file_url;
    public String md5;
    public Extension ext_info;

    /**
     * Never returns null: a null list gives an empty list, and null elements are skipped, so the
     * output can be shorter than the input.
     */
    public static List<MaterialWrapper> convertMaterials(List<WBMaterial> materials) {
        List<MaterialWrapper> mws = new ArrayList<>();
        if (materials == null)
            return mws;

        for (WBMaterial material : materials) {
            if (material == null) {
                continue;
            }
            MaterialWrapper mw = new MaterialWrapper(material);
            mws.add(mw);
        }
        return mws;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WBMaterial) {
            // Records with the same id are equal whatever their other fields, and two null ids
            // also count as equal.
            return TextUtils.equals(app_resource_id, ((WBMaterial) obj).app_resource_id);
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return app_resource_id == null ? 0 : app_resource_id.hashCode();
    }


    public static class Extension {
        public MaterialAction materialAction;
        public int inflection;
    }


    /**
     * Non-static inner class, so each instance has to be created through an enclosing WBMaterial
     * instance.
     */
    public class MaterialAction {
        public String iTriggerAction;
        public String strTriggerActionTip;
    }
}
