package com.sina.weibo.camerakit.effectfilter;

/**
 * 系统生成的特效（贴纸、滤镜等）帧的键值
 *
 */
public class WBEffectFrameKeys {

    /**
     * SDK生成的地标特效的键值(本地人脸识别的时候用)
     */
    public static final String KEY_FACE_POINTS = "key_face_points";
    /**
     * SEI数据
     */
    public static final String KEY_SEI_INFO = "key_sei_info";
}
