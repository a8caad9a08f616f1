/*
 * Keeps an ordered list of video segments built from file paths, each opened as its own media
 * source, and looks them up by zero-based append order.
 */
package com.sina.weibo.camerakit.timeline;

import android.text.TextUtils;

import com.sina.weibo.camerakit.decoder.WBMediaSource;

import java.util.LinkedList;

public class WBVideoTrack extends WBTrack {

    private LinkedList<WBVideoSegment> segments = new LinkedList<>();

    public WBVideoTrack() {
        super();
        setType(0);
    }

    public WBVideoSegment appendSegment(String path){
        // A null or empty path adds nothing and returns null. Any other path is added, even when
        // the file has no video.
        if(TextUtils.isEmpty(path)){
            return null;
        }

        WBMediaSource mediaSource = new WBMediaSource(path);
        WBVideoSegment videoSegment = new WBVideoSegment(mediaSource);
        segments.add(videoSegment);
        return videoSegment;
    }

    public WBVideoSegment getSegmentByIndex(int index){
        WBVideoSegment segment = null;
        // An out-of-range index returns null instead of throwing.
        if(index >= 0 && index < segments.size()){
            segment = segments.get(index);
        }
        return segment;
    }

    public int getSegmentCount(){
        return segments.size();
    }
}
