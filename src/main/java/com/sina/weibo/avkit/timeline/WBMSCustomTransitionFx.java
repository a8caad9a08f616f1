package com.sina.weibo.avkit.timeline;

/** A custom transition between two clips, drawn like a custom effect. */
public class WBMSCustomTransitionFx extends WBMSVideoFx {

    public WBMSCustomTransitionFx(String fxPath) {
        super(fxPath);
    }
}
