/*
 * Plain result holder for a finished upload: url, fid, name and size, plus thumbnail, image
 * dimension and video cover fields.
 */
package com.sina.wbim.model;

public class FileUploadSuccessInfo {

	public String url;
	public String fid;
	public String name;
	public int size;
    //缩略图
    public String thumbnail_url;

    //图片宽度
    public int width;
    //图片高度
    public int height;
    //视频首帧
    public String cover_image_url;
    
}
