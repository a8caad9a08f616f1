/*
 * Serializable holder for one video's url, lid, cover, size and mute flag; PlayerController reads
 * url, lid and cover to build its data source, and reads mute when playback starts and when the
 * player reports event 2.
 */
package com.synemex.flutter_play_pip_center;

import java.io.Serializable;

public class VideoModel implements Serializable {

    private String url;
    private String lid;
    private String cover;
    private int width;
    private int height;
    private boolean mute;


    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 2465595713508583951L;

    public String getCover() {
        return cover;
    }

    public int getHeight() {
        return height;
    }

    public String getLid() {
        return lid;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public boolean isMute() {
        return mute;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "VideoModel{" +
                "url='" + url + '\'' +
                ", lid='" + lid + '\'' +
                ", cover='" + cover + '\'' +
                ", width=" + width +
                ", mute=" + mute +
                ", height=" + height +
                '}';
    }
}
