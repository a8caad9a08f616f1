/*
 * Describes one makeup entry: its beauty data list, cover, file type, info path, compose flag,
 * name and parent path. Five of these fields are public, so callers can write them directly
 * without the setters; only beautyDataList and fileType are private.
 */
package com.synemex.beeto.live.makeup;

import java.util.List;

public class MarkupItem {
    private List<BeautyData> beautyDataList;
    public String cover;
    /**
     * Defaults to 0, which equals Type.SDCARD, so an item whose file type is never set reads as
     * SDCARD rather than ASSETS.
     */
    private int fileType;
    public String infoPath;
    public boolean isCompose;
    public String name;
    public String parentPath;


    public List<BeautyData> getBeautyDataList() {
        return this.beautyDataList;
    }

    public String getCover() {
        return this.cover;
    }

    public int getFileType() {
        return this.fileType;
    }

    public String getInfoPath() {
        return this.infoPath;
    }

    public String getName() {
        return this.name;
    }

    public String getParentPath() {
        return this.parentPath;
    }

    /**
     * The getter uses the field's name, while the setter is setCompose, which drops the "is"
     * prefix.
     */
    public boolean isCompose() {
        return this.isCompose;
    }

    public void setBeautyDataList(List<BeautyData> beautyDataList) {
        this.beautyDataList = beautyDataList;
    }

    public void setCompose(boolean isCompose) {
        this.isCompose = isCompose;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setInfoPath(String infoPath) {
        this.infoPath = infoPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    /**
     * Values for fileType: ASSETS is 1 and SDCARD is 0.
     */
    public static class Type {
        public static final int ASSETS = 1;
        public static final int SDCARD = 0;
    }
}
