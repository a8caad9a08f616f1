/*
 * Extends FileBaseInfo with upload payload and progress fields: the file bytes, token, piece
 * length, start time and start location.
 */
package com.sina.wbim.model;

public class FileUploadInfo extends FileBaseInfo {

    public byte[] file;
    public String fileToken;
    public int pieceLength;
    public long startTime;
    public long start_loc;

    /**
     * Copies biz_type, md5, name, size, media_props, ext_props and ua by reference; the upload
     * fields keep Java defaults (null or 0) for the caller to fill.
     */
    public static FileUploadInfo convert2FileBaseInfo(FileBaseInfo model) {
        FileUploadInfo info = new FileUploadInfo();
        info.biz_type = model.biz_type;
        info.md5 = model.md5;
        info.name = model.name;
        info.size = model.size;
        info.media_props = model.media_props;
        info.ext_props = model.ext_props;
        info.ua = model.ua;
        return info;
    }
}
