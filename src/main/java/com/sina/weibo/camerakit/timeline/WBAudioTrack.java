/*
 * Keeps an ordered list of audio segments built from file paths, each opened as its own media
 * source, and looks them up by zero-based append order.
 */
package com.sina.weibo.camerakit.timeline;

import android.text.TextUtils;

import com.sina.weibo.camerakit.decoder.WBMediaSource;

import java.util.LinkedList;

public class WBAudioTrack extends WBTrack {

    private LinkedList<WBAudioSegment> segments = new LinkedList<>();

    public WBAudioTrack() {
        super();
        setType(1);
    }

    public WBAudioSegment appendSegment(String path){
        // A null or empty path adds nothing and returns null. Any other path is added, even when
        // the file has no audio.
        if(TextUtils.isEmpty(path)){
            return null;
        }

        WBMediaSource mediaSource = new WBMediaSource(path);
        WBAudioSegment audioSegment = new WBAudioSegment(mediaSource);
        segments.add(audioSegment);
        return audioSegment;
    }

    public WBAudioSegment getSegmentByIndex(int index){
        WBAudioSegment segment = null;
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
