/*
 * Kinds of effect resource, passed around by value or by ordinal.
 */
package com.sina.weibo.camerakit.filecache;

public enum AssetType {
    WT_BEAUTY_ASSET,//WT美颜资源
    WB_BEAUTY_ASSET,//微博美颜资源
    VIDEO_106,
    VIDEO_240,
    IRIS,
    ATTRIBUTE,
    ANIMAL,
    PIC_106,
    HUMAN_ATTRIBUTE_ANIMAL
}
