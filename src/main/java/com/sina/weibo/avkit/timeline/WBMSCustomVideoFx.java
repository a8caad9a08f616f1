package com.sina.weibo.avkit.timeline;

/** A custom effect over clips or the timeline. */
public class WBMSCustomVideoFx extends WBMSVideoFx {

    public WBMSCustomVideoFx(String fxPath) {
        super(fxPath);
    }
}
