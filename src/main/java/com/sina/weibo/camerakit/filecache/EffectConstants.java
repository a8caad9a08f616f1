/*
 * Shared constants: the version string and the SharedPreferences keys for effect models.
 */
package com.sina.weibo.camerakit.filecache;

public class EffectConstants {
    //当前版本
    public static final String CURRENT_VERSION = "C40";
    //资源列表的保存key
    public static final String SP_MODEL_LIST_NAME = "sp_effect_model_list_name";
    //SharedPreferences文件名
    public static final String SP_CAMERA_EFFECT_NAME = "sp_camera_effect";

}
