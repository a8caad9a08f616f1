package com.sina.weibo.avkit.core;

/** How a clip is panned and scanned into the frame. */
public class EditorPanAndScan {
    public float pan;
    public float scan;

    public EditorPanAndScan(float pan, float scan) {
        this.pan = pan;
        this.scan = scan;
    }
}
