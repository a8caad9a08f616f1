/*
 * Fixed set of beauty adjustment options. Each one carries a string key, a default float strength
 * and a display description, all set in the constructor and read back through the getters.
 * Defaults run from 0 to 0.65; NONE, NARROW_FACE, THIN_NOSE_BODY and QUAN_GU default to 0.
 */
package com.sina.weibo.camerakit.config;

public enum WTBeautyConfig {
    NONE("none", 0, "无"),
    FACE_COLOR("face_color", 0.4f, "美白"),
    NARROW_FACE("narrow_face", 0, "瘦脸"),
    BIG_EYE("big_eye",  0.3f,"大眼"),
    WHITE_TEETH("white_teeth",  0.5f, "白牙"),
    POUCH("pouch", 0.5f, "去眼袋"),
    FALIN("falin",  0.35f,"法令纹"),
    BLUR_SKIN("blur_skin",  0.45f,"磨皮"),
    SMOOTH_SKIN("smooth_skin", 0.40f, "均肤"),
    THIN_NOSE("thin_nose",  0.4f,"瘦鼻"),
    THIN_NOSE_BODY("thin_nose_body", 0,  "鼻翼"),
    CLARITY("clarity", 0.65f, "鲜明"),
    SMALL_HEAD("small_head",  0.3f,"小头"),
    THIN_FACE("thin_face",  0.3f,"削脸"),
    SHORT_FACE("short_face",  0.3f,"小脸"),
    QUAN_GU("quan_gu",  0,"颧骨"),
    LONG_FACE("long_face",  0.5f,"下巴"),
    EYE_BRIGHT("eye_bright",  0.5f,"亮眼"),
    EYE_DIST("eye_dist",  0.5f,"眼距"),
    EYE_ANGLE("eye_angle",  0.5f,"眼角"),
    WOCAN("wocan",  0.5f,"卧蚕"),
    MOUTH_SIZE("mouth_size",  0.35f,"嘴型"),
    FORE_HEAD("fore_head",  0.5f,"瘦额"),
    LONG_NOSE("long_nose",  0.5f,"长鼻"),
    MOUTH_POS("mouth_pos",  0.5f,"人中");

    /**
     * Assigned only in the constructor and never changed after that, so each constant's key,
     * default and description stay fixed.
     */
    private String mKey;
    private float mDefaultValue;
    private String mDescribe;

    WTBeautyConfig(String key, float defautlValue, String describe) {
        mKey = key;
        mDefaultValue = defautlValue;
        mDescribe = describe;
    }

    public float getDefaultValue() {
        return mDefaultValue;
    }

    public String getDescribe() {
        return mDescribe;
    }

    public String getKey() {
        return mKey;
    }

}
