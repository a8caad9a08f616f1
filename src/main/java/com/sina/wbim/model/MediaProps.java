/*
 * Public-field holder of media attributes attached to FileBaseInfo; durations and sizes are kept
 * as strings, while the file and image kinds are ints.
 */
package com.sina.wbim.model;

public class MediaProps {
    /**
     * 文件分类
     */
    public int file_type;

    /**
     *  文件格式类型
     */
    public int image_type;

    /**
     *  视频缩略图的尺寸
     */
    public String thumbnail_size;

    /**
     *  视频播放时间
     */
    public String video_time;

    /**
     *  视频的尺寸
     */
    public String video_size;

    /**
     * 音频播放时间
     */
    public String sound_time;

    /**
     * 扩展属性
     */
    public String extensionName;

}
